/*
 * Shows index icons, each made of a picture and a caption, and turns a tap on an icon into
 * navigation chosen by the icon's pic1_url value. Rows are inflated once and reused through an
 * IconViewHolder kept in the view tag. The click listener is replaced on every bind, so a recycled
 * row always acts on its current bean. Fixed codes open specific screens, values starting with
 * http open WebActivity, and any other non-empty value goes to RouteUtils.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Commody_JDPDD_ListActivity;
import com.zennoria.yzjapplication.activity.Main_MeuaActivity;
import com.zennoria.yzjapplication.activity.TB_Goods_Activity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.List;

public class IndexIconAdapter extends BaseAdapter {

    private Context context;
    private List<AdBean.DataBean.IndexIconBean> items;


    public IndexIconAdapter(Context context, List<AdBean.DataBean.IndexIconBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {

        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final IconViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new IconViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.meua_icon_item_page, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tx_title);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (IconViewHolder) convertView.getTag();
        }

        // The bean and actionUrl are final because the anonymous click listener below captures
        // them.
        final AdBean.DataBean.IndexIconBean bean = items.get(position);
        if (bean != null) {
            String title = bean.getTxt1();
            final String actionUrl = bean.getPic1_url();
            viewHolder.titleView.setText(title);

            ImageLoader.loadImageAutoGif(context,bean.getPic1(), viewHolder.imageView);
            // Setting a new listener on each call replaces the one left over from the row's
            // previous position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null pic1_url matches none of the fixed codes and falls through to the
                    // empty check below.
                    if ("tb".equals(actionUrl)) {
                        // Codes are matched exactly and are case-sensitive. "tb" needs no extra,
                        // while "tm", "jd" and "pdd" pass their code along as the the_code extra;
                        // jd and pdd share the same list activity.
                        context.startActivity(new Intent(context, TB_Goods_Activity.class));
                    } else if ("tm".equals(actionUrl)) {
                        context.startActivity(new Intent(context, Main_MeuaActivity.class).putExtra("the_code", "tm"));
                    } else if ("jd".equals(actionUrl)) {
                        context.startActivity(new Intent(context, Commody_JDPDD_ListActivity.class).putExtra("the_code", "jd"));
                    } else if ("pdd".equals(actionUrl)) {
                        context.startActivity(new Intent(context, Commody_JDPDD_ListActivity.class).putExtra("the_code", "pdd"));
                    } else {
                        // Any exception from starting the activity or routing is caught and
                        // dropped, so a bad value makes the tap do nothing.
                        try {
                            // An empty value does nothing. startsWith("http") also matches values
                            // beginning with https, which open WebActivity with the whole value as
                            // the url extra. Any other text is handed to RouteUtils.routeTo
                            // together with the caption as title.
                            if(!TextUtils.isEmpty(actionUrl)){
                                if(actionUrl.startsWith("http")){
                                    context.startActivity(new Intent(context,WebActivity.class).putExtra("url",actionUrl));
                                }else{
                                    RouteUtils.routeTo(context, actionUrl, bean.getTxt1());
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                }
            });


        }

        return convertView;
    }

    public class IconViewHolder {
        public ImageView imageView;
        public TextView titleView;
    }

}
