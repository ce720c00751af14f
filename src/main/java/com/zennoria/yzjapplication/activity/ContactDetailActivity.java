/*
 * Shows one contact passed in through the intent and lists its numbers. Tapping a number places a
 * call. The contact is refreshed from the content resolver before the name and number list are
 * bound.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ContactPhoneAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.tools.CallManager;
import com.zennoria.yzjapplication.tools.Contact;

public class ContactDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ImageView backBtn;
    private TextView nameView;
    private ImageView iconView;
    private ListView phoneList;
    private ContactPhoneAdapter phoneAdapter;
    private Contact contact;

    @Override
    protected int getLayoutId() {
        // getLayoutId also sets the status bar color as a side effect, before the layout id is
        // returned.
        setStatusBarColorResource(R.color.contact_bg);
        return R.layout.contact_detail;
    }

    @Override
    protected void initViews() {
        // The extra key is the activity's own class name. If it is missing, contact stays null,
        // the list stays empty and taps do nothing.
        contact = (Contact) getIntent().getSerializableExtra("ContactDetailActivity");
        if (contact != null) {
            contact.refresh(getContentResolver());
        }
        backBtn = (ImageView) getView(R.id.back_btn);
        backBtn.setOnClickListener(this);
        iconView = (ImageView) getView(R.id.contact_icon);
        nameView = (TextView) getView(R.id.contact_name);
        phoneList = (ListView) getView(R.id.contact_phone);
        phoneList.setOnItemClickListener(this);
        if (contact != null) {
            nameView.setText(contact.name);
            // The adapter and onItemClick use the same numerosOrAddresses list, so a row position
            // is also the index of that row's number.
            phoneAdapter = new ContactPhoneAdapter(this, contact.numerosOrAddresses);
            phoneList.setAdapter(phoneAdapter);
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
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new CallManager is built on every tap. The contact name goes with the number, and the
        // last argument is always false.
        CallManager callManager = new CallManager(this);
        if (contact != null) {
            callManager.callOut(contact.name, contact.numerosOrAddresses.get(position), false);
        }
    }
}
