/*
 * Shows coupon goods as cards with a name, a current price, a struck-through original price and a
 * check mark on one highlighted position. In image mode each bind loads the goods picture through
 * Glide with a rounded-corner transform. Once selection mode is on, set either by the constructor
 * or by selectPosition, pictures are no longer loaded. selectPosition stores the new index and
 * calls notifyDataSetChanged, so every row is bound again and the highlight moves.
 * selectedPosition and selectionEnabled are shared by all binds, and bindView reads both on every
 * call.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Quan_ListBean;
import com.zennoria.yzjapplication.custom.RoundedCornerTransform;

import java.util.List;

/**
 * Coupon card list with one highlighted position; position 0 is highlighted by default.
 */
public class CouponGoodsAdapter extends BaseListAdapter<Quan_ListBean.DataBean> {
    /**
     * Compared against the adapter position in bindView. It starts at 0, so the first card is
     * highlighted before any call to selectPosition.
     */
    private int selectedPosition = 0; // 当前选中的位置
    private boolean selectionEnabled = false; // 是否启用选中模式，启用后不再加载商品图片,默认为false

    public CouponGoodsAdapter(Context context, List<Quan_ListBean.DataBean> beans, boolean selectionEnabled) {
        this.context = context;
        this.items = beans;
        this.selectionEnabled = selectionEnabled; // 根据传入的参数设置是否启用选中模式
    }

    /**
     * 对外提供的选中位置的方法
     *
     * @param position 选中的位置
     */
    public void selectPosition(int position) {
        // The index is not checked against the list, so passing -1 clears the highlight from every
        // row.
        this.selectedPosition = position;
        // Selecting switches off image loading for all later binds, even when the adapter was
        // created with images enabled.
        selectionEnabled=true;
        // All rows are bound again, so the row that was highlighted before goes back to the plain
        // card background.
        notifyDataSetChanged();
    }

    /**
     * 绑定视图
     *
     * @param holder   CachedViewHolder实例
     * @param position Item位置
     */
    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Quan_ListBean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            // When selection mode is on, images are never loaded, so recycled rows keep whatever
            // image they already had.
            if (selectionEnabled==false) {
                String goodPic = dataBean.getGoodPic();
                // An empty or null picture url leaves the image view untouched, so a recycled card
                // keeps the picture from its previous row.
                if (!TextUtils.isEmpty(goodPic)) {
                    ImageView img = holder.findView(R.id.img, ImageView.class);

                    // A new transform is built on every bind, and the memory cache is skipped as
                    // well as the disk cache, so no decoded bitmap is reused between binds.
                    RoundedCornerTransform mRoundedCornerTransform = new RoundedCornerTransform(context,14.0F);

                    // Only the two corners flagged true are rounded.
                    mRoundedCornerTransform.setSquareCorners(false, false, true, true);


                    // Disk caching is disabled, so each bind fetches the image again.
                    com.bumptech.glide.Glide.with(context).load(goodPic).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(mRoundedCornerTransform).into(img);
                }
            }
            TextView tx_title = holder.findView(R.id.tx_title, TextView.class);
            tx_title.setText(dataBean.getGoodName());
            TextView tx_money = holder.findView(R.id.tx_money, TextView.class);
            // The price string is shown without the currency prefix or the decimal formatting that
            // the old price gets.
            tx_money.setText(dataBean.getPrice());
            TextView tx_old_price = holder.findView(R.id.tx_old_price, TextView.class);
            String goodOriPrice = dataBean.getGoodOriPrice();
            if (!TextUtils.isEmpty(goodOriPrice)){
                try {
                    // A numeric price is shown with two decimals, e.g. "12.5" becomes "12.50"; a
                    // non-numeric one is shown unchanged.
                    tx_old_price.setText(context.getString(R.string.yuan_)+String.format("%.2f",Double.valueOf(goodOriPrice)));
                }catch (Exception e){
                    // Any parse failure, for example "abc", falls back here, and the currency
                    // prefix is kept.
                    tx_old_price.setText(context.getString(R.string.yuan_)+goodOriPrice);
                }
            } else {
                // Cleared so that a recycled card does not show the previous row's old price.
                tx_old_price.setText("");
            }
            // Applied on every bind, so the strike-through stays even when the old price is empty.
            tx_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


            LinearLayout lin_roll = holder.findView(R.id.lin_roll,LinearLayout.class);
            ImageView img_sel = holder.findView(R.id.img_sel,ImageView.class);
            // Exactly one row matches selectedPosition; a position outside the list highlights
            // nothing.
            if (selectedPosition==position){
                // The background and the check icon always change together, so a card never shows
                // the selected background with the unchecked icon.
                lin_roll.setBackgroundResource(R.drawable.card_bg_sel);
                img_sel.setImageResource(R.mipmap.ic_check_s);
            }else {
                lin_roll.setBackgroundResource(R.drawable.card_bg);
                img_sel.setImageResource(R.mipmap.ic_unchecked_q);
            }
        }
    }



    /**
     * 获取Item布局的ID
     *
     * @param position Item位置
     * @return Item布局ID
     */
    @Override
    public int getLayoutId(int position) {
        // Every card uses the same layout whatever its position.
        return R.layout.card_item;
    }
}
