/*
 * Binds a list of merchant records to cards inflated from sj_item. Each card shows a rounded logo,
 * name, distance, description and monthly sales, plus an optional closed label, level-discount
 * tip, row of five product thumbnails with prices, and up to three coupon titles. setData swaps
 * the whole list and triggers a full refresh. RecyclerView then calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createHolder and bindHolder. Because cards are recycled,
 * bindHolder sets visibility in both branches for the closed label, discount tip, goods row and
 * coupon block, so a reused card does not keep the previous merchant's state. Tapping a card opens
 * the merchant detail screen with the record attached.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_Detail_New_Activity;
import com.zennoria.yzjapplication.bean.Level_Discount;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Sj_List_Adapter extends RecyclerView.Adapter {

    private static final String TAG = GoodsGridAdapter.class.getSimpleName();
    private Context context;
    /**
     * Starts as an empty list so the count is zero before setData is called. setData replaces this
     * reference with the caller's own list, so later changes to that list appear on the next bind.
     */
    private List<SJ_List_Bean.DataBean> dataList = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns what createHolder builds,
        // which is always a Re_ViewHolder.
        bindHolder((Re_ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up every view of one card once, when the holder is created, so binding only sets text,
     * images and visibility. The five goods slots and three coupon texts are separate numbered
     * fields that match the numbered ids in the layout.
     */
    public class Re_ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView nameText;
        public LinearLayout itemLayout;
        public ImageView logoImage;
        public TextView shotText;
        public TextView distanceText;
        public LinearLayout couponLayout;
        public TextView descText;
        public TextView couponText1;
        public TextView couponText2;
        public TextView couponText3,discountTipText;
        public LinearLayout goodsLayout;
        public ImageView goodsImage1;
        public ImageView goodsImage2;
        public ImageView goodsImage3;
        public ImageView goodsImage4;
        public ImageView goodsImage5;
        public RelativeLayout goodsItemLayout1;
        public RelativeLayout goodsItemLayout2;
        public RelativeLayout goodsItemLayout3;
        public RelativeLayout goodsItemLayout4;
        public RelativeLayout goodsItemLayout5;
        public TextView goodsPriceText1;
        public TextView goodsPriceText2;
        public TextView goodsPriceText3;
        public TextView goodsPriceText4;
        public TextView goodsPriceText5;
        public TextView statusText;
        public TextView salesText;

        public Re_ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.tx_txt);
            itemLayout = itemView.findViewById(R.id.lin_roll);
            logoImage = itemView.findViewById(R.id.img_icon);
            shotText = itemView.findViewById(R.id.tx_sj_host);
            distanceText = itemView.findViewById(R.id.sj_locat);
            couponLayout = itemView.findViewById(R.id.rel_quan);
            descText = itemView.findViewById(R.id.tx_sj_msg);
            couponText1 = itemView.findViewById(R.id.txt_msg_1);
            couponText2 = itemView.findViewById(R.id.txt_msg_2);
            couponText3 = itemView.findViewById(R.id.txt_msg_3);
            discountTipText= itemView.findViewById(R.id.tx_tip);
            goodsLayout = itemView.findViewById(R.id.rel_pic);
            goodsImage1 = itemView.findViewById(R.id.sj_pic_1);
            goodsImage2 = itemView.findViewById(R.id.sj_pic_2);
            goodsImage3 = itemView.findViewById(R.id.sj_pic_3);
            goodsImage4 = itemView.findViewById(R.id.sj_pic_4);
            goodsImage5 = itemView.findViewById(R.id.sj_pic_5);
            goodsItemLayout1 = itemView.findViewById(R.id.rel_1);
            goodsItemLayout2 = itemView.findViewById(R.id.rel_2);
            goodsItemLayout3 = itemView.findViewById(R.id.rel_3);
            goodsItemLayout4 = itemView.findViewById(R.id.rel_4);
            goodsItemLayout5 = itemView.findViewById(R.id.rel_5);
            goodsPriceText1 = itemView.findViewById(R.id.tx_1);
            goodsPriceText2 = itemView.findViewById(R.id.tx_2);
            goodsPriceText3 = itemView.findViewById(R.id.tx_3);
            goodsPriceText4 = itemView.findViewById(R.id.tx_4);
            goodsPriceText5 = itemView.findViewById(R.id.tx_5);
            statusText = itemView.findViewById(R.id.tx_sj_status);
            salesText = itemView.findViewById(R.id.sale_mon);
        }
    }

    public Sj_List_Adapter(Context context) {
        this.context = context;
    }

    /**
     * notifyDataSetChanged redraws every visible card. Passing null is tolerated because
     * getItemCount then reports zero.
     */
    public void setData(List<SJ_List_Bean.DataBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @NonNull
    public Re_ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card layout params from the
        // RecyclerView, but leaves attaching the view to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.sj_item, parent, false);
        Re_ViewHolder holder = new Re_ViewHolder(view);
        return holder;
    }

    public void bindHolder(@NonNull Re_ViewHolder holder, int position) {
        // The record is final so the click listener created at the end can capture it. A null
        // entry skips all binding and leaves the recycled card as it was.
        final SJ_List_Bean.DataBean data = dataList.get(position);
        if (data != null) {
            //加载商家LOGO或者图片
            if (!TextUtils.isEmpty(data.getLogo())){
                ImageLoader.loadRoundedImageCached(context,data.getLogo(),holder.logoImage,12);
            }else {
                // With no logo, the pic field is used instead. It may hold several comma-separated
                // URLs, and only the first is shown: "a.jpg,b.jpg" loads a.jpg. If both fields are
                // empty, no image load is started.
                String pic = data.getPic();
                if (!TextUtils.isEmpty(pic)){
                    if (pic.contains(",")){
                        String[] split = pic.split(",");
                        // A pic of just "," splits to an empty array because trailing empty
                        // strings are dropped, so the length is checked before index 0 is read.
                        if (split.length>0){
                            ImageLoader.loadRoundedImageCached(context,split[0],holder.logoImage,12);
                        }
                    }else {
                        ImageLoader.loadRoundedImageCached(context,pic,holder.logoImage,12);
                    }
                }
            }
            /**
             * 店铺打烊
             */
            String closeStatus = data.getCloseStatus();
            // The closed label appears only when closeStatus is exactly "0". A null, empty or any
            // other value hides it.
            if(!TextUtils.isEmpty(closeStatus)&&closeStatus.equals("0")){
                holder.statusText.setVisibility(View.VISIBLE);
            }else {
                holder.statusText.setVisibility(View.GONE);
            }
            holder.nameText.setText(data.getName());
            holder.shotText.setText(data.getShot());
            holder.distanceText.setText(data.getDistance());
            holder.descText.setText(data.getDes());
            holder.salesText.setText(context.getString(R.string.sale_mon)+data.getSalesNumMon());/*本月销量*/
            /**
             * 等级折扣
             */
            Level_Discount leveldiscount = data.getLeveldiscount();
            // The tip shows only when the discount object exists and its title is non-empty. Both
            // other cases hide it, so a reused card never keeps an old title visible.
            if (leveldiscount!=null){
                String title = leveldiscount.getTitle();
                if (!TextUtils.isEmpty(title)){
                    holder.discountTipText.setVisibility(View.VISIBLE);
                    holder.discountTipText.setText(title);
                }else {
                    holder.discountTipText.setVisibility(View.GONE);
                }
            }else {
                holder.discountTipText.setVisibility(View.GONE);
            }
            //商家商品
            List<SJ_List_Bean.DataBean.GoodBean> good = data.getGood();
            // The goods row is all or nothing. It shows only when there are at least five goods,
            // and only the first five are bound. With four or fewer goods the whole row is hidden
            // instead of being partly filled.
            if (good != null && good.size() >= 5) {
                holder.goodsLayout.setVisibility(View.VISIBLE);
                SJ_List_Bean.DataBean.GoodBean good1 = good.get(0);
                if (good1 != null) {
                    ImageLoader.loadRoundedImageCached(context,good1.getGpic(),holder.goodsImage1,10);
                    // Each slot shows the activity price when it is non-empty and not "0",
                    // otherwise the regular price, both after the yuan prefix resource. For
                    // example, gactPrice "9.9" with gprice "12" shows the prefix plus 9.9, while
                    // gactPrice "0" shows the prefix plus 12. The test is on text, so "0.0" counts
                    // as a real activity price.
                    String gactPrice = good1.getGactPrice();
                    if (!TextUtils.isEmpty(gactPrice)&&!gactPrice.equals("0")){
                        holder.goodsPriceText1.setText(context.getString(R.string.yuan_)+gactPrice);
                    }else {
                        holder.goodsPriceText1.setText(context.getString(R.string.yuan_)+good1.getGprice());
                    }
                }
                // Slots two to five repeat the slot-one logic with list indexes 1 to 4 and their
                // own image and price views.
                SJ_List_Bean.DataBean.GoodBean good2 = good.get(1);
                if (good2 != null) {
                    ImageLoader.loadRoundedImageCached(context,good2.getGpic(),holder.goodsImage2,10);
                    String gactPrice = good2.getGactPrice();
                    if (!TextUtils.isEmpty(gactPrice)&&!gactPrice.equals("0")){
                        holder.goodsPriceText2.setText(context.getString(R.string.yuan_)+gactPrice);
                    }else {
                        holder.goodsPriceText2.setText(context.getString(R.string.yuan_)+good2.getGprice());
                    }
                }
                SJ_List_Bean.DataBean.GoodBean good3 = good.get(2);
                if (good3 != null) {
                    ImageLoader.loadRoundedImageCached(context,good3.getGpic(),holder.goodsImage3,10);
                    String gactPrice = good3.getGactPrice();
                    if (!TextUtils.isEmpty(gactPrice)&&!gactPrice.equals("0")){
                        holder.goodsPriceText3.setText(context.getString(R.string.yuan_)+gactPrice);
                    }else {
                        holder.goodsPriceText3.setText(context.getString(R.string.yuan_)+good3.getGprice());
                    }
                }
                SJ_List_Bean.DataBean.GoodBean good4 = good.get(3);
                if (good4 != null) {
                    ImageLoader.loadRoundedImageCached(context,good4.getGpic(),holder.goodsImage4,10);
                    String gactPrice = good4.getGactPrice();
                    if (!TextUtils.isEmpty(gactPrice)&&!gactPrice.equals("0")){
                        holder.goodsPriceText4.setText(context.getString(R.string.yuan_)+gactPrice);
                    }else {
                        holder.goodsPriceText4.setText(context.getString(R.string.yuan_)+good4.getGprice());
                    }
                }
                SJ_List_Bean.DataBean.GoodBean good5 = good.get(4);
                if (good5 != null) {
                    ImageLoader.loadRoundedImageCached(context,good5.getGpic(),holder.goodsImage5,10);
                    String gactPrice = good5.getGactPrice();
                    if (!TextUtils.isEmpty(gactPrice)&&!gactPrice.equals("0")){
                        holder.goodsPriceText5.setText(context.getString(R.string.yuan_)+gactPrice);
                    }else {
                        holder.goodsPriceText5.setText(context.getString(R.string.yuan_)+good5.getGprice());
                    }
                }
            } else {
                holder.goodsLayout.setVisibility(View.GONE);
            }

            //商家优惠券
            List<SJ_List_Bean.DataBean.ConponBean> conpon = data.getConpon();
            if (conpon != null && conpon.size() > 0) {
                holder.couponLayout.setVisibility(View.VISIBLE);
                /**
                 * 判断优惠券个数，然后展示
                 */
                if (conpon.size() >= 1) {
                    // The second and third texts are hidden first, so a card reused from a
                    // merchant with more coupons does not keep showing them.
                    holder.couponText2.setVisibility(View.GONE);
                    holder.couponText3.setVisibility(View.GONE);
                    SJ_List_Bean.DataBean.ConponBean b = conpon.get(0);
                    if (b != null) {
                        holder.couponText1.setText(b.getTitle());
                    }
                }
                if (conpon.size() >= 2) {
                    holder.couponText2.setVisibility(View.VISIBLE);
                    holder.couponText3.setVisibility(View.GONE);
                    SJ_List_Bean.DataBean.ConponBean b = conpon.get(1);
                    if (b != null) {
                        holder.couponText2.setText(b.getTitle());
                    }
                }
                // The three checks run in order and each later one overrides the visibility set by
                // the earlier ones. One coupon shows text 1 only, two coupons show texts 1 and 2,
                // and three or more show all three. Coupons past the third are ignored. Text 1's
                // visibility is never changed here and follows the layout.
                if (conpon.size() >= 3) {
                    holder.couponText2.setVisibility(View.VISIBLE);
                    holder.couponText3.setVisibility(View.VISIBLE);
                    SJ_List_Bean.DataBean.ConponBean b = conpon.get(2);
                    if (b != null) {
                        holder.couponText3.setText(b.getTitle());
                    }
                }
            } else {
                holder.couponLayout.setVisibility(View.GONE);
            }
            //点击跳转商家详情页面
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole record goes under the key "sj_Bean". putExtra only accepts it as
                    // Serializable or Parcelable, so the bean must stay one of those for the
                    // detail screen to read it back.
                    context.startActivity(new Intent(context, SJ_Detail_New_Activity.class)
                    .putExtra("sj_Bean",data));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Guards against a null list handed to setData.
        return dataList == null ? 0 : dataList.size();
    }
}
