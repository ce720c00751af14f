/*
 * Renders each ad group as a row with a title header and a nested MyList of that group's entries,
 * which gets a new SingleAdAdapter on every bind. bindView wires the nested list so that a tap
 * opens New_Add_Activity to edit the entry and a long press reports the entry id to the
 * OnAdIdSelectListener. The header's view tags carry an expanded flag and the nested list, so the
 * one shared onClick can toggle the list that belongs to the tapped row.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.New_Add_Activity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.AD_Bean_Sub;
import com.zennoria.yzjapplication.custom.MyList;

import java.util.List;

public class AdListAdapter extends BaseListAdapter<AD_Bean_Sub> implements View.OnClickListener {

    /**
     * Receives ids from long presses; while it is null, long presses report nothing.
     */
    public OnAdIdSelectListener listener;
    /**
     * Passed on to the edit screen as the "isDL" extra; the adapter does not act on it.
     */
    private boolean deletable;

    public AdListAdapter(Context context, boolean deletable) {
        this.context = context;
        this.deletable = deletable;
    }

    public void setDataList(List<AD_Bean_Sub> items) {
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder cachedViewHolder, int i) {

        final AD_Bean_Sub sub = items.get(i);
        if (sub != null) {
            MyList myList = cachedViewHolder.findView(R.id.my_list, MyList.class);
            TextView nameView = cachedViewHolder.findView(R.id.tx_title, TextView.class);
            RelativeLayout top = cachedViewHolder.findView(R.id.rel_top, RelativeLayout.class);
            ImageView selView = cachedViewHolder.findView(R.id.img_sel, ImageView.class);


            final String name = sub.getName();

            nameView.setText(name);

            // Captured by both item listeners, so a nested-list position indexes straight into
            // this group's entries.
            final List<AD_Bean_Sub.ListBean> list = sub.getList();
            if (list != null && list.size() > 0) {
                myList.setVisibility(View.VISIBLE);
                SingleAdAdapter single = new SingleAdAdapter(context, list);
                myList.setAdapter(single);
            } else {
                myList.setVisibility(View.GONE);
            }

            // Returning true consumes the long press, so the item click below does not also open
            // the editor; entries with an empty id are not reported.
            myList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        AD_Bean_Sub.ListBean listBean = list.get(i);
                        if (listBean != null) {

                            String id = listBean.getId();
                            if (!TextUtils.isEmpty(id)) {

                                if (listener != null) {
                                    listener.onIdSelected(id);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    return true;
                }
            });

            // Any failure while looking up the entry or starting the activity is swallowed, so the
            // tap simply does nothing.
            myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        AD_Bean_Sub.ListBean listBean = list.get(i);

                        context.startActivity(new Intent(context, New_Add_Activity.class).putExtra("AD_Bean_Sub", listBean).putExtra("AD_Bean_name", name).putExtra("isDL", deletable).putExtra("isEdit", true));
                    } catch (Exception e) {

                    }
                }
            });

            // The flag is reset to true on every bind, meaning the list counts as shown, so the
            // first header tap after a bind hides it.
            top.setTag(R.id.tag_first, true);
            top.setTag(R.id.tag_second, myList);


            top.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_top:

                // Reads the per-row state that bindView stored, because this one listener serves
                // every header. Example: flag true sets the list GONE and stores false; the next
                // tap sets it VISIBLE and stores true again.
                boolean isG = (boolean) view.getTag(R.id.tag_first);
                MyList lv = (MyList) view.getTag(R.id.tag_second);
                if (isG) {

                    lv.setVisibility(View.GONE);
                } else {
                    lv.setVisibility(View.VISIBLE);

                }
                view.setTag(R.id.tag_first, !isG);

                break;
        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.ad_list_item;
    }

    public void setListener(OnAdIdSelectListener listener) {
        this.listener = listener;
    }

    public interface OnAdIdSelectListener {
        void onIdSelected(String id);
    }


}
