/*
 * Lists Recharge_Log.DataBean entries in racharge_itrm rows showing a "+"-prefixed pay_money
 * amount, the creation time and a memo. It extends BaseAdapter directly and reuses row views
 * through convertView. Each view keeps a RechargeLogViewHolder in its tag.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Recharge_Log;

import java.util.ArrayList;
import java.util.List;

public class RechargeLogAdapter extends BaseAdapter {


    private Context context;

    /**
     * Starts empty so that addData works before any setData call.
     */
    private List<Recharge_Log.DataBean> list = new ArrayList<>();


    public RechargeLogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends into the current list. After setData, this is the caller's own list, which gets
     * modified. No refresh is triggered.
     */
    public void addData(List<Recharge_Log.DataBean> datas) {
        list.addAll(datas);
    }

    /**
     * Replaces the reference rather than copying it. datas must not be null, since getCount calls
     * size on it.
     */
    public void setData(List<Recharge_Log.DataBean> datas) {
        list = datas;
    }

    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        RechargeLogViewHolder holder = null;

        view = convertView;
        if (view == null) {
            holder = new RechargeLogViewHolder();
            //加载布局资源
            view = LayoutInflater.from(context).inflate(R.layout.racharge_itrm, null);
            //加载控件
            holder.amountView = (TextView) view.findViewById(R.id.tx_num);
            holder.timeView = (TextView) view.findViewById(R.id.tx_time);
            holder.memoView = (TextView) view.findViewById(R.id.tx_yxy);
            //设置标记
            view.setTag(holder);
        } else {
            // A reused view already holds its three TextViews in the tag, so no lookup is
            // repeated.
            holder = (RechargeLogViewHolder) view.getTag();
        }

        //绑定数据
        Recharge_Log.DataBean titmeEntity = list.get(position);

        if (titmeEntity != null) {
            // Every amount is shown with "+", e.g. pay_money 50 shows "+50".
            holder.amountView.setText("+" + titmeEntity.getPay_money());
            holder.timeView.setText(titmeEntity.getCreatetime());
            holder.memoView.setText(titmeEntity.getMemo());
        }

        //返回布局
        return view;
    }

    //用于保存与缓存控件的容器
    public class RechargeLogViewHolder {
        public TextView amountView;
        public TextView timeView;
        public TextView memoView;

    }

}
