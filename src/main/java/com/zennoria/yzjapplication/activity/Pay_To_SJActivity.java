/*
 * Shows eight identical discount offers in a MyList through PayItemAdapter, with a back icon and a
 * pay button. Pay opens Pay_ResultActivity for request 1; because that screen sets result 2 when
 * built, onActivityResult then finishes this one too, so both close together.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PayItemAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.custom.MyList;

import java.util.ArrayList;
import java.util.List;

public class Pay_To_SJActivity extends BaseActivity {
    private Pay_To_SJActivity payToSjActivity;
    private PayItemAdapter adapter;
    private List<String> items;

    @Override
    protected int getLayoutId() {
        payToSjActivity = this;
        return R.layout.pay_sj_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);
        MyList my_Listview = getView(R.id.my_Listview);
        my_Listview.setFocusable(false);
        adapter = new PayItemAdapter(payToSjActivity);
        my_Listview.setAdapter(adapter);
        my_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only highlights the row; no selection is stored or passed on to the pay
                // step.
                view.setPressed(true);
            }
        });
        TextView tx_pay = getView(R.id.tx_pay);
        tx_pay.setOnClickListener(this);

    }

    @Override
    protected void initListeners() {
        // Fills the adapter created in initViews, so that method must already have run or adapter
        // is null here; the list contents are fixed text.
        items = new ArrayList<>();
        items.add("消费满100元可抵扣20元");
        items.add("消费满100元可抵扣20元");
        items.add("消费满100元可抵扣20元");
        items.add("消费满100元可抵扣20元");
        items.add("消费满100元可抵扣20元");
        items.add("消费满100元可抵扣20元");
        items.add("消费满100元可抵扣20元");
        items.add("消费满100元可抵扣20元");
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_pay:
                Intent i = new Intent(payToSjActivity, Pay_ResultActivity.class);
                startActivityForResult(i, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 from the pay button with result 2 closes this screen; any other pair
        // leaves it open.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        }
    }
}
