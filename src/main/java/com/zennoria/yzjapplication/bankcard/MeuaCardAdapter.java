/*
 * Fills each category cell with the category's name and image and opens BankCard_MeuaActivity for
 * that category on tap. context and items are inherited fields set by the constructor. bindView
 * finds its views through the CachedViewHolder, and every position uses the same layout.
 */
package com.zennoria.yzjapplication.bankcard;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Bank_MeuaBean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class MeuaCardAdapter extends BaseListAdapter<Bank_MeuaBean.DataBean>{
    public MeuaCardAdapter(Context context, List<Bank_MeuaBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Bank_MeuaBean.DataBean item = items.get(position);
        // Null items are not bound.
        if (item != null) {
            holder.findView(R.id.tx_title, TextView.class).setText(item.getName());
            ImageLoader.loadImageWithLoading(context, item.getImage(), holder.findView(R.id.img, CircleImageView.class));
            holder.findView(R.id.lin_roll, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // cname becomes the list screen's title and cid its category filter;
                        // without cid that screen loads nothing. Any exception from starting it is
                        // caught and ignored.
                        context.startActivity(new Intent(context, BankCard_MeuaActivity.class)
                                .putExtra("cname",item.getName())
                                .putExtra("cid",item.getId()));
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
