/*
 * Fills a grid of menu cells from ListBean_Item entries, each showing an icon, a name and an
 * average rebate percentage. Views are inflated from new_meua_item once and reused through a
 * ViewHolder kept in the view's tag. Icons whose URL ends in gif are loaded with Glide, and all
 * others are loaded with Picasso.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.ListBean_Item;

import java.util.List;

/**
 * 类描述：九宫格 适配器
 */
public class MeuaAdapter extends BaseAdapter{

    private Context context;
    private List<ListBean_Item> items;

    public MeuaAdapter(Context c,List<ListBean_Item> items){
        this.context = c;
        this.items = items;
    }
    @Override
    public int getCount() {
        // A null list gives zero cells instead of failing.
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.new_meua_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.meua_icon);
            holder.name = (TextView) view.findViewById(R.id.tx_meua_name);
            holder.rebate= (TextView) view.findViewById(R.id.tx_po);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        ListBean_Item item = items.get(i);
        if(item != null){
            String url = item.getPic1();
            if(!TextUtils.isEmpty(url)){
                // Glide can play animated GIFs, while Picasso decodes one still image. The suffix
                // test is case-sensitive, so "a.GIF" goes to Picasso.
                if(url.endsWith("gif")){
                    com.bumptech.glide.Glide.with(context).load(url).into(holder.icon);
                }else{
                    Picasso.with(context).load(url).into(holder.icon);
                }
            }
            holder.name.setText(item.getTxt1());
            // Example: avg_rebate 5.5 shows the pinjun string followed by "5.5%".
            holder.rebate.setText(context.getResources().getString(R.string.pinjun)+item.getAvg_rebate()+"%");
        }
        return view;
    }

    public class ViewHolder{
        public ImageView icon;
        public TextView name;
        public TextView rebate;
    }
}
