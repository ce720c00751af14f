/*
 * Shows products as grid cells in the item_grid layout, reusing views through a ViewHolder kept in
 * each view's tag. For each product getView loads a rounded picture and puts a Tmall or Taobao
 * logo inline before the title. It writes the price and struck-through original price formatted to
 * two decimals, plus monthly sales and coupon value. It also picks which earnings label, if any,
 * to show. The list is held by reference and may be null until setItems is called.
 */
package com.zennoria.yzjapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsGridAdapter extends BaseAdapter {
    private Context context;
    private List<CommodyList.DataBean> items;
    private UserConfig userConfig;

    public GoodsGridAdapter(Context c){
        this.context = c;
        userConfig = UserConfig.instance();
    }

    /**
     * Only swaps the reference; the grid changes after notifyDataSetChanged is called.
     */
    public void setItems(List<CommodyList.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid can be attached before data arrives.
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
    @SuppressLint("NewApi")
    public View getView(int i, View view, ViewGroup parent){
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
            holder.picture = (ImageView) view.findViewById(R.id.img);
            holder.title = (TextView) view.findViewById(R.id.tx_title);
            holder.money = (TextView) view.findViewById(R.id.tx_money);
            holder.people = (TextView) view.findViewById(R.id.people);
            holder.quanNum = (TextView) view.findViewById(R.id.quan_num);
            holder.zhuan = (TextView) view.findViewById(R.id.zhuan);
            holder.oldPrice = (TextView) view.findViewById(R.id.tx_old_price);
            holder.smallIcon = (ImageView) view.findViewById(R.id.img_small_icon);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        final CommodyList.DataBean bean = items.get(i);

        if(bean != null){
            ImageLoader.loadRoundedImage(context, bean.getPic(),holder.picture,10);

            int TmailResId = 0;
            if(bean.getIsTmall() == 1){
                TmailResId  =R.mipmap.logo_home_tamll;
            }else{
                TmailResId = R.mipmap.logo_home_taobao;
            }
            // The span covers index 0 to 1, so the logo replaces the first of the two spaces and
            // the second keeps a gap before the title.
            SpannableString spanString = new SpannableString("  "+bean.getTitle());
            Drawable d = context.getResources().getDrawable(TmailResId);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(d);
            spanString.setSpan(span, 0, "1".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(spanString);

            String price = bean.getPrice();
            // A null or empty price leaves the money text as it was; otherwise it is shown with
            // two decimals.
            if(!TextUtils.isEmpty(price)){
                try{
                    // Example: "12.5" shows as the yuan_ prefix plus "12.50"; "abc" makes
                    // Double.valueOf throw NumberFormatException, and the catch shows the raw
                    // string instead.
                    holder.money.setText(context.getString(R.string.yuan_)+ String.format("%.2f",Double.valueOf(price)));
                }catch (Exception e) {
                    holder.money.setText(context.getString(R.string.yuan_)+price);
                }
            }

            // The agent share is preferred for the earnings label; the general share is only the
            // fallback.
            String user_rebate = bean.getAgent_share_com();
            String com_price =bean.getShare_com();
            // Example: agent share "0.00" and share "3.20" take the second branch, showing zhuan,
            // "3.20" and the coupon label. If both are empty or zero, the label is hidden.
            if(!TextUtils.isEmpty(user_rebate) && !user_rebate.equals("0.00")){
                holder.zhuan.setVisibility(View.VISIBLE);
                holder.zhuan.setText(context.getString(R.string.zhuan)+user_rebate+context.getString(R.string.agent_com));
            }else if(!TextUtils.isEmpty(com_price) && !com_price.equals("0") && !com_price.equals("0.00")){
                holder.zhuan.setVisibility(View.VISIBLE);
                holder.zhuan.setText(context.getString(R.string.zhuan)+com_price+AppConfig.exchangeCouponLabel);
            }else{
                holder.zhuan.setVisibility(View.GONE);
            }

            String oldPrice = bean.getOrg_Price();
            if(!TextUtils.isEmpty(oldPrice)){
                try{
                    // Same two-decimal formatting as the price, with the raw string kept when
                    // parsing fails.
                    holder.oldPrice.setText(context.getString(R.string.old_price_2)+ String.format("%.2f",Double.valueOf(oldPrice)));
                }catch (Exception e) {
                    holder.oldPrice.setText(context.getString(R.string.old_price_2)+oldPrice);
                }
            }
            // setFlags overwrites every paint flag, so anti-aliasing is kept by listing it with
            // strike-through.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

            holder.people.setText(context.getString(R.string.mouth_sale)+bean.getSales_num());
            // The coupon value comes first, followed by the much string.
            holder.quanNum.setText(bean.getQuan_price()+context.getString(R.string.much));
        }
        return view;
    }

    public class ViewHolder{
        public ImageView picture;
        public TextView title;
        public TextView money;
        public TextView people;
        public TextView quanNum;
        public TextView zhuan;
        public TextView oldPrice;
        public ImageView smallIcon;
    }
}
