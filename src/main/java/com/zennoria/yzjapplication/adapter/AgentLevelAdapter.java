/*
 * Binds a list of Agent_Level_Bean.ContentBean entries into power_item rows. Each row shows an
 * icon loaded by URL, a title taken from the bean's desc and a message taken from its content. The
 * two texts are coloured by the bean's isProfit flag. The list is supplied at construction or
 * swapped later by setData.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Agent_Level_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class AgentLevelAdapter extends BaseListAdapter<Agent_Level_Bean.ContentBean> {

    public AgentLevelAdapter(Context context, List<Agent_Level_Bean.ContentBean> contentBeans) {
        this.context = context;
        this.items = contentBeans;
    }

    /**
     * Only replaces the list reference. Nothing here calls notifyDataSetChanged, so the caller
     * must do so for the view to refresh.
     */
    public void setData(List<Agent_Level_Bean.ContentBean> contentBeans) {
        this.items = contentBeans;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Agent_Level_Bean.ContentBean contentBean = items.get(position);
        if (contentBean != null) {
            ImageLoader.loadImage(context, contentBean.getIcon(), holder.findView(R.id.img, ImageView.class));
            TextView tx_title = holder.findView(R.id.tx_title, TextView.class);
            tx_title.setText(contentBean.getDesc());
            TextView tx_msg = holder.findView(R.id.tx_msg, TextView.class);
            tx_msg.setText(contentBean.getContent());
            // Only the exact string "1" picks the darker pair (title black, message gray_new_del).
            // Null, empty or any other value greys both texts with gray_new. Both texts are
            // coloured in each branch, so a row's colours never depend on what was bound to it
            // before.
            String isProfit = contentBean.getIsProfit();
            if (!TextUtils.isEmpty(isProfit) && isProfit.equals("1")) {
                tx_title.setTextColor(context.getResources().getColor(R.color.black));
                tx_msg.setTextColor(context.getResources().getColor(R.color.gray_new_del));
            } else {
                tx_title.setTextColor(context.getResources().getColor(R.color.gray_new));
                tx_msg.setTextColor(context.getResources().getColor(R.color.gray_new));
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.power_item;
    }
}
