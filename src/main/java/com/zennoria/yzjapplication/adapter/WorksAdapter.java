/*
 * Lists works as rows with a formatted update time and a title, using a plain BaseAdapter with a
 * ViewHolder kept in each row's tag. The adapter itself is the click listener for every row's
 * rel_msg layout, and that layout carries the work id as its tag. A click forwards the view to the
 * ItemClickListener, which can read the id through getTag.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.All_WorksBean;
import com.zennoria.yzjapplication.tools.TimeUtils;

import java.util.List;

public class WorksAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<All_WorksBean.DataBeanX.DataBean> list;
    private ItemClickListener listener;

    public WorksAdapter(Context context, List<All_WorksBean.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is used as given, not copied.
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
       ViewHolder holder;
        // The three views are looked up only for newly inflated rows; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.works_item, null);
            holder.time = (TextView) convertView.findViewById(R.id.tx_time);
            holder.title = (TextView) convertView.findViewById(R.id.tx_title);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rel_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        All_WorksBean.DataBeanX.DataBean dataBean = list.get(position);
        if (dataBean != null) {
            String id = dataBean.getId();
            // updatetime must be a numeric string, or Long.parseLong throws NumberFormatException;
            // the parsed number goes to TimeUtils.formatTimestamp unchanged.
            holder.time.setText(TimeUtils.formatTimestamp(Long.parseLong(dataBean.getUpdatetime())));
            holder.title.setText(dataBean.getTitle());
            holder.layout.setOnClickListener(this);
            // The tag is reset on every bind, so a recycled row carries the id of the work it
            // currently shows.
            holder.layout.setTag(id);
        }
        return convertView;
    }
    @Override
    public void onClick(View v) {
            if (listener != null) {
                listener.setdataView(v);
            }


    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        public void setdataView(View v);
    }

    public class ViewHolder {
        public TextView time;
        public TextView title;
        public RelativeLayout layout;
    }

}
