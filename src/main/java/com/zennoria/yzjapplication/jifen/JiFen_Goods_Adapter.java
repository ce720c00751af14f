/*
 * Binds each goods entry to a row of the jifen_goods_item layout. Each row shows the first picture
 * with rounded corners, the short title, score, retail value, sales number, goods number and a
 * shelf-status icon.
 */
package com.zennoria.yzjapplication.jifen;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class JiFen_Goods_Adapter extends BaseListAdapter<Exchange_Goods_Bean.DataBeanX.DataBean> {

    /**
     * Keeps the caller's list by reference. A caller that appends to that same list and then
     * notifies the adapter sees the new rows without calling setGoods.
     */
    public JiFen_Goods_Adapter(Context context, List<Exchange_Goods_Bean.DataBeanX.DataBean> Goods) {
        this.context = context;
        this.items = Goods;
    }

    /**
     * Only swaps the list and does not notify. The caller must call notifyDataSetChanged
     * afterwards, as JiFen_DH_Fragment does after a page-1 load.
     */
    public void setGoods(List<Exchange_Goods_Bean.DataBeanX.DataBean> Goods) {
        this.items = Goods;
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.jifen_goods_item;
    }


    @Override
    public void bindView(final CachedViewHolder holder, final int position) {
        final Exchange_Goods_Bean.DataBeanX.DataBean goods = items.get(position);
        // A null entry is skipped, leaving the row's views as they were.
        if (goods != null) {
            List<String> goods_pic = goods.getGoods_pic();
            // Only the first picture is used, with 14 passed as the rounding argument. A null or
            // empty picture list loads no image.
            if (goods_pic != null && goods_pic.size() > 0) {
                ImageLoader.loadRoundedImage(context, goods_pic.get(0), holder.findView(R.id.img_pic, ImageView.class), 14);

            }


            TextView dateTv = holder.findView(R.id.tx_title, TextView.class);
            dateTv.setText(goods.getShort_title());
            TextView jf_num = holder.findView(R.id.jf_num, TextView.class);
            jf_num.setText(goods.getScore());
            TextView price = holder.findView(R.id.old_price, TextView.class);
            price.setText(goods.getGoodRetail());
            TextView salenum = holder.findView(R.id.sale_num, TextView.class);
            salenum.setText(goods.getSales_num());
            TextView goods_num = holder.findView(R.id.all_num, TextView.class);
            goods_num.setText(goods.getGoods_num());
            ImageView status_img = holder.findView(R.id.img_shop, ImageView.class);
            String status = goods.getStatus();
            // Status "1" shows the upper-shelf icon and any other non-empty value shows the
            // lower-shelf icon. A null or empty status leaves the icon untouched.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("1")) {
                    status_img.setImageResource(R.mipmap.ic_uppershelf);
                } else {
                    status_img.setImageResource(R.mipmap.ic_lowershelf);
                }

            }

        }

    }


}
