/*
 * Shows level-up requirements with a title, a description, a progress bar and a percent label. A
 * pay button appears only on unfinished rows whose type is "price", and tapping it calls
 * onPayClick on the LevelClickListener given to setListener.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Up_Bean;

import java.util.List;

public class UpLevelAdapter extends BaseListAdapter<Up_Bean.DataBean.ListBean> {

    public UpLevelAdapter(Context context, List<Up_Bean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Up_Bean.DataBean.ListBean bean = items.get(position);
        if (bean != null) {
            holder.findView(R.id.title, TextView.class).setText(bean.getType_name());
            holder.findView(R.id.txt, TextView.class).setText(bean.getType_con());
            TextView tx_finish = holder.findView(R.id.tx_finish, TextView.class);
            ProgressBar prigress_bar = holder.findView(R.id.prigress_bar, ProgressBar.class);
            TextView per_num = holder.findView(R.id.per_num, TextView.class);
            String progress = bean.getProgress();
            // An empty progress string leaves the bar and the label as the recycled row had them.
            if (!TextUtils.isEmpty(progress)) {
                try {
                    // The text is parsed as a float and truncated, so "66.7" sets the bar to 66
                    // and the label to 66 followed by R.string.per. Non-numeric text throws, the
                    // exception is swallowed, and both views stay unchanged.
                    int per = (int) Float.valueOf(progress).floatValue();
                    prigress_bar.setProgress(per);
                    per_num.setText(per + context.getString(R.string.per));
                } catch (Exception e) {
                }
            }

            String type = bean.getType();
            int status = bean.getStatus();
            // Status 1 always hides the button. Any other status shows it only for the "price"
            // type.
            if (status == 1) {
                tx_finish.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(type) && type.equals("price")) {
                    tx_finish.setVisibility(View.VISIBLE);
                    tx_finish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at tap time, so a listener set after binding
                            // still receives the tap.
                            if (listener != null) {
                                listener.onPayClick();
                            }
                        }
                    });
                } else {
                    tx_finish.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.up_level_item;
    }

    /**
     * Null until setListener is called; a tap on the pay button then does nothing.
     */
    private LevelClickListener listener;

    public void setListener(LevelClickListener listener) {
        this.listener = listener;
    }

    public interface LevelClickListener {
        void onPayClick();
    }


}
