/*
 * Shows recharge log entries (Comor_Log.DataBean) as list rows, each with a plus-prefixed amount,
 * a creation time and a memo line. getView binds each row from dataList and reuses inflated row
 * views through a RechargeHolder kept in each view's tag.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Comor_Log;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends BaseAdapter{
    private Context context;
    private List<Comor_Log.DataBean> dataList = new ArrayList<>();

    public RechargeAdapter(Context c) {
        this.context = c;
    }

    /**
     * Adds to whatever list dataList currently references, which after setDataList is the caller's
     * own list; neither this method nor setDataList notifies, so the caller must call
     * notifyDataSetChanged.
     */
    public void appendData(List<Comor_Log.DataBean> records) {
        this.dataList.addAll(records);
    }

    public void setDataList(List<Comor_Log.DataBean> list) {
        this.dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeHolder hold = null;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // three TextViews are looked up once and cached in the tag.
        if (convertView == null) {
            hold = new RechargeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.racharge_itrm, null);
            hold.number = (TextView) convertView
                    .findViewById(R.id.tx_num);
            hold.time= (TextView) convertView.findViewById(R.id.tx_time);
            hold.memo = (TextView) convertView
                    .findViewById(R.id.tx_yxy);
            convertView.setTag(hold);
        } else {
            //已经存储过的convertView,直接通过getTag()方法来取出就好
            hold = (RechargeHolder) convertView.getTag();
        }
        Comor_Log.DataBean infor = dataList.get(position);
        if (infor != null) {
            // Concatenating with "" turns the money value into text; a money of 100 shows as
            // "+100".
            String amount = infor.getMoney() + "";
            String memo = infor.getMemo();
            // The memo line is the memo text, then the R.string.yuan_ text, then pay_money; memo
            // "A" with pay_money 50 gives "A", that text, then "50".
            memo = memo + context.getString(R.string.yuan_) + infor.getPay_money();
            hold.number.setText("+" + amount);

            hold.time.setText(infor.getCreatetime());
            hold.memo.setText(memo);
        }
        return convertView;
    }

    /**
     * Holds a row's views so recycled rows skip findViewById.
     */
    public class RechargeHolder {
        public TextView number;
        public TextView time;
        public TextView memo;
    }

}
