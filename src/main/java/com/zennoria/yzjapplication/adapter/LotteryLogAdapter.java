/*
 * Shows Lottery_Log_Bean records in lottery_log_item rows with a rounded icon, title, time and an
 * action button. ctype decides whether the button is shown and what a tap does: "3" hands the bean
 * to OnLotteryClickListener, and "4" opens Lottery_SJ_MsgActivity with the bean as the dataBean
 * extra. status decides the button's state: "0" shows back_money and enables it, and any other
 * non-empty status shows back_money_get and disables it.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Lottery_SJ_MsgActivity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Lottery_Log_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * 中奖记录
 */
public class LotteryLogAdapter extends BaseListAdapter<Lottery_Log_Bean> {
    /**
     * Read when the button is tapped; while it is null, taps on ctype "3" rows do nothing.
     */
    private OnLotteryClickListener listener;

    public LotteryLogAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Lottery_Log_Bean> items) {
        this.items = items;
    }


    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        final Lottery_Log_Bean bean = items.get(position);
        if (bean != null) {
            ImageLoader.loadRoundedImageCached(context, bean.getIcon(), viewHolder.findView(R.id.img, ImageView.class), 10);
            viewHolder.findView(R.id.name, TextView.class).setText(bean.getTitle());
            viewHolder.findView(R.id.time, TextView.class).setText(bean.getCreate_at());
            final TextView finishView = viewHolder.findView(R.id.finish, TextView.class);

            final String ctype = bean.getCtype();
            String status = bean.getStatus();

            // ctype "1" and "2" hide the button but keep its space (INVISIBLE), and any other
            // non-empty ctype shows it. An empty ctype sets no visibility in this bind.
            if (!TextUtils.isEmpty(ctype)) {

                if (ctype.equals("1") || ctype.equals("2")) {
                    finishView.setVisibility(View.INVISIBLE);

                } else {
                    finishView.setVisibility(View.VISIBLE);
                }

            }


            // A disabled view does not fire clicks, so the listener below acts only on rows whose
            // status is "0".
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("0")) {
                    finishView.setBackgroundResource(R.drawable.sel_bg);
                    finishView.setText(context.getString(R.string.back_money));
                    finishView.setEnabled(true);

                } else {
                    finishView.setBackgroundResource(R.drawable.sel_un_bg);
                    finishView.setText(context.getString(R.string.back_money_get));
                    finishView.setEnabled(false);
                }

            }

            finishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any ctype other than "3" or "4" makes the tap do nothing.
                    if (!TextUtils.isEmpty(ctype)) {
                        if (ctype.equals("3")) {
                            if (listener != null) {
                                listener.onLotteryClick(bean);
                            }

                        } else if(ctype.equals("4")){
                            context.startActivity(new Intent(context, Lottery_SJ_MsgActivity.class)
                                    .putExtra("dataBean",bean));
                        }

                    }

                }
            });

        }


    }

    public void setListener(OnLotteryClickListener l) {
        this.listener = l;

    }

    public interface OnLotteryClickListener {
        void onLotteryClick(Lottery_Log_Bean bean);

    }


    @Override
    public int getLayoutId(int position) {
        return R.layout.lottery_log_item;
    }
}
