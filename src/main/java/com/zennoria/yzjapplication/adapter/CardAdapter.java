/*
 * Shows a list of point cards: each row shows the card number, batch number, score and status
 * text, and colors the status by its code. Callers supply data through setList, then grow it with
 * addList or empty it with clear, which act on the same list object the adapter holds.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SJ_jf_CardBean;

import java.util.List;

/**
 * 积分卡列表适配器
 */
public class CardAdapter extends BaseListAdapter<SJ_jf_CardBean.DataBeanX.DataBean> {

    public CardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself, so later addList and clear calls change that same
     * list.
     */
    public void setList(List<SJ_jf_CardBean.DataBeanX.DataBean> items) {
        this.items = items;
    }

    public void addList(List<SJ_jf_CardBean.DataBeanX.DataBean> list) {
        items.addAll(list);
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_card_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        SJ_jf_CardBean.DataBeanX.DataBean item = items.get(position);
        if (item != null) {
            // Each label is a string resource prefix followed by the raw field value, while the
            // score puts its unit resource after the number.
            holder.findView(R.id.tx_card_num, TextView.class).setText(context.getString(R.string.card_number_p) + item.getCard_num());
            holder.findView(R.id.tx_card_pwd, TextView.class).setText(context.getString(R.string.card_number_s) + item.getBatch_num());
            holder.findView(R.id.tx_page, TextView.class).setText(item.getScore() + context.getString(R.string.jf));
            TextView tv = holder.findView(R.id.tx_the_state, TextView.class);
            tv.setText(item.getC_status());

            // Status codes 3 and 4 get the err color and any other non-empty code gets green_co;
            // an empty or null code leaves whatever color the view already had.
            String state = item.getStatus();
            if (!TextUtils.isEmpty(state)) {
                if (state.equals("3") || state.equals("4")) {
                    tv.setTextColor(context.getResources().getColor(R.color.err));
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.green_co));
                }
            }
        }
    }
}
