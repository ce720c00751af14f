/*
 * Binds shipping-state entries into list rows, each showing a status message and a time; the first
 * row is coloured green and the rest grey.
 */
package com.zennoria.yzjapplication.exchange;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.WuLiu_Bean;

import java.util.List;

public class WuLiuAdapter extends BaseListAdapter<WuLiu_Bean.DataBean.ShippingStateBean> {

    public WuLiuAdapter(Context context, List<WuLiu_Bean.DataBean.ShippingStateBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.wuliu_item;
    }

    @Override
    public void bindView(CachedViewHolder cache, int position) {
        WuLiu_Bean.DataBean.ShippingStateBean item = items.get(position);
        if (item == null) {
            return;
        }
        cache.findView(R.id.msg, TextView.class).setText(item.getStatus());
        cache.findView(R.id.time, TextView.class).setText(item.getTime());
        TextView textView = cache.findView(R.id.dian, TextView.class);
        // Position 0 is the entry highlighted in green, so the order of the caller's list decides
        // which state stands out. For example, a three-entry list paints row 0 green and rows 1
        // and 2 grey.
        if (position == 0) {
            textView.setTextColor(context.getResources().getColor(R.color.green));
            cache.findView(R.id.msg, TextView.class).setTextColor(context.getResources().getColor(R.color.green));
            cache.findView(R.id.time, TextView.class).setTextColor(context.getResources().getColor(R.color.green));
        } else {
            // Colours are set in both branches because row views are reused. In these rows the
            // time uses a different grey resource from the dot and the message.
            textView.setTextColor(context.getResources().getColor(R.color.gray_del));
            cache.findView(R.id.msg, TextView.class).setTextColor(context.getResources().getColor(R.color.gray_del));
            cache.findView(R.id.time, TextView.class).setTextColor(context.getResources().getColor(R.color.gray_));
        }
    }
}
