/*
 * Shows phone numbers in sel_num_item rows. items holds the phones, names holds display names at
 * the same indexes, and phones lists the numbers whose button is hidden. A tap on a row's button
 * hands its phone and name to OnNumSelectListener.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectNumAdapter extends BaseListAdapter<String> {
    private List<String> names = new ArrayList<>();
    private OnNumSelectListener listener;
    private List<String> phones = new ArrayList<>();

    public SelectNumAdapter(Context context) {
        this.context = context;
    }

    /**
     * items and names are matched by index, while phones is only searched by value.
     */
    public void setData(List<String> list, List<String> names, List<String> phones) {
        this.items = list;
        this.names = names;
        this.phones = phones;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final ImageView delete = holder.findView(R.id.img_del, ImageView.class);
        final String phone = items.get(position);
        TextView phoneView = holder.findView(R.id.phone, TextView.class);
        phoneView.setText(phone);
        String tmpName = "";
        // names may be shorter than items, and missing entries show as an empty name. For example,
        // with three phones and two names, the third row has an empty name.
        if (names.size() > (position)) {
            tmpName = names.get(position);
        }
        final String name = tmpName;
        holder.findView(R.id.name, TextView.class).setText(name);

        // A phone found in phones hides the button; any other phone shows it. When phones is
        // empty, visibility is not set here.
        if (phones.size() > 0) {
            if (phones.contains(phone)) {
                delete.setVisibility(View.GONE);
            } else {
                delete.setVisibility(View.VISIBLE);
            }
        }
        // The click listener is set on every bind, even when the button is hidden. The captured
        // phone and name are those of this row.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(phone, name);
                }
            }
        });
    }

    public void setListener(OnNumSelectListener listener) {
        this.listener = listener;
    }

    public interface OnNumSelectListener {
        void onSelect(String phone, String name);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sel_num_item;
    }
}
