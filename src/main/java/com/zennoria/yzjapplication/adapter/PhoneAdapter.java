/*
 * Lists contacts with their phone number and name. Tapping a row's call area hands that row's name
 * and number to CallManager.callOut to place a call.
 */
package com.zennoria.yzjapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Phone_Bean;
import com.zennoria.yzjapplication.tools.CallManager;

import java.util.List;

public class PhoneAdapter extends BaseListAdapter<Phone_Bean> {

    public PhoneAdapter(Context context, List<Phone_Bean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * With this constructor, items stays unset until setData is called.
     */
    public PhoneAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list without a refresh, so the caller must notify the view.
     */
    public void setData(List<Phone_Bean> list) {
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Phone_Bean bean = items.get(position);
        if (bean != null) {
            LinearLayout lin_call = holder.findView(R.id.lin_call, LinearLayout.class);
            final String phone = bean.getPhone();
            final String name = bean.getName();
            holder.findView(R.id.tx_num, TextView.class).setText(phone);
            holder.findView(R.id.tx_name, TextView.class).setText(name);

            // The listener is set again per bind, so it captures this row's name and phone.
            lin_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is cast to Activity here, so the adapter must be built with an
                    // Activity or the tap throws ClassCastException.
                    new CallManager((Activity) context).callOut(name, phone, false);
                }
            });
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.add_sel_item;
    }
}
