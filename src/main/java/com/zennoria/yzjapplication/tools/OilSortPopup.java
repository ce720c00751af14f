/*
 * Shows drop-down popups under an anchor view for picking an oil type, a sort order or a brand,
 * writing each pick into the caller's TextView. Each of the three popup kinds is kept in a static
 * field, which blocks a duplicate while one is showing and lets its click handlers dismiss it.
 * Every pick closes its popup and then reports to a single static SortListener. Type and sort
 * picks call onSelected, and brand picks call onBrandSelected with the brand id. These fields and
 * the listener are separate from OilFilterPopup's, so each class's guards only see its own popups.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.BrandSelectAdapter;
import com.zennoria.yzjapplication.adapter.SelectableStringAdapter;
import com.zennoria.yzjapplication.bean.OilType_Bean;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.gas_station.SelectedOilTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class OilSortPopup {
    /**
     * One field per popup kind, reassigned each time its show method builds a new popup.
     */
    private static PopupWindow typePopup, brandPopup, sortPopup;

    public static void showTypePopup(Context context, View parent,
                                     final TextView tx, final List<OilType_Bean.DataBean.TypeBean> beans, int height) {
        // Only a popup that is still showing blocks the call. A dismissed one is rebuilt from a
        // newly inflated layout.
        if (typePopup != null && typePopup.isShowing()) {
            return;
        }
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_type_lay,
                null);
        MyGridview gridview_1 = view.findViewById(R.id.gridview_1);
        LinearLayout lin_2 = view.findViewById(R.id.lin_2);
        MyGridview gridview_2 = view.findViewById(R.id.gridview_2);
        LinearLayout lin_3 = view.findViewById(R.id.lin_3);
        MyGridview gridview_3 = view.findViewById(R.id.gridview_3);
        TextView tx_1 = view.findViewById(R.id.tx_1);
        TextView tx_2 = view.findViewById(R.id.tx_2);
        TextView tx_3 = view.findViewById(R.id.tx_3);
        String selectedValue = tx.getText().toString();
        // beans must contain at least one group, or this call throws before anything is shown.
        OilType_Bean.DataBean.TypeBean bean_One = beans.get(0);
        tx_1.setText(bean_One.getName());
        final List<OilType_Bean.DataBean.TypeBean.ListBean> list_1 = bean_One.getList();
        // A null or empty group list leaves that grid without adapter or handler, so only the
        // heading appears.
        if (list_1 != null && list_1.size() > 0) {
            SelectedOilTypeAdapter adapter = new SelectedOilTypeAdapter(context, list_1, selectedValue);
            gridview_1.setAdapter(adapter);
            gridview_1.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    OilType_Bean.DataBean.TypeBean.ListBean bean = list_1.get(position);
                    view.setSelected(true);
                    tx.setText(bean.getName());
                    // By click time the static field refers to this popup, because it is assigned
                    // at the end of the method. It is closed before the listener runs.
                    typePopup.dismiss();
                    if (listener != null) {
                        // Type and sort picks share this argument-free callback. The listener can
                        // tell what changed only by reading the TextViews it passed in.
                        listener.onSelected();
                    }
                }
            });
        }
        // Sections two and three are shown only for groups that exist. For example, two groups
        // fill tx_1 and tx_2 with their grids, and a fourth group or more is never displayed.
        if (beans.size() >= 2) {
            lin_2.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean bean_Two = beans.get(1);
            tx_2.setText(bean_Two.getName());
            final List<OilType_Bean.DataBean.TypeBean.ListBean> list_2 = bean_Two.getList();
            if (list_2 != null && list_2.size() > 0) {
                SelectedOilTypeAdapter adapter = new SelectedOilTypeAdapter(context, list_2, selectedValue);
                gridview_2.setAdapter(adapter);
                gridview_2.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        OilType_Bean.DataBean.TypeBean.ListBean bean = list_2.get(position);
                        view.setSelected(true);
                        tx.setText(bean.getName());
                        typePopup.dismiss();
                        if (listener != null) {
                            listener.onSelected();
                        }
                    }
                });
            }
        }
        if (beans.size() >= 3) {
            lin_3.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean bean_Three = beans.get(2);
            tx_3.setText(bean_Three.getName());
            final List<OilType_Bean.DataBean.TypeBean.ListBean> list_3 = bean_Three.getList();
            if (list_3 != null && list_3.size() > 0) {
                SelectedOilTypeAdapter adapter = new SelectedOilTypeAdapter(context, list_3, selectedValue);
                gridview_3.setAdapter(adapter);
                gridview_3.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        OilType_Bean.DataBean.TypeBean.ListBean bean = list_3.get(position);
                        view.setSelected(true);
                        tx.setText(bean.getName());
                        typePopup.dismiss();
                        if (listener != null) {
                            listener.onSelected();
                        }
                    }
                });
            }
        }
        // Full width, caller-chosen height, placed below parent. Focus and a non-null background
        // let outside touches and the back key close it.
        typePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);
        typePopup.setFocusable(true);
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        typePopup.showAsDropDown(parent);
    }

    public static void showSortPopup(Context context, View parent,
                                     final TextView tx, int height) {
        if (sortPopup != null && sortPopup.isShowing()) {
            return;
        }
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay,
                null);
        MyGridview gridview_1 = view.findViewById(R.id.gridview_1);
        String selectedValue = tx.getText().toString();
        // The fixed three-option list follows resource order, so a grid position maps straight to
        // its label.
        final List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.oil_order_1));
        list.add(context.getString(R.string.oil_order_2));
        list.add(context.getString(R.string.oil_order_3));
        SelectableStringAdapter adapter = new SelectableStringAdapter(context,
                list, selectedValue);
        gridview_1.setAdapter(adapter);
        gridview_1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                view.setSelected(true);
                tx.setText(list.get(position));
                sortPopup.dismiss();
                if (listener != null) {
                    listener.onSelected();
                }
            }
        });
        sortPopup = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, height);
        sortPopup.setFocusable(true);
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        sortPopup.showAsDropDown(parent);
    }

    public static void showBrandPopup(Context context, View parent,
                                      final TextView tx, final List<OilType_Bean.DataBean.BrandBean> brandBeans, int height) {
        if (brandPopup != null && brandPopup.isShowing()) {
            return;
        }
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay,
                null);
        MyGridview gridview_1 = view.findViewById(R.id.gridview_1);
        String selectedValue = tx.getText().toString();
        // brandBeans is used unchanged, so a grid position is its index.
        BrandSelectAdapter adapter = new BrandSelectAdapter(context, brandBeans, selectedValue);
        gridview_1.setAdapter(adapter);
        gridview_1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                OilType_Bean.DataBean.BrandBean brandBean = brandBeans.get(position);
                // A null brand entry leaves tx and the popup untouched and skips the callback,
                // although the tapped cell is already marked selected.
                if (brandBean != null) {
                    int brandId = brandBean.getId();
                    String name = brandBean.getName();
                    tx.setText(name);
                    brandPopup.dismiss();
                    if (listener != null) {
                        // The id is reported while the name is shown, so the listener gets the key
                        // rather than the display text.
                        listener.onBrandSelected(brandId);
                    }
                }
            }
        });
        brandPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);
        brandPopup.setFocusable(true);
        brandPopup.setBackgroundDrawable(new BitmapDrawable());
        brandPopup.showAsDropDown(parent);
    }

    /**
     * Receives every pick from this class: onSelected for type and sort, onBrandSelected for
     * brands.
     */
    public interface SortListener {
        void onSelected();

        void onBrandSelected(int brandId);
    }

    /**
     * Shared by all callers and read at click time. A later setListener call replaces it
     * everywhere, and null silences all three popups.
     */
    public static SortListener listener;

    public static void setListener(SortListener sortListener) {
        listener = sortListener;
    }
}
