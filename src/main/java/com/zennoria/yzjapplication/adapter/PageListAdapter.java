/*
 * Lists page titles. setPages swaps in the list that getCount, getItem and getView read. getView
 * inflates page_item only for a row that is not recycled and caches its one text view in a holder
 * stored as the view tag.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Line_page;

import java.util.ArrayList;
import java.util.List;

//页面标题列表的adapter
public class PageListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Empty at first, so getCount returns 0 until setPages is called.
     */
    private List<Line_page.DataBean.ListBean> pages = new ArrayList<>();

    public PageListAdapter(Context context){
        this.context = context;
    }

    public void setPages(List<Line_page.DataBean.ListBean> pages) {
        // Replaces the list by reference without notifying the view.
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PageViewHolder pageViewHolder;
        if(convertView == null){
            pageViewHolder = new PageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.page_item,null);
            pageViewHolder.pageMsg = (TextView) convertView.findViewById(R.id.text_page_msg);
            convertView.setTag(pageViewHolder);
        }else {
            pageViewHolder = (PageViewHolder) convertView.getTag();
        }
        Line_page.DataBean.ListBean listBean = pages.get(position);
        // A null entry leaves a recycled row showing its previous title.
        if(listBean!=null){
            pageViewHolder.pageMsg.setText(listBean.getTitle());
        }
        return convertView;
    }

    public class PageViewHolder{
        public TextView pageMsg;
    }
}
