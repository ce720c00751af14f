/*
 * Binds product beans into R.layout.item_grid cells. Each bind loads the rounded picture and
 * writes the sales count, price, original price and coupon amount. It then picks a commission line
 * from two fields. Finally it builds the title as a SpannableString whose first character is drawn
 * as a platform icon chosen from ctype. setData swaps the list without refreshing, so the caller
 * notifies the adapter afterwards. The constructor leaves items unassigned, so setData is expected
 * before the grid is shown.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * Grid cell for a product, showing price, original price, commission and a platform icon in front
 * of the title.
 */
public class SearchResultGridAdapter extends BaseListAdapter<CommodyList.DataBean> {

    public SearchResultGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, with no copy and no redraw.
     */
    public void setData(List<CommodyList.DataBean> mList) {
        this.items = mList;
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        // A null item is skipped, so a recycled cell keeps its old content.
        CommodyList.DataBean data = items.get(position);
        if (data != null) {
            // The picture is requested on every bind with corner radius 10, so a recycled cell
            // always switches to this item's image.
            ImageLoader.loadRoundedImage(context, data.getPic(), viewHolder.findView(R.id.img, ImageView.class), 10);
            viewHolder.findView(R.id.people, TextView.class).setText(context.getString(R.string.mouth_sale) + data.getSales_num());
            String coupon = data.getPrice();
            // An empty price leaves whatever text the recycled view last had.
            if (!TextUtils.isEmpty(coupon)) {
                try {
                    // Numeric prices are shown with two decimals, so "9.9" becomes "9.90". Text
                    // that does not parse is shown unchanged.
                    double couponPrice = Double.valueOf(coupon);
                    // String.format without a locale uses the device's default locale, so the
                    // decimal separator follows the device settings.
                    viewHolder.findView(R.id.tx_money, TextView.class).setText(context.getString(R.string.yuan_) + String.format("%.2f", couponPrice));
                } catch (Exception e) {
                    viewHolder.findView(R.id.tx_money, TextView.class).setText(context.getString(R.string.yuan_) + coupon);
                }
            }

            // The coupon amount is shown without parsing, followed by its unit string.
            viewHolder.findView(R.id.quan_num, TextView.class).setText(data.getQuan_price() + context.getString(R.string.much));

            String old_price = data.getOrg_Price();
            // As with the price, an empty original price keeps the old text, and a non-numeric one
            // is shown as is.
            if (!TextUtils.isEmpty(old_price)) {
                try {
                    double old = Double.valueOf(old_price);
                    viewHolder.findView(R.id.tx_old_price, TextView.class).setText(context.getString(R.string.old_price_2) + String.format("%.2f", old));
                } catch (Exception e) {
                    viewHolder.findView(R.id.tx_old_price, TextView.class).setText(context.getString(R.string.old_price_2) + old_price);
                }
            }
            // The flags are set on every bind, even when no price was set, and they replace any
            // other paint flags.
            viewHolder.findView(R.id.tx_old_price, TextView.class).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            //可得佣金
            TextView mZhuan = viewHolder.findView(R.id.zhuan, TextView.class);
            String agent_share_com = data.getAgent_share_com();
            String com = data.getShare_com();
            // The agent commission takes precedence. The plain share commission is used only when
            // the agent commission is empty or equal to "0.00".
            if (!TextUtils.isEmpty(agent_share_com) && !agent_share_com.equals("0.00")) {
                mZhuan.setVisibility(View.VISIBLE);
                mZhuan.setText(context.getString(R.string.zhuan) + agent_share_com + context.getString(R.string.agent_com));
            } else if (!TextUtils.isEmpty(com) && !com.equals("0") && !com.equals("0.00")) {
                mZhuan.setVisibility(View.VISIBLE);
                mZhuan.setText(context.getString(R.string.zhuan) + com + AppConfig.exchangeCouponLabel);
            } else {
                // GONE rather than empty text, so the cell layout takes back the space when there
                // is no commission.
                mZhuan.setVisibility(View.GONE);
            }


            int type = data.getCtype();
            // Any type other than 2, 3 or 4 shows the default icon.
            int iconType = R.mipmap.logo_home_taobao;
            switch (type) {
                case 2://天猫
                    iconType = R.mipmap.logo_home_tamll;
                    break;
                case 3://jd
                    iconType = R.mipmap.logo_home_jd;
                    break;
                case 4://拼多多
                    iconType = R.mipmap.logo_home_pindd;
                    break;
                default:
                    iconType = R.mipmap.logo_home_taobao;
                    break;
            }

            // The two leading spaces reserve room for the icon, and the span covers only the first
            // one.
            SpannableString mSpannableString = new SpannableString("  " + data.getTitle());
            Drawable mDrawable = context.getResources().getDrawable(iconType);
            // Bounds are required, or the ImageSpan has no size and draws nothing.
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            ImageSpan span = new CenteredImageSpan(mDrawable);
            // The span covers index 0 to 1 and replaces the first space with the icon.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from spreading to text inserted at either edge.
            mSpannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.findView(R.id.tx_title, TextView.class).setText(mSpannableString);
        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.item_grid;
    }
}
