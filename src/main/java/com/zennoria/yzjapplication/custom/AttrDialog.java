/*
 * Shows the goods' first picture, title and score above a list of attribute groups, and records
 * the latest option picked in each group. On OK it turns those picks into the listener's three
 * forms and then closes. The dialog registers itself with the adapter as its AttrSelectListener,
 * so every pick lands in the shared selected map. The cancel icon closes the dialog without
 * notifying anyone.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.AttrAdapter;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a goods' attributes (one option per attribute group) for an exchange; OK hands the
 * choice to the listener: the chosen options as a label ("红色 XL"), as "group:option" pairs, and
 * as a map from group to option.
 */
public class AttrDialog extends Dialog implements AttrAdapter.AttrSelectListener {
    /**
     * Maps group id to the most recently picked option. A second pick in the same group replaces
     * the first, so each group holds at most one option.
     */
    private final HashMap<String, String> selected = new HashMap<>();
    private final List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr> groups;
    private OnAttrDialogListener listener;

    public AttrDialog(Context context, Exchange_Goods_Bean.DataBeanX.DataBean goods) {
        super(context, R.style.mdialog);
        View content = LayoutInflater.from(context).inflate(R.layout.attr_dialog, null);
        groups = goods.getGoods_attr();
        // Only the first picture is shown. With no pictures, the image view keeps what the layout
        // gives it.
        if (goods.getGoods_pic() != null && goods.getGoods_pic().size() > 0) {
            ImageLoader.loadImage(context, goods.getGoods_pic().get(0), (ImageView) content.findViewById(R.id.img_goods));
        }
        ((TextView) content.findViewById(R.id.tx_title)).setText(goods.getGoods_title());
        ((TextView) content.findViewById(R.id.tx_price)).setText(goods.getScore());
        AttrAdapter adapter = new AttrAdapter(context, groups);
        adapter.setListener(this);
        ((ListView) content.findViewById(R.id.attr_list)).setAdapter(adapter);
        content.findViewById(R.id.img_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.findViewById(R.id.tx_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        setContentView(content);
    }

    @Override
    public void onAttrSelected(String attrId, String optionId) {
        selected.put(attrId, optionId);
    }

    private void confirm() {
        StringBuilder label = new StringBuilder();
        StringBuilder info = new StringBuilder();
        if (groups != null) {
            // Groups are walked in list order, not pick order. With picks {g1: 红色, g2: XL} the
            // label is "红色 XL" and info is "g1:红色,g2:XL", whichever was tapped first. Groups with
            // no pick are skipped.
            for (Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr group : groups) {
                String option = selected.get(group.getId());
                if (TextUtils.isEmpty(option)) continue;
                // A separator goes before every entry except the first one written, so skipped
                // groups leave no leading or doubled space or comma.
                if (label.length() > 0) {
                    label.append(' ');
                    info.append(',');
                }
                label.append(option);
                info.append(group.getId()).append(':').append(option);
            }
        }
        dismiss();
        // The listener gets a copy of the map, so later picks do not change it. With no listener
        // set, the choice is dropped.
        if (listener != null) listener.onAttrSelected(label.toString(), info.toString(), new HashMap<>(selected));
    }

    public void setListener(OnAttrDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Has the same effect as setListener; whichever runs last wins.
     */
    public void setOnAttrDialogListener(OnAttrDialogListener listener) {
        this.listener = listener;
    }

    /** Hears the chosen attributes; screens implement it under either of its two names. */
    public interface OnAttrDialogListener {
        /**
         * Forwards to onSpecSelected, so an implementation may override either name and still be
         * called.
         */
        default void onAttrSelected(String label, String info, HashMap<String, String> map) {
            onSpecSelected(label, info, map);
        }

        default void onSpecSelected(String label, String info, HashMap<String, String> map) {
        }
    }
}
