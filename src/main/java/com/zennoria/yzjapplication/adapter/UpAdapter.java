/*
 * Lists upgrade requirements, each with an icon chosen by its type, a title, a description and a
 * finish button. The adapter itself is the click listener for every open button. bindView stores
 * the row's type, the shared extraTag and the row's url as view tags on the button. onClick reads
 * them back and passes them to UpgradeDispatcher.dispatchTaskClicked. A status of 0 marks a row as
 * open; any other status shows a disabled, finished button.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Up_Bean;
import com.zennoria.yzjapplication.callback.UpgradeDispatcher;

import java.util.List;

public class UpAdapter extends BaseListAdapter<Up_Bean.DataBean.ListBean> implements View.OnClickListener {

    /**
     * Given once at construction, the same for every row, and passed as the second argument of
     * each dispatch.
     */
    private String extraTag;

    public UpAdapter(Context context, List<Up_Bean.DataBean.ListBean> items, String extraTag) {
        this.items = items;
        this.context = context;
        this.extraTag = extraTag;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.up_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Up_Bean.DataBean.ListBean bean = items.get(position);
        if (bean != null) {
            String type = bean.getType();
            final String url = bean.getUrl();
            int status = bean.getStatus();
            holder.findView(R.id.tx_title, TextView.class).setText(bean.getType_name());
            holder.findView(R.id.tx_do, TextView.class).setText(bean.getType_con());
            // Default icon. The "price" case does not change img, so price rows show ic_order1.
            int img = R.mipmap.ic_order1;

            // The types fans, order and commission show lin_msg, and price hides it. Any other
            // type gets ic_fans1 and leaves lin_msg as the recycled view had it.
            switch (type) {
                case "fans":
                    img = R.mipmap.ic_fans1;
                    holder.findView(R.id.lin_msg, LinearLayout.class).setVisibility(View.VISIBLE);
                    break;
                case "order":
                    img = R.mipmap.ic_order1;
                    holder.findView(R.id.lin_msg, LinearLayout.class).setVisibility(View.VISIBLE);
                    break;
                case "commission":
                    img = R.mipmap.ic_reward1;
                    holder.findView(R.id.lin_msg, LinearLayout.class).setVisibility(View.VISIBLE);
                    break;
                case "price":
                    holder.findView(R.id.lin_msg, LinearLayout.class).setVisibility(View.GONE);
                    break;
                default:
                    img = R.mipmap.ic_fans1;
                    break;
            }
            holder.findView(R.id.img_icon, ImageView.class).setImageResource(img);

//          0:未完成 ；1:已完成
            if (status == 0) {
                holder.findView(R.id.tx_finish, TextView.class).setBackgroundResource(R.drawable.radio_yellow);
                holder.findView(R.id.tx_finish, TextView.class).setText(context.getString(R.string.go_finish));
                holder.findView(R.id.tx_finish, TextView.class).setOnClickListener(this);
                holder.findView(R.id.tx_finish, TextView.class).setEnabled(true);
                // The tags carry this row's data because one listener serves all rows: tag_first
                // holds the type, tag_second holds extraTag and tag_three holds the url.
                holder.findView(R.id.tx_finish, TextView.class).setTag(R.id.tag_first, type);
                holder.findView(R.id.tx_finish, TextView.class).setTag(R.id.tag_second, extraTag);
                holder.findView(R.id.tx_finish, TextView.class).setTag(R.id.tag_three, url);
            } else {
                // Finished rows keep any old listener and tags, but the disabled button can no
                // longer be clicked.
                holder.findView(R.id.tx_finish, TextView.class).setBackgroundResource(R.drawable.task_bg_sel);
                holder.findView(R.id.tx_finish, TextView.class).setText(context.getString(R.string.finished));
                holder.findView(R.id.tx_finish, TextView.class).setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the tx_finish button is registered with this listener, so it is the only id
        // handled.
        switch (v.getId()) {
            case R.id.tx_finish:
                // The tags are read back in the order they were set and cast to String: type,
                // extraTag, url.
                UpgradeDispatcher.dispatchTaskClicked((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second), (String) v.getTag(R.id.tag_three));
                break;
        }
    }

}
