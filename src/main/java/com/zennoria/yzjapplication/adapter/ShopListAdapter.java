/*
 * Lists shops. Each recycled row gets a logo, an optional discount tip, the name, several text
 * fields, monthly sales, a strip of five goods with prices and up to three coupon titles. Data is
 * set at construction or replaced with setData. bindView reads only the bean at the given position
 * and shows or hides each section according to what that bean holds.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Level_Discount;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class ShopListAdapter extends BaseListAdapter<SJ_List_Bean.DataBean> {
    public ShopListAdapter(Context context, List<SJ_List_Bean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list reference without notifying, so the list view shows the new data only
     * after notifyDataSetChanged is called.
     */
    public void setData(List<SJ_List_Bean.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        SJ_List_Bean.DataBean bean = items.get(position);
        if (bean != null) {
            ImageView imgIcon = holder.findView(R.id.img_icon, ImageView.class);
            // The logo is used when present. Otherwise pic is used, and if it holds several
            // comma-separated URLs only the first is loaded: "a.jpg,b.jpg" loads "a.jpg". When
            // both are empty, no load is started for this row.
            if (!TextUtils.isEmpty(bean.getLogo())) {
                ImageLoader.loadRoundedImageCached(context, bean.getLogo(),imgIcon, 12);
            }else {
                String sj_icon = bean.getPic();
                if (!TextUtils.isEmpty(sj_icon)) {
                    if (sj_icon.contains(",")) {
                        String[] sj_icons = sj_icon.split(",");
                        if (sj_icons.length > 0) {
                            ImageLoader.loadRoundedImageCached(context, sj_icons[0],imgIcon, 12);
                        }
                    } else {
                        ImageLoader.loadRoundedImageCached(context, sj_icon, imgIcon, 12);
                    }
                }
            }

            TextView txTip = holder.findView(R.id.tx_tip, TextView.class);
            Level_Discount levelDiscount = bean.getLeveldiscount();
            // The tip is shown only when a discount exists and has a non-empty title. Every other
            // case sets GONE, so a recycled row drops an older tip.
            if (levelDiscount != null) {
                String title = levelDiscount.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    txTip.setVisibility(View.VISIBLE);
                    txTip.setText(title);
                } else {
                    txTip.setVisibility(View.GONE);
                }
            } else {
                txTip.setVisibility(View.GONE);
            }
            holder.findView(R.id.tx_txt, TextView.class).setText(bean.getName());
            holder.findView(R.id.tx_sj_host, TextView.class).setText(bean.getShot());
            holder.findView(R.id.sj_locat, TextView.class).setText(bean.getDistance());
            holder.findView(R.id.tx_sj_msg, TextView.class).setText(bean.getDes());
            // Monthly sales are appended to the sale_mon string without formatting.
            holder.findView(R.id.sale_mon, TextView.class).setText(context.getString(R.string.sale_mon) + bean.getSalesNumMon());
            LinearLayout relPic = holder.findView(R.id.rel_pic, LinearLayout.class);
            ImageView imgOne = holder.findView(R.id.sj_pic_1, ImageView.class);
            ImageView imgTwo = holder.findView(R.id.sj_pic_2, ImageView.class);
            ImageView imgThree = holder.findView(R.id.sj_pic_3, ImageView.class);
            ImageView imgFour = holder.findView(R.id.sj_pic_4, ImageView.class);
            ImageView imgFive = holder.findView(R.id.sj_pic_5, ImageView.class);
            RelativeLayout relOne = holder.findView(R.id.rel_1, RelativeLayout.class);
            RelativeLayout relTwo = holder.findView(R.id.rel_2, RelativeLayout.class);
            RelativeLayout relThree = holder.findView(R.id.rel_3, RelativeLayout.class);
            RelativeLayout relFour = holder.findView(R.id.rel_4, RelativeLayout.class);
            RelativeLayout relFive = holder.findView(R.id.rel_5, RelativeLayout.class);
            TextView txOne = holder.findView(R.id.tx_1, TextView.class);
            TextView txTwo = holder.findView(R.id.tx_2, TextView.class);
            TextView txThree = holder.findView(R.id.tx_3, TextView.class);
            TextView txFour = holder.findView(R.id.tx_4, TextView.class);
            TextView txFive = holder.findView(R.id.tx_5, TextView.class);
            // The strip needs at least five goods and shows exactly the first five. With four or
            // fewer, or no list at all, the whole strip is hidden rather than partly filled.
            List<SJ_List_Bean.DataBean.GoodBean> goods = bean.getGood();
            if (goods != null && goods.size() >= 5) {
                relPic.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImageCached(context, goods.get(0).getGpic(), imgOne, 10);
                // Each slot prefers the activity price and falls back to the normal price when the
                // activity price is empty or the text "0". For example, gactPrice "0" with gprice
                // "12.5" shows the yuan_ string followed by "12.5". The same rule repeats for
                // slots two to five.
                String gAPrice = goods.get(0).getGactPrice();
                if (!TextUtils.isEmpty(gAPrice) && !gAPrice.equals("0")) {
                    txOne.setText(context.getString(R.string.yuan_) + gAPrice);
                } else {
                    txOne.setText(context.getString(R.string.yuan_) + goods.get(0).getGprice());
                }
                ImageLoader.loadRoundedImageCached(context, goods.get(1).getGpic(), imgTwo, 10);
                String gBPrice = goods.get(1).getGactPrice();
                if (!TextUtils.isEmpty(gBPrice) && !gBPrice.equals("0")) {
                    txTwo.setText(context.getString(R.string.yuan_) + gBPrice);
                } else {
                    txTwo.setText(context.getString(R.string.yuan_) + goods.get(1).getGprice());
                }
                ImageLoader.loadRoundedImageCached(context, goods.get(2).getGpic(), imgThree, 10);
                String gCPrice = goods.get(2).getGactPrice();
                if (!TextUtils.isEmpty(gCPrice) && !gCPrice.equals("0")) {
                    txThree.setText(context.getString(R.string.yuan_) + gCPrice);
                } else {
                    txThree.setText(context.getString(R.string.yuan_) + goods.get(2).getGprice());
                }
                ImageLoader.loadRoundedImageCached(context, goods.get(3).getGpic(), imgFour, 10);
                String gDPrice = goods.get(3).getGactPrice();
                if (!TextUtils.isEmpty(gDPrice) && !gDPrice.equals("0")) {
                    txFour.setText(context.getString(R.string.yuan_) + gDPrice);
                } else {
                    txFour.setText(context.getString(R.string.yuan_) + goods.get(3).getGprice());
                }
                ImageLoader.loadRoundedImageCached(context, goods.get(4).getGpic(), imgFive, 10);
                String gEPrice = goods.get(4).getGactPrice();
                if (!TextUtils.isEmpty(gEPrice) && !gEPrice.equals("0")) {
                    txFive.setText(context.getString(R.string.yuan_) + gEPrice);
                } else {
                    txFive.setText(context.getString(R.string.yuan_) + goods.get(4).getGprice());
                }
            } else {
                relPic.setVisibility(View.GONE);
            }
            List<SJ_List_Bean.DataBean.ConponBean> quan = bean.getConpon();
            // With one coupon, txt_msg_2 and txt_msg_3 are hidden. With two, txt_msg_2 is shown
            // and txt_msg_3 is hidden. With three or more, both are shown. Coupons past the third
            // are ignored.
            if (quan != null && quan.size() > 0) {
                holder.findView(R.id.rel_quan, LinearLayout.class).setVisibility(View.VISIBLE);

                // The three checks run in order, and later ones overwrite the visibility set by
                // earlier ones. For two coupons, the first check hides txt_msg_2 and the second
                // shows it again.
                if (quan.size() >= 1) {
                    holder.findView(R.id.txt_msg_2, TextView.class).setVisibility(View.GONE);
                    holder.findView(R.id.txt_msg_3, TextView.class).setVisibility(View.GONE);
                    SJ_List_Bean.DataBean.ConponBean one = quan.get(0);
                    // A null coupon leaves that line's text unchanged.
                    if (one != null) {
                        holder.findView(R.id.txt_msg_1, TextView.class).setText(one.getTitle());
                    }
                }
                if (quan.size() >= 2) {
                    holder.findView(R.id.txt_msg_2, TextView.class).setVisibility(View.VISIBLE);
                    holder.findView(R.id.txt_msg_3, TextView.class).setVisibility(View.GONE);
                    SJ_List_Bean.DataBean.ConponBean two = quan.get(1);
                    if (two != null) {
                        holder.findView(R.id.txt_msg_2, TextView.class).setText(two.getTitle());
                    }
                }
                if (quan.size() >= 3) {
                    holder.findView(R.id.txt_msg_2, TextView.class).setVisibility(View.VISIBLE);
                    holder.findView(R.id.txt_msg_3, TextView.class).setVisibility(View.VISIBLE);
                    SJ_List_Bean.DataBean.ConponBean three = quan.get(2);
                    if (three != null) {
                        holder.findView(R.id.txt_msg_3, TextView.class).setText(three.getTitle());
                    }
                }

            } else {
                // An empty or null coupon list hides the whole area, so titles left over from a
                // recycled row are not seen.
                holder.findView(R.id.rel_quan, LinearLayout.class).setVisibility(View.GONE);
            }
        }

    }
}
