/*
 * Fills new_item rows from a list of His_Bean records, reusing inflated rows through a
 * HisViewHolder stored as each row's tag. The ctype string of each record drives three things: the
 * label in front of the price, the logo placed before the title, and whether the sales and
 * quan_num views are shown. The position doubles as the item id.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class HisListAdapter extends BaseAdapter {


    private Context context;
    private List<His_Bean> items;

    public HisListAdapter(Context context, List<His_Bean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be attached before any data arrives.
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
        final HisViewHolder viewHolder;
        // On first use of a row every child is looked up once; recycled rows get the same holder
        // back from the tag instead of searching again.
        if (convertView == null) {
            viewHolder = new HisViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tx_title);
            viewHolder.moneyView = (TextView) convertView.findViewById(R.id.tx_money);
            viewHolder.zhuanView = (TextView) convertView.findViewById(R.id.tx_zhuan);
            viewHolder.oldPriceView = (TextView) convertView.findViewById(R.id.tx_yuanj);
            viewHolder.peopleView = (TextView) convertView.findViewById(R.id.people);
            viewHolder.quanNumView = (TextView) convertView.findViewById(R.id.quan_num);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (HisViewHolder) convertView.getTag();
        }

        final His_Bean bean = items.get(position);
        if (bean != null) {
            // ctype must be non-null, because both the equals call and the string switch below
            // dereference it.
            String ctype = bean.getCtype();
            ImageLoader.loadImageCenterCrop(context,bean.getPic(), viewHolder.imageView);
            viewHolder.oldPriceView.setText(context.getString(R.string.old_price_1) + bean.getOrg_Price());
            // setFlags overwrites all paint flags, so anti-alias has to be listed again next to
            // strike-through.
            viewHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.peopleView.setText(context.getString(R.string.clother_top) + bean.getSales_num());
            viewHolder.quanNumView.setText(bean.getQuan_price() + context.getString(R.string.much));

            // Only code "5" gets the vip_after label. Every other code, including unknown ones,
            // gets quan_after.
            if (ctype.equals("5")) {
                viewHolder.moneyView.setText(context.getString(R.string.vip_after) + bean.getPrice());
            } else {
                viewHolder.moneyView.setText(context.getString(R.string.quan_after) + bean.getPrice());
            }

            //1 淘宝  2 天猫 3 京东  4 拼多多   5 vip
            int drawable = R.mipmap.logo_home_taobao;
            // Visibility is set in each case because rows are recycled: a row last used for a "5"
            // record has both views GONE and must be turned back on. A ctype outside "1" to "5"
            // keeps the taobao default logo and leaves visibility as the recycled row had it.
            switch (ctype) {
                case "1":
                    drawable = R.mipmap.logo_home_taobao;
                    viewHolder.quanNumView.setVisibility(View.VISIBLE);
                    viewHolder.peopleView.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    drawable = R.mipmap.logo_home_tamll;
                    viewHolder.quanNumView.setVisibility(View.VISIBLE);
                    viewHolder.peopleView.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    drawable = R.mipmap.logo_home_jd;
                    viewHolder.quanNumView.setVisibility(View.VISIBLE);
                    viewHolder.peopleView.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    drawable = R.mipmap.logo_home_pindd;
                    viewHolder.quanNumView.setVisibility(View.VISIBLE);
                    viewHolder.peopleView.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    drawable = R.mipmap.vip_logo;
                    viewHolder.quanNumView.setVisibility(View.GONE);
                    viewHolder.peopleView.setVisibility(View.GONE);
                    break;
            }

            // The logo span covers the first of the two leading spaces, and the second space
            // separates the logo from the title text.
            SpannableString spannable = new SpannableString("  " + bean.getTitle());
            Drawable cancel = context.getResources().getDrawable(drawable);
            // Bounds come from the drawable's minimum size. A resource drawable otherwise has
            // empty bounds, and the span would be invisible.
            cancel.setBounds(0, 0, cancel.getMinimumWidth(), cancel.getMinimumHeight());
            spannable.setSpan(new CenteredImageSpan(cancel), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.titleView.setText(spannable);

        }

        return convertView;
    }


    public class HisViewHolder {
        public TextView titleView;
        public TextView moneyView;
        public TextView zhuanView;
        public TextView oldPriceView;
        public TextView peopleView;
        public TextView quanNumView;
        public ImageView imageView;
    }

}
