/*
 * Binds category entries from TBbean.DataBean into meua_item_page rows through BaseListAdapter and
 * CachedViewHolder. Each row shows the entry's name and image. A tap opens
 * Meua_Cat_CommodyActivity with the entry's name and cid, together with the type and market codes
 * fixed at construction. All rows of one adapter therefore pass the same market and type.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Meua_Cat_CommodyActivity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class CommodityCategoryAdapter extends BaseListAdapter<TBbean.DataBean> {
    private String typeCode;
    private String marketCode;

    public CommodityCategoryAdapter(Context context, List<TBbean.DataBean> items, String typeCode, String marketCode) {
        this.context = context;
        // Keeps the caller's list object itself, so changes the caller makes appear once the list
        // is refreshed.
        this.items = items;
        this.typeCode = typeCode;
        this.marketCode = marketCode;
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        final TBbean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            viewHolder.findView(R.id.tx_title, TextView.class).setText(dataBean.getName());
            ImageLoader.loadImageWithLoading(context, dataBean.getImage(), viewHolder.findView(R.id.img, ImageView.class));

            viewHolder.findView(R.id.lin_roll, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from startActivity is caught and ignored, and the tap then has
                    // no visible effect.
                    try {
                        context.startActivity(new Intent(context, Meua_Cat_CommodyActivity.class)
                                .putExtra("the_code", dataBean.getName())
                                .putExtra("cid", dataBean.getCid())
                                .putExtra("market_code", marketCode)
                                .putExtra("type_code", typeCode));
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.meua_item_page;
    }
}
