/*
 * Lets the user choose product attributes and a quantity, then reports them through
 * SpecConfirmListener. The constructor fills in the price, image and count, and builds the spec
 * text. A given spec is shown as is; otherwise the first child of each attribute group is
 * preselected into the selections map. AttrAdapter reports each choice to onAttrSelected, which
 * updates the map and rebuilds the spec text. The plus and minus buttons edit the count text, and
 * confirm passes the spec text, the count and the map to the listener.
 */
package com.zennoria.yzjapplication.self_show.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Show_Arr_Bean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.self_show.show_adapter.AttrAdapter;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品属性选择
 */
public class ShowArrDialog extends Dialog implements View.OnClickListener, AttrAdapter.AttrSelectListener {


    public SpecConfirmListener listener;
    private Context context;
    private TextView specView;
    private TextView countView;
    /**
     * Maps attribute group id to the chosen value. It is the caller's own map object, so every put
     * here also changes the caller's map, and onConfirm hands back that same object.
     */
    private HashMap<String, String> selections;

    public ShowArrDialog(@NonNull Context context, String spec, String count, String price, String imgUrl, List<Show_Arr_Bean> datas, HashMap<String, String> selections) {
        super(context, R.style.sel_dialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.show_arr_dialog, null);

        TextView price_text = view.findViewById(R.id.price);
        ImageView imageView = view.findViewById(R.id.img_pic);
        ImageView dismiss = view.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(this);

        ImageView cutBtn = view.findViewById(R.id.img_cut);
        ImageView addBtn = view.findViewById(R.id.img_add);
        countView = view.findViewById(R.id.tx_num);
        countView.setText(count);

        specView = view.findViewById(R.id.tx_msg_tag);

        this.selections = selections;
        // When a spec is given, selections is left as passed in. The default-selection loop runs
        // only when spec is empty.
        if (!TextUtils.isEmpty(spec)) {
            if (spec.endsWith("，")) {
                specView.setText(spec.replace("，", ""));
            } else {
                specView.setText(spec);
            }
        } else {
            // A group with no children adds neither text nor a map entry. If no group has
            // children, the spec text stays empty and confirm is refused with a toast.
            if (datas != null && datas.size() > 0) {
                List<String> names = new ArrayList<>();
                for (Show_Arr_Bean arrBean : datas) {
                    List<Show_Arr_Bean.ChildBean> childs = arrBean.getChildren();
                    if (childs != null && childs.size() > 0) {
                        // For example, group A with children [a1, a2] and group B with [b1] give
                        // the map {A: a1, B: b1} and the text "a1，b1".
                        names.add(childs.get(0).getId());
                        this.selections.put(arrBean.getId(), childs.get(0).getId());
                    }
                }
                if (names.size() > 0) {
                    specView.setText(RouteUtils.joinList(names, "，"));
                }
            }

        }


        TextView ok_btn = view.findViewById(R.id.tx_ok);
        ok_btn.setOnClickListener(this);
        cutBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);

        price_text.setText(price);
        ImageLoader.loadRoundedImageCached(context, imgUrl, imageView, 12);

        MyList listView = view.findViewById(R.id.listview);

        // The adapter gets the spec string as passed in, which may be empty, not the default text
        // built above.
        AttrAdapter adapter = new AttrAdapter(context, datas, spec);
        adapter.setOnAttrSelectListener(this);
        listView.setAdapter(adapter);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss:
                dismiss();
                break;

            case R.id.img_add:
                String countS2 = countView.getText().toString();
                if (!TextUtils.isEmpty(countS2)) {
                    // There is no upper bound on the count; "5" becomes "6".
                    int num = Integer.valueOf(countS2);
                    num = num + 1;
                    countView.setText(String.valueOf(num));
                }
                break;
            case R.id.img_cut:
                String countS = countView.getText().toString();
                if (!TextUtils.isEmpty(countS)) {
                    int num = Integer.valueOf(countS);
                    // The count never goes below 1: "1" stays "1", while "3" becomes "2".
                    if (num <= 1) {
                        return;
                    }
                    num = num - 1;
                    countView.setText(String.valueOf(num));
                }
                break;
            case R.id.tx_ok:
                String spec = specView.getText().toString();
                String count = countView.getText().toString();
                // With an empty spec the dialog stays open. Otherwise it closes even when no
                // listener is set.
                if (TextUtils.isEmpty(spec)) {
                    Toast.makeText(context, "请选择商品属性", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(spec, count, selections);
                }
                dismiss();
                break;
        }
    }


    @Override
    public void onAttrSelected(String arr_id, String arr_name) {
        // Putting under the group id replaces any earlier choice, so each group holds one value.
        // The text is then rebuilt from the whole map, in HashMap iteration order rather than the
        // order of taps.
        selections.put(arr_id, arr_name);
        String spec = "";
        for (Map.Entry<String, String> entry : selections.entrySet()) {
            String id = entry.getKey();
            String name = entry.getValue();
            spec = spec + name + "，";
        }
        // The trailing separator is dropped; for example, {A: a1, B: b2} builds "a1，b2，", which
        // becomes "a1，b2".
        if (!TextUtils.isEmpty(spec)) {
            if (spec.endsWith("，")) {
                spec = spec.substring(0, spec.length() - 1);
            }
        }
        specView.setText(spec);
    }


    public void setListener(SpecConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 规格选择回调
     */
    public interface SpecConfirmListener {
        void onConfirm(String spec, String count, HashMap<String, String> selection);
    }
}
