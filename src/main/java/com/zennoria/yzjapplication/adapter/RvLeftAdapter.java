/*
 * Draws a left-hand list of category names with one highlighted row, the one at selectedIndex.
 * That row gets a white background, red bold text and a visible divider, and the other rows are
 * gray. selectedIndex is public and starts at 0, and a change to it shows only when rows are
 * rebound.
 */
package com.zennoria.yzjapplication.adapter;

import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseRecAdapter;
import com.zennoria.yzjapplication.base.BaseRecViewHolder;

import java.util.List;

public class RvLeftAdapter extends BaseRecAdapter<String, RvLeftAdapter.LeftViewHolder> {
    public int selectedIndex = 0;
    public RvLeftAdapter(List<String> dataList) {
        super(dataList);
    }

    @Override
    public LeftViewHolder createViewHolder() {
        return new LeftViewHolder(inflateRow(R.layout.re_left_item));
    }

    @Override
    public void bindItem(LeftViewHolder holder, String item, int position) {
        holder.text.setText(item);
        // Both branches set every style, because a recycled holder may still carry the highlighted
        // look from another position.
        if (selectedIndex == position) {
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.text.setTextColor(context.getResources().getColor(R.color.red3));
            holder.text.getPaint().setFakeBoldText(true);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.gray_lift));
            holder.text.setTextColor(context.getResources().getColor(R.color.gray_new_lift));
            holder.text.getPaint().setFakeBoldText(false);
            holder.divider.setVisibility(View.GONE);
        }
    }

    class LeftViewHolder extends BaseRecViewHolder {

        public View itemView;
        public TextView text;
        public View divider;

        public LeftViewHolder(View inflate) {
            super(inflate);
            itemView = inflate;
            text = inflate.findViewById(R.id.tx_txt);
            divider = inflate.findViewById(R.id.view_v);
        }
    }
}
