/*
 * Renders each message group as a my_list_ad row holding a title, a grid of info entries and a
 * list of messages. bindView builds a fresh UpDescAdapter and UpMsgAdapter on every bind. When a
 * group's data is null or empty, it hides the grid, or the list together with its tx_msg heading.
 * setData replaces the items without notifying the view.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Up_MsgBean;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.MyList;

import java.util.List;

public class NestedMsgAdapter extends BaseListAdapter<Up_MsgBean.DataBean> {

    public NestedMsgAdapter(Context context){
        this.context = context;
    }

    /**
     * Stores the list by reference; the caller must notify the list view for the rows to refresh.
     */
    public void setData(List<Up_MsgBean.DataBean> list){
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Up_MsgBean.DataBean dataBean = items.get(position);
        if(dataBean!=null){
            TextView pagerTitle =  holder.findView(R.id.tx_txt,TextView.class);
            pagerTitle.setText(dataBean.getTitle());
            List<Up_MsgBean.DataBean.InfoBean> infoBeans = dataBean.getInfo();
            // Visibility is set in both branches because rows are recycled: a row that once showed
            // a grid must hide it for a group with no info.
            if(infoBeans!=null && infoBeans.size()>0){
                holder.findView(R.id.gridview,MyGridview.class).setVisibility(View.VISIBLE);
                UpDescAdapter upDescAdapter = new UpDescAdapter(context, infoBeans);
                holder.findView(R.id.gridview,MyGridview.class).setAdapter(upDescAdapter);
            }else {
                holder.findView(R.id.gridview,MyGridview.class).setVisibility(View.GONE);
            }
            List<Up_MsgBean.DataBean.ListBean> upMsgListBeans = dataBean.getList();
            // The tx_msg heading and the message list are always shown or hidden together.
            if(upMsgListBeans!=null && upMsgListBeans.size()>0){
                holder.findView(R.id.tx_msg, TextView.class).setVisibility(View.VISIBLE);
                holder.findView(R.id.listview,MyList.class).setVisibility(View.VISIBLE);
                UpMsgAdapter upMsgAdapter = new UpMsgAdapter(context, upMsgListBeans);
                holder.findView(R.id.listview, MyList.class).setAdapter(upMsgAdapter);
            }else {
                holder.findView(R.id.tx_msg, TextView.class).setVisibility(View.GONE);
                holder.findView(R.id.listview, MyList.class).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.my_list_ad;
    }
}
