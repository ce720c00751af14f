/*
 * Lists Card_PutBean.DataBean batches. Each row shows the batch number, a creation time formatted
 * from a numeric timestamp string, and a 下载 button. The adapter is itself the button's click
 * listener. It stores the row position in the button's tag and forwards the clicked view to
 * OnDownloadClickListener.postData, so the receiver can find the row through v.getTag().
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Card_PutBean;
import com.zennoria.yzjapplication.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表
 * **/
public class DownloadAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private OnDownloadClickListener listener;
    /**
     * Empty by default, so getCount returns 0 before setItems is called.
     */
    private List<Card_PutBean.DataBean> items = new ArrayList<>();

    public DownloadAdapter(Context context, OnDownloadClickListener onClickListener) {
        this.context = context;
        this.listener = onClickListener;
    }

    /**
     * Swaps in the caller's list object without calling notifyDataSetChanged; the caller triggers
     * the redraw.
     */
    public void setItems(List<Card_PutBean.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        DownloadViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DownloadViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.card_put_item, null);
            viewHolder.numView = (TextView) convertView.findViewById(R.id.tx_num);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tx_time);
            viewHolder.okView = (TextView) convertView.findViewById(R.id.tx_ok);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DownloadViewHolder) convertView.getTag();
        }

        final Card_PutBean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            viewHolder.numView.setText(dataBean.getBatch_num());
            String createtime = dataBean.getCreatetime();
            // Only a non-empty createtime is parsed with Long.valueOf and formatted through
            // TimeUtils; otherwise this bind sets no time text.
            if (!TextUtils.isEmpty(createtime)) {
                long time = Long.valueOf(createtime);
                viewHolder.timeView.setText(TimeUtils.formatTimestamp(time));
            }

            viewHolder.okView.setText("下载");
            viewHolder.okView.setOnClickListener(this);
            // The position is stored as an Integer on every bind, so after recycling the tag
            // matches the row the button now shows.
            viewHolder.okView.setTag(position);


        }


        return convertView;
    }

    /**
     * One handler serves all rows, and only the view's tag tells them apart.
     */
    @Override
    public void onClick(View v) {
        if(listener!=null){
            listener.postData(v);
        }
    }

    public interface OnDownloadClickListener{
        void postData(View v);
    }

    public class DownloadViewHolder {
        public TextView numView;
        public TextView timeView;
        public TextView okView;

    }
}
