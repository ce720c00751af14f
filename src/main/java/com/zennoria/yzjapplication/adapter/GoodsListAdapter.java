/*
 * Shows products as list rows in the item layout, reusing views through a ViewHolder stored as
 * each view's tag. Each row loads the picture with rounded corners and shows the product's
 * d_title. It sets a separate Tmall or Taobao icon and shows the current and struck-through
 * original prices with a fixed ¥ sign and two decimals.
 */
package com.zennoria.yzjapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.tools.RoundedCornersTransformation;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter{
    private Context context;
    private List<CommodyList.DataBean> items;
    /**
     * A single rounded-corner transformation with value 10 is built once per adapter and reused
     * for every image load.
     */
    private RoundedCornersTransformation imageCache;

    public GoodsListAdapter(Context c,List<CommodyList.DataBean> items){
        this.context = c;
        this.items = items;
        if (imageCache==null){
            imageCache = new RoundedCornersTransformation(10);
        }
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
        return i;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int i, View view, ViewGroup parent){
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item, null);
            holder.picture = (ImageView) view.findViewById(R.id.img);
            holder.title = (TextView) view.findViewById(R.id.tx_title);
            holder.money = (TextView) view.findViewById(R.id.tx_money);
            holder.oldPrice = (TextView) view.findViewById(R.id.tx_old_price);
            holder.smallIcon = (ImageView) view.findViewById(R.id.img_small_icon);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        final CommodyList.DataBean bean = items.get(i);

        if(bean != null){
            String url = bean.getPic();
            if(!TextUtils.isEmpty(url)){
                // centerCrop needs a target size, which fit() takes from the ImageView, so the
                // image fills the view and the overflow is cropped. RGB_565 uses two bytes per
                // pixel instead of four.
                Picasso.with(context).load(url).config(Bitmap.Config.RGB_565).transform(imageCache).fit().centerCrop().into(holder.picture);
            }
            // The row uses d_title, not the title field that the grid adapters show.
            holder.title.setText(bean.getD_title());

            // The logo goes into its own ImageView here rather than into an inline span. A value
            // of 1 means Tmall, and anything else means Taobao.
            if(bean.getIsTmall() == 1){
                holder.smallIcon.setImageResource(R.mipmap.logo_home_tamll);
            }else{
                holder.smallIcon.setImageResource(R.mipmap.logo_home_taobao);
            }
            String price = bean.getPrice();
            if(!TextUtils.isEmpty(price)){
                try{
                    // Example: "9.9" shows as "¥9.90"; a value Double.valueOf cannot parse is
                    // shown as it came, after the ¥.
                    holder.money.setText("¥"+String.format("%.2f",Double.valueOf(price)));
                }catch (Exception e) {
                    holder.money.setText("¥"+price);
                }
            }

            String oldPrice = bean.getOrg_Price();
            if(!TextUtils.isEmpty(oldPrice)){
                try{
                    holder.oldPrice.setText("¥"+String.format("%.2f",Double.valueOf(oldPrice)));
                }catch (Exception e) {
                    holder.oldPrice.setText("¥"+oldPrice);
                }
            }
            // setFlags replaces all paint flags, so anti-aliasing is set together with
            // strike-through.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        }
        return view;
    }

    public class ViewHolder{
        public ImageView picture;
        public TextView title;
        public TextView money;
        public TextView oldPrice;
        public ImageView smallIcon;
    }
}
