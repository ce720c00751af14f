/*
 * Fills a grid with one cell per sub-category entry, each cell showing the entry's image and name.
 * The list from the constructor or setItems is held by reference and read on every getCount and
 * getView call. getView inflates the cell layout only when no view is passed in, and stores a
 * ViewHolder with the two child views as the view's tag, so a recycled cell skips the findViewById
 * lookups.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.TBbean;

import java.util.List;

/**
 * 类描述：九宫格 适配器
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<TBbean.DataBean.SubBean> items;

    public CategoryAdapter(Context c, List<TBbean.DataBean.SubBean> items){
        this.context = c;
        this.items = items;
    }

    /**
     * Only replaces the list reference; cells already on screen change after notifyDataSetChanged
     * is called.
     */
    public void setItems(List<TBbean.DataBean.SubBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it names a slot in the grid rather than a particular
        // entry.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.meua_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.meua_icon);
            holder.name = (TextView) view.findViewById(R.id.tx_meua_name);
            view.setTag(holder);
        }else{
            // A recycled view always carries the holder set when it was first inflated, so the
            // cast matches.
            holder = (ViewHolder) view.getTag();
        }
        TBbean.DataBean.SubBean item = items.get(i);
        if(item != null){
            String url = item.getImage();
            if(!TextUtils.isEmpty(url)){
                // fit() scales the image to the ImageView's bounds, and RGB_565 stores two bytes
                // per pixel instead of four, with no alpha channel.
                Picasso.with(context).load(url).fit().config(Bitmap.Config.RGB_565).into(holder.icon);
            }
            holder.name.setText(item.getName());
        }
        return view;
    }

    public class ViewHolder{
        public ImageView icon;
        public TextView name;
    }
}
