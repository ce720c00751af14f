/*
 * Lists the call log entries of one contact, passed as the "call_history" serializable extra,
 * under that contact's name. The back button closes the screen.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CallsLogAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CallsLogbean;
import com.zennoria.yzjapplication.bean.ContactBean;

import java.util.List;

public class HistoryDetailActivity extends BaseActivity {

    private HistoryDetailActivity activity;
    private ContactBean contact;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.his_phone_list;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // Without an intent or extra, contact stays null and the screen shows no title or rows.
        if (intent != null){
            contact = (ContactBean) intent.getSerializableExtra("call_history");
        }

        ImageView backBtn = (ImageView) getView(R.id.img_back);
        TextView titleText = (TextView) getView(R.id.tx_title);
        backBtn.setOnClickListener(this);

        final ListView listView = (ListView) getView(R.id.listView);
        if (contact != null){
            titleText.setText(contact.contactName);
            final List<CallsLogbean> callsLogs = contact.list;
            // The adapter is set only when the contact has at least one log entry; otherwise the
            // list is left without an adapter.
            if (callsLogs != null && callsLogs.size() > 0){
                CallsLogAdapter logAdapter = new CallsLogAdapter(activity, callsLogs);
                listView.setAdapter(logAdapter);
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
