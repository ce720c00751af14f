/*
 * Lists shipping addresses from the ex_locat_item layout, showing the recipient name, phone and
 * address, plus a default tag when the entry's is_default is "1". Tapping the edit icon reports
 * the row's position to the listener set with setOnEditListener. setItems stores the given list
 * itself and clear empties it in place, so both act on the caller's list.
 */
package com.zennoria.yzjapplication.exchange;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;

import java.util.List;

public class LocationListAdapter extends BaseListAdapter<Ex_Locat_List_Bean.DataBean> {
    private OnEditClickListener listener;

    public LocationListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Ex_Locat_List_Bean.DataBean> dataList) {
        items = dataList;
    }

    public void clear() {
        items.clear();
    }

    @Override
    public void bindView(CachedViewHolder holder, final int position) {
        Ex_Locat_List_Bean.DataBean bean = items.get(position);
        if (bean != null) {
            holder.findView(R.id.tx_name, TextView.class).setText(bean.getShipping_name());
            holder.findView(R.id.tx_phone, TextView.class).setText(bean.getShipping_phone());
            holder.findView(R.id.tx_locat, TextView.class).setText(bean.getShipping_address());
            final ImageView edit = holder.findView(R.id.img_edit, ImageView.class);
            TextView tag_default = holder.findView(R.id.tx_default, TextView.class);
            String is_default = bean.getIs_default();
            // A null or empty is_default leaves the tag's visibility as the reused view had it.
            if (!TextUtils.isEmpty(is_default)) {
                if (is_default.equals("1"))
                    tag_default.setVisibility(View.VISIBLE);
                else tag_default.setVisibility(View.GONE);
            }
            // The position is stored on the view and read back on click, so the listener gets the
            // position from the latest bind.
            edit.setTag(position);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int location = (int) edit.getTag();
                    // Clicks before a listener is set are ignored.
                    if (listener != null)
                        listener.onEditClick(location);
                }
            });
        }
    }

    public void setOnEditListener(OnEditClickListener onEditListener) {
        listener = onEditListener;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.ex_locat_item;
    }

    /**
     * Receives the list position of the row whose edit icon was tapped.
     */
    public interface OnEditClickListener {
        void onEditClick(int position);
    }
}
