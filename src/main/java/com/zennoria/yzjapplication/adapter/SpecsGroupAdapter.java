/*
 * Binds spec attributes into R.layout.norms_item rows, each with the attribute name and a
 * MyGridview of its options driven by a SpecsAdapter. A click on an option goes to that row's own
 * SpecsAdapter through setSelection, with the index inside that attribute's option list. The list
 * given to the constructor is the only list the adapter reads, since there is no setter.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Specs_Bean;
import com.zennoria.yzjapplication.custom.MyGridview;

import java.util.List;

/**
 * One row per spec attribute: a name plus a grid of its options. The adapter works on the given
 * list directly, without copying it.
 */
public class SpecsGroupAdapter extends BaseListAdapter<Specs_Bean> {

    public SpecsGroupAdapter(Context context, List<Specs_Bean> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Specs_Bean specs_bean = items.get(position);
        if (specs_bean != null) {
            holder.findView(R.id.name, TextView.class).setText(specs_bean.getAtt_name());
            final List<Specs_Bean.OptionBean> option = specs_bean.getOption();
            // Attributes with no options leave the grid untouched, so a recycled row keeps the
            // previous attribute's adapter and click listener.
            if (option != null && option.size() > 0) {
                MyGridview mygridview = holder.findView(R.id.gridView, MyGridview.class);
                // A new option adapter and click listener are built on every bind. The selection
                // state therefore lives in the OptionBean objects, not in the adapter.
                final SpecsAdapter adapter = new SpecsAdapter(context, option);
                // Setting a new adapter on each bind makes the grid rebuild its cells from this
                // attribute's options.
                mygridview.setAdapter(adapter);
                mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (adapter != null) {
                            // The option index shadows the outer row position. The adapter
                            // receives the index within this attribute's options.
                            adapter.setSelection(position, true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.norms_item;
    }
}
