/*
 * Shows drop-down popups under an anchor view for picking an oil type, a sort order, a brand or a
 * value from a caller-supplied string list. Each pick writes its label into the caller's TextView,
 * closes the popup and then notifies a static listener. Each popup kind has its own static
 * PopupWindow field. That field both stops a second copy from opening while one is showing and is
 * the handle the click handlers dismiss. Type, sort and brand picks report to BrandListener, while
 * list picks report to FilterListener. Both listeners are read when a click happens, so they can
 * be set at any time before the user taps.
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

public class OilFilterPopup {
    /**
     * One field per popup kind, kept across calls. Each is replaced with a new PopupWindow every
     * time its show method gets past the guard.
     */
    private static PopupWindow typePopup, brandPopup, filterPopup, sortPopup;

    public static void showTypePopup(Context context, View parent,
                                     final TextView tx, final List<OilType_Bean.DataBean.TypeBean> beans, int height) {
        // The guard only checks isShowing. Once a popup has been dismissed, the next call inflates
        // a fresh layout and builds a new popup.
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
        // The label currently shown in tx is handed, as the same string, to every grid adapter
        // built below, together with that grid's list.
        String selectedValue = tx.getText().toString();
        // beans must hold at least one group. An empty list throws IndexOutOfBoundsException here,
        // before any popup exists.
        OilType_Bean.DataBean.TypeBean bean_One = beans.get(0);
        tx_1.setText(bean_One.getName());
        final List<OilType_Bean.DataBean.TypeBean.ListBean> list_1 = bean_One.getList();
        // A group whose list is null or empty keeps only its heading, and its grid gets no adapter
        // and no click handler.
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
                    // typePopup is assigned only after these handlers are created, but by the time
                    // of a click it holds this popup. Dismissing before the callback means the
                    // listener runs with the popup already closed.
                    typePopup.dismiss();
                    // All three type groups report through the same onTypeOrSortSelected callback, and no
                    // index or group is passed. The listener has to read the new value from tx.
                    if (brandListener != null) {
                        brandListener.onTypeOrSortSelected();
                    }
                }
            });
        }
        // Groups two and three are made visible only when beans has that many entries. With
        // beans.size() == 1 only tx_1 and gridview_1 are filled. With 5 groups, entries 3 and 4
        // are ignored because the layout offers just three sections.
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
                        if (brandListener != null) {
                            brandListener.onTypeOrSortSelected();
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
                        if (brandListener != null) {
                            brandListener.onTypeOrSortSelected();
                        }
                    }
                });
            }
        }
        // The popup spans the full width at the caller's height and opens below parent. It is
        // focusable and has a non-null background, so it can take key events and be dismissed by
        // touching outside it.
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
        // The three sort labels come from string resources, in a fixed order. A grid position
        // therefore indexes this list directly, so position 2 gives the text of oil_order_3.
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
                // Only the label is stored. The listener must read tx to find out which of the
                // three orders was chosen.
                tx.setText(list.get(position));
                sortPopup.dismiss();
                if (brandListener != null) {
                    brandListener.onTypeOrSortSelected();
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
                                      final TextView tx, final List<OilType_Bean.DataBean.BrandBean> list, int height) {
        if (brandPopup != null && brandPopup.isShowing()) {
            return;
        }
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay,
                null);
        MyGridview gridview_1 = view.findViewById(R.id.gridview_1);
        String selectedValue = tx.getText().toString();
        // The brand list is used as given, and a grid position is its index into list.
        BrandSelectAdapter adapter = new BrandSelectAdapter(context, list, selectedValue);
        gridview_1.setAdapter(adapter);
        gridview_1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                view.setSelected(true);
                OilType_Bean.DataBean.BrandBean brandBean = list.get(position);
                // A null entry makes the click do nothing further: tx keeps its text, the popup
                // stays open and no callback fires, though the cell has already been marked
                // selected.
                if (brandBean != null) {
                    int brandId = brandBean.getId();
                    String name = brandBean.getName();
                    tx.setText(name);
                    brandPopup.dismiss();
                    if (brandListener != null) {
                        // The listener receives the brand's numeric id, while tx shows its name.
                        brandListener.onBrandSelected(brandId);
                    }
                }
            }
        });
        brandPopup = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, height);
        brandPopup.setFocusable(true);
        brandPopup.setBackgroundDrawable(new BitmapDrawable());
        brandPopup.showAsDropDown(parent);
    }

    /**
     * Callbacks for this class's popups: a single no-argument call shared by type and sort picks,
     * and a brand call that carries the id.
     */
    public interface BrandListener {
        void onTypeOrSortSelected();

        void onBrandSelected(int brandId);
    }

    /**
     * One listener shared by every caller of this class. Setting a new one replaces the old one
     * for all popups, and null turns the type, sort and brand callbacks off.
     */
    public static BrandListener brandListener;

    public static void setBrandListener(BrandListener listener) {
        brandListener = listener;
    }

    /**
     * Offers any list of strings. isAlt is fixed when the popup is built and decides which
     * FilterListener method a click calls, so one listener can tell apart two filter anchors that
     * share this method.
     */
    public static void showFilterPopup(Context context, View parent,
                                       final TextView tx, final List<String> list, int height, final boolean isAlt) {
        if (filterPopup != null && filterPopup.isShowing()) {
            return;
        }
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay,
                null);
        MyGridview gridview_1 = view.findViewById(R.id.gridview_1);
        String selectedValue = tx.getText().toString();
        SelectableStringAdapter adapter = new SelectableStringAdapter(context,
                list, selectedValue);
        gridview_1.setAdapter(adapter);
        gridview_1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                view.setSelected(true);
                tx.setText(list.get(position));
                filterPopup.dismiss();
                // List picks go only to filterListener and never to brandListener, so each
                // listener has to be registered separately.
                if (filterListener != null) {
                    if (isAlt) {
                        filterListener.onAltSelected();
                    } else {
                        filterListener.onSelected();
                    }

                }
            }
        });
        filterPopup = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, height);
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.showAsDropDown(parent);
    }

    public interface FilterListener {
        void onSelected();

        void onAltSelected();
    }

    public static FilterListener filterListener;

    public static void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }
}
