/*
 * Binds Agent_Level_Bean entries to rows showing a title and a description. Only the row at
 * selectedPosition is drawn in the gold highlighted style, and the rest use the plain style. The
 * caller moves the highlight with setSelectedPosition, which redraws the whole list.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Agent_Level_Bean;

import java.util.List;

/**
 * Level picker that highlights one row; position 0 is selected until setSelectedPosition is
 * called.
 */
public class AgentLevelSelectAdapter extends BaseListAdapter<Agent_Level_Bean> {
    /**
     * An index into items that is never checked against the list size; a value past the end
     * highlights no row.
     */
    private int selectedPosition = 0;

    public AgentLevelSelectAdapter(Context context, List<Agent_Level_Bean> list) {
        this.items = list;
        this.context = context;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged;
     * selectedPosition keeps its old index in the new list.
     */
    public void setData(List<Agent_Level_Bean> list) {
        this.items = list;
    }

    /**
     * Refreshes every row so the old highlight is cleared along with the new one being drawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // A null entry leaves the recycled row as it was.
        final Agent_Level_Bean bean = items.get(position);
        if (bean != null) {
            RelativeLayout rel_root = holder.findView(R.id.rel_root, RelativeLayout.class);
            ImageView imgView = holder.findView(R.id.img, ImageView.class);
            TextView name = holder.findView(R.id.name, TextView.class);
            TextView msg = holder.findView(R.id.msg, TextView.class);
            name.setText(bean.getTitle());//名字
            msg.setText(bean.getDsc());//信息
            // Both branches set every styled view so that recycled rows never keep the other
            // state.
            if (selectedPosition == position) {
                rel_root.setBackgroundResource(R.drawable.agent_level_bg);
                imgView.setImageResource(R.mipmap.agent_level_icon);
                name.setTextColor(context.getResources().getColor(R.color.gold_level));
                msg.setTextColor(context.getResources().getColor(R.color.gold_level));
            } else {
                rel_root.setBackgroundResource(R.drawable.agent_level_nor_bg);
                imgView.setImageResource(R.mipmap.agent_level_nor);
                name.setTextColor(context.getResources().getColor(R.color.black));
                msg.setTextColor(context.getResources().getColor(R.color.gray_2));
            }
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.agent_level_item;
    }
}
