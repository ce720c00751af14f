/*
 * Plain BaseAdapter for sign-in days. Each cell shows a coin icon, drawn pressed when sign is 1,
 * and the day number followed by the day string resource. Items arrive later through setItems, and
 * getCount reports 0 until then. getView reuses cells through a SignItemHolder stored as the
 * view's tag, so findViewById runs only when a cell is first inflated.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SignDataBean;

import java.util.List;

public class SignDayAdapter extends BaseAdapter {

    private List<SignDataBean.DataBean.ListBean> items;
    private Context context;

    public SignDayAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference only and makes no refresh call.
     */
    public void setItems(
            List<SignDataBean.DataBean.ListBean> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        // A null list counts as zero items, so the adapter can be attached before setItems is
        // called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignItemHolder mHolder;
        if (convertView == null) {
            mHolder = new SignItemHolder();
            // The layout is inflated with no parent, so layout_* attributes on the XML root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.sign_item, null);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            mHolder.dayNum = (TextView) convertView.findViewById(R.id.tx_day_num);
            convertView.setTag(mHolder);
        } else {
            mHolder = (SignItemHolder) convertView.getTag();
        }

        SignDataBean.DataBean.ListBean children = items.get(position);
        if (children != null) {

            int sign = children.getSign();

            int days = children.getDay();

            // Any sign value other than 1 shows the normal coin. For example, day 3 with sign 0
            // shows the normal coin and the text "3" followed by the day string.
            if (sign == 1) {
                mHolder.icon.setImageResource(R.mipmap.ic_coin_pressed);
            } else {
                mHolder.icon.setImageResource(R.mipmap.ic_coin_normal);
            }

            mHolder.dayNum.setText(days + context.getResources().getString(R.string.day));
        }
        return convertView;
    }

    public class SignItemHolder {
        public ImageView icon;
        public TextView dayNum;
    }
}
