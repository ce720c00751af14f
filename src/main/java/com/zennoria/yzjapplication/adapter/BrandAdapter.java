/*
 * Supplies brand records to a list-style view. The list given to the constructor or to setBrands
 * is read by getCount, getItem and getView. Each row is inflated from new_meua_item once and then
 * reused through a BrandHolder stored as the view tag. A row shows the brand picture, its name and
 * an average rebate line. setBrands only swaps the reference, so the caller has to notify the view
 * afterwards for the change to show.
 */
package com.zennoria.yzjapplication.adapter;

import android.annotation.SuppressLint;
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
import com.zennoria.yzjapplication.bean.BrandsBean;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
    private Context context;
    private List<BrandsBean.RecordBean>brands;

    public BrandAdapter(Context context, List<BrandsBean.RecordBean> brands) {
        this.context = context;
        this.brands = brands;
    }

    public void setBrands(List<BrandsBean.RecordBean> brands) {
        this.brands = brands;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem and getView index the list directly, so they
        // depend on this count to keep positions in range.
        return brands == null ? 0 : brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BrandHolder holder;
        // Only a fresh row is inflated and has its three child views looked up; a recycled row
        // already carries its holder in the tag.
        if (convertView == null) {
            holder = new BrandHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_meua_item, null);
            holder.icon = convertView.findViewById(R.id.meua_icon);
            holder.name = convertView.findViewById(R.id.tx_meua_name);
            holder.rebate = convertView.findViewById(R.id.tx_po);
            convertView.setTag(holder);
        } else {
            holder = (BrandHolder) convertView.getTag();
        }

        BrandsBean.RecordBean brand;
        final BrandsBean.RecordBean _brand = brand = brands.get(position);
        if (brand != null) {
            String icon = _brand.getPic1();
            // With a null or empty URL no load is started, and the image view keeps whatever it
            // showed before.
            if (!TextUtils.isEmpty(icon)) {
                // GIF images are loaded through Glide, everything else through Picasso
                if (icon.endsWith("gif")) {
                    com.bumptech.glide.Glide.with(context).load(icon).into(holder.icon);
                } else {
                    Picasso.with(context).load(icon).into(holder.icon);
                }
            }

            holder.name.setText(_brand.getTxt1());
            // For an average rebate of 5 this shows the pinjun string followed by 5%.
            holder.rebate.setText(context.getResources().getString(R.string.pinjun)+_brand.getAvg_rebate()+"%");
        }
        return convertView;
    }

    public class BrandHolder{

        public ImageView icon;
        public TextView name;
        public TextView rebate;

    }
}
