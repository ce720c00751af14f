/*
 * Supplies list rows, each with a title, a remote image and a tappable area that opens
 * Meua_CommodyActivity for that entry. getView inflates the row layout only when no view is
 * offered for reuse, stores the looked-up child views in a MeuaItemViewHolder kept as the view's
 * tag, and on reuse reads them back instead of searching again. The data list is given at
 * construction and never replaced; getCount treats a null list as empty.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Meua_CommodyActivity;
import com.zennoria.yzjapplication.bean.YXMeua_Bean;

import java.util.List;

/**
 * 运营Meua位适配器
 */
public class MeuaPageAdapter extends BaseAdapter {
    private Context context;
    private List<YXMeua_Bean.DataBean> items;

    public MeuaPageAdapter(Context context, List<YXMeua_Bean.DataBean> items) {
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeuaItemViewHolder viewHolder;
        View view;

        if (convertView == null) {
            viewHolder = new MeuaItemViewHolder();

            // Inflated without a parent, so the row root gets no layout params from a parent.
            view = LayoutInflater.from(context).inflate(R.layout.meua_item_page, null);

            viewHolder.imageView = (ImageView) view.findViewById(R.id.img);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tx_title);
            viewHolder.scrollLayout = (LinearLayout) view.findViewById(R.id.lin_roll);
            view.setTag(viewHolder);
        } else {
            view = convertView;

            viewHolder = (MeuaItemViewHolder) convertView.getTag();
        }

        final YXMeua_Bean.DataBean item = items.get(position);

        if (item != null) {
            viewHolder.titleView.setText(item.getName());

            String imgUrl = item.getImage();
            if (!TextUtils.isEmpty(imgUrl)) {
                // fit() scales the image to the view's size and RGB_565 uses two bytes per pixel
                // instead of four; an empty URL skips loading.
                Picasso.with(context).load(imgUrl).fit().config(Bitmap.Config.RGB_565).into(viewHolder.imageView);
            }

            // A new listener is set on every bind so a tap uses the item of the current position,
            // not one from an earlier bind of this view. The item name goes in as the "the_code"
            // extra, and any exception from the launch is caught and dropped.
            viewHolder.scrollLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        context.startActivity(
                                new Intent(context, Meua_CommodyActivity.class)
                                        .putExtra("the_code", item.getName()));
                    } catch (Exception e) {
                    }
                }
            });
        }
        return view;
    }

    public class MeuaItemViewHolder {
        public ImageView imageView;

        public TextView titleView;

        public LinearLayout scrollLayout;
    }
}
