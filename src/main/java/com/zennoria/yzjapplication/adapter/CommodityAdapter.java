/*
 * Grid adapter for sub-items. Each cell shows the item's name and its image, loaded through
 * ImageLoader. Tapping a cell starts Meua_CommodyActivity with the item's name in the "the_code"
 * extra. Cells are recycled, and each keeps its GridViewHolder in the view tag so the child views
 * are looked up only once.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Meua_CommodyActivity;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class CommodityAdapter extends BaseAdapter {

    private Context context;
    private List<TBbean.DataBean.SubBean> items;

    public CommodityAdapter(Context context, List<TBbean.DataBean.SubBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GridViewHolder holder;

        // A new row is inflated and its child views are looked up only when the grid offers no
        // recycled view. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.meua_item_page, null);

            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.tx_title);

            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        final TBbean.DataBean.SubBean item = items.get(i);
        if (item != null) {
            holder.title.setText(item.getName());
            ImageLoader.loadImage(context, item.getImage(), holder.image);
            // The click listener is set again on every bind, so a recycled cell opens the item it
            // now shows and not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, Meua_CommodyActivity.class).putExtra("the_code", item.getName()));
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the image and title views of one cell so recycled cells skip findViewById.
     */
    public class GridViewHolder {
        public ImageView image;
        public TextView title;
    }


}
