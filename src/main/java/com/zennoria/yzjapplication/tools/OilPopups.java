/*
 * Shows anchored drop-down pickers for oil type, sort order, brand and caller-supplied filter
 * strings, writes the chosen label into a caller's TextView and reports the choice through static
 * listener fields. Each show method inflates a fresh layout, passes the TextView's current text to
 * the adapter as the current choice, builds a full-width PopupWindow of the caller's height and
 * drops it below the anchor view. Each picker kind keeps its own static window field, which the
 * guard reads to skip a repeat show and the click handler reads to dismiss. The plain pickers
 * report to brandListener, the Alt pickers to typeListener, and the two filter pickers to
 * primaryToggleListener and secondaryToggleListener.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 各种小弹框
 */
public class OilPopups {

    /**
     * One static PopupWindow per picker, so each kind can be open at most once per screen; the field
     * is replaced on every show and read by the item click handlers to dismiss.
     */
    private static PopupWindow oilTypePP;
    /**
     * oilLocatPP is the window of showOrderPopup and oilBrandPP that of showBrandPopup.
     */
    private static PopupWindow oilLocatPP;
    private static PopupWindow oilBrandPP;

    /**
     * Requires a non-empty oilType, because get(0) is read unconditionally and an empty list
     * throws IndexOutOfBoundsException. Up to three type groups are shown, one grid each, and
     * groups beyond the third are never read. Example: with two groups, rows 1 and 2 are filled
     * and lin_3 keeps the visibility it has in the layout.
     */
    public static void showTypePopup(final Context context, final View view, final TextView textView, final List<OilType_Bean.DataBean.TypeBean> oilType, int mheight) {
        // A second tap while this popup is open does nothing, which prevents stacking duplicate
        // windows over the same anchor. A window left showing by a destroyed screen is replaced.
        if (oilTypePP != null) {
            // The context is compared by reference with the one the old content view was inflated
            // with, so the same picker opened from another screen builds a new window instead of
            // returning.
            if (oilTypePP.isShowing() && oilTypePP.getContentView().getContext() == context){
                return;
            }
        }
        // The content is inflated fresh on every show with a null parent, so the root's layout
        // params are dropped and the PopupWindow's width and height govern its size.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_type_lay, null);// 布局文件

        MyGridview gridview_1 = (MyGridview) linearLayout.findViewById(R.id.gridview_1);
        LinearLayout lin_2 = (LinearLayout) linearLayout.findViewById(R.id.lin_2);
        MyGridview gridview_2 = (MyGridview) linearLayout.findViewById(R.id.gridview_2);
        LinearLayout lin_3 = (LinearLayout) linearLayout.findViewById(R.id.lin_3);
        MyGridview gridview_3 = (MyGridview) linearLayout.findViewById(R.id.gridview_3);
        TextView tx_1 = (TextView) linearLayout.findViewById(R.id.tx_1);
        TextView tx_2 = (TextView) linearLayout.findViewById(R.id.tx_2);
        TextView tx_3 = (TextView) linearLayout.findViewById(R.id.tx_3);

        // This label is handed to each of the three adapters as the current choice; the selection
        // is not stored anywhere else, so it carries over between shows only through the
        // TextView's text.
        String oiltypestr = textView.getText().toString();

        OilType_Bean.DataBean.TypeBean typeBean = oilType.get(0);
        tx_1.setText(typeBean.getName());
        final List<OilType_Bean.DataBean.TypeBean.ListBean> list1 = typeBean.getList();
        // A group whose list is null or empty gets no adapter and no click handler, so its grid
        // stays empty while its title still shows.
        if (list1 != null && list1.size() > 0) {
            SelectedOilTypeAdapter adapter = new SelectedOilTypeAdapter(context, list1, oiltypestr);
            gridview_1.setAdapter(adapter);
            gridview_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OilType_Bean.DataBean.TypeBean.ListBean listBean = list1.get(position);
                    // The cell is marked selected just before the window closes; the next show
                    // rebuilds every cell from the TextView text instead.
                    view.setSelected(true);
                    textView.setText(listBean.getName());

                    // oilTypePP is read at click time, after the assignment below has run, so it
                    // holds the window that contains this grid.
                    oilTypePP.dismiss();

                    // Picking a type reports onTypeOrOrderSelected, not a brand id; listeners tell the
                    // type and order pickers apart only by which callback fires.
                    if (brandListener != null){
                        brandListener.onTypeOrOrderSelected();
                    }
                }
            });
        }

        // Groups two and three repeat group one's setup with their own list, and their row is made
        // visible only when that group exists.
        if (oilType.size() >= 2) {
            lin_2.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean typeBean2 = oilType.get(1);
            tx_2.setText(typeBean2.getName());
            final List<OilType_Bean.DataBean.TypeBean.ListBean> list2 = typeBean2.getList();
            if (list2 != null && list2.size() > 0) {
                SelectedOilTypeAdapter adapter = new SelectedOilTypeAdapter(context, list2, oiltypestr);
                gridview_2.setAdapter(adapter);
                gridview_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OilType_Bean.DataBean.TypeBean.ListBean listBean = list2.get(position);
                        view.setSelected(true);
                        textView.setText(listBean.getName());

                        oilTypePP.dismiss();

                        if (brandListener != null){
                            brandListener.onTypeOrOrderSelected();
                        }
                    }
                });
            }
        }

        if (oilType.size() >= 3) {
            lin_3.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean typeBean3 = oilType.get(2);
            tx_3.setText(typeBean3.getName());
            final List<OilType_Bean.DataBean.TypeBean.ListBean> list3 = typeBean3.getList();
            if (list3 != null && list3.size() > 0) {
                SelectedOilTypeAdapter adapter = new SelectedOilTypeAdapter(context, list3, oiltypestr);
                gridview_3.setAdapter(adapter);
                gridview_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OilType_Bean.DataBean.TypeBean.ListBean listBean = list3.get(position);
                        view.setSelected(true);
                        textView.setText(listBean.getName());

                        oilTypePP.dismiss();

                        if (brandListener != null){
                            brandListener.onTypeOrOrderSelected();
                        }
                    }
                });
            }
        }

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        oilTypePP = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, mheight);

        // Focus lets Back close the window; with the background set next, a tap outside closes it
        // too, and a close of either kind reports nothing to any listener.
        oilTypePP.setFocusable(true);//获取焦点
        //点击外部弹框消失
        oilTypePP.setBackgroundDrawable(new BitmapDrawable());
        // showAsDropDown places the window below the anchor, so mheight sets how far the picker
        // extends beneath it.
        oilTypePP.showAsDropDown(view);
    }

    /**
     * Offers three fixed sort labels from string resources. The chosen label itself becomes the
     * TextView text and the listener receives no index, so which order was picked is known only
     * from that text.
     */
    public static void showOrderPopup(final Context context, final View view, final TextView textView, int mheight) {
        if (oilLocatPP != null) {
            if (oilLocatPP.isShowing() && oilLocatPP.getContentView().getContext() == context){
                return;
            }
        }

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);// 布局文件

        MyGridview gridview = (MyGridview) linearLayout.findViewById(R.id.gridview_1);

        String oilloctionstr = textView.getText().toString();

        final List<String> ordertype1 = new ArrayList<>();
        ordertype1.add(context.getString(R.string.oil_order_1));
        ordertype1.add(context.getString(R.string.oil_order_2));
        ordertype1.add(context.getString(R.string.oil_order_3));

        SelectableStringAdapter adapter = new SelectableStringAdapter(context, ordertype1, oilloctionstr);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // position indexes ordertype1 directly, which matches the grid because the adapter
                // was given the same list.
                textView.setText(ordertype1.get(position));

                // The window is dismissed before the listener runs, so a listener that reloads or
                // reopens a picker sees this one already closed.
                oilLocatPP.dismiss();

                if (brandListener != null){
                    brandListener.onTypeOrOrderSelected();
                }
            }
        });

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        oilLocatPP = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, mheight);

        oilLocatPP.setFocusable(true);//获取焦点
        //点击外部弹框消失
        oilLocatPP.setBackgroundDrawable(new BitmapDrawable());
        oilLocatPP.showAsDropDown(view);
    }

    /**
     * Reuses the single-grid layout of the order picker with a BrandSelectAdapter; a choice writes
     * the brand name to the TextView and passes the brand's numeric id to onBrandSelected.
     */
    public static void showBrandPopup(final Context context, final View view, final TextView textView, final List<OilType_Bean.DataBean.BrandBean> oilBrand, int mheight) {
        if (oilBrandPP != null) {
            if (oilBrandPP.isShowing() && oilBrandPP.getContentView().getContext() == context){
                return;
            }
        }
        // oil_locat_lay is shared by the order, brand and filter pickers, and only gridview_1 is
        // used from it.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);// 布局文件

        MyGridview gridview = (MyGridview) linearLayout.findViewById(R.id.gridview_1);

        String oilloctionstr = textView.getText().toString();

        // The adapter and the click handler both index oilBrand, so tapping position p writes
        // oilBrand.get(p)'s name and sends its id.
        BrandSelectAdapter adapter = new BrandSelectAdapter(context, oilBrand, oilloctionstr);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                OilType_Bean.DataBean.BrandBean brandBean = oilBrand.get(position);
                // A null entry in oilBrand makes the click do nothing: the window stays open and
                // no callback fires.
                if (brandBean != null) {
                    int brandBeanID = brandBean.getId();
                    String brandName = brandBean.getName();
                    textView.setText(brandName);

                    oilBrandPP.dismiss();

                    if (brandListener != null){
                        // The listener gets the bean's id, not the grid position, so reordering
                        // oilBrand does not change which id a brand reports.
                        brandListener.onBrandSelected(brandBeanID);
                    }
                }
            }
        });

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        oilBrandPP = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, mheight);

        oilBrandPP.setFocusable(true);//获取焦点
        //点击外部弹框消失
        oilBrandPP.setBackgroundDrawable(new BitmapDrawable());
        oilBrandPP.showAsDropDown(view);
    }

    /**
     * Callback target for the plain pickers: brand choices arrive with their id, while type and
     * order choices both arrive through onTypeOrOrderSelected with no argument.
     */
    public interface BrandListener{
        void onBrandSelected(int brandId);

        void onTypeOrOrderSelected();
    }

    /**
     * Static and public, so one listener serves every screen that uses the plain pickers and the
     * last assignment wins; while it is null, clicks only update the text and dismiss.
     */
    public static BrandListener brandListener;

    /**
     * Replaces any earlier listener rather than adding a second one.
     */
    public static void setBrandListener(BrandListener brandListener) {
        OilPopups.brandListener = brandListener;
    }


    /**
     * Window fields for the Alt pickers, kept apart from the plain ones so a plain and an Alt
     * picker of the same kind are guarded and dismissed independently.
     */
    private static PopupWindow oilTypeDealerPP;
    private static PopupWindow oilLocatDealerPP;
    private static PopupWindow oilBrandDealerPP;

    /**
     * Same build as showTypePopup, including the non-empty oilType requirement, but it dismisses
     * oilTypeDealerPP and reports to typeListener instead of brandListener.
     */
    public static void showTypePopupAlt(final Context context, final View view, final TextView textView, final List<OilType_Bean.DataBean.TypeBean> oilType, int mheight) {
        if (oilTypeDealerPP != null) {
            if (oilTypeDealerPP.isShowing() && oilTypeDealerPP.getContentView().getContext() == context){
                return;
            }
        }
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_type_lay, null);// 布局文件

        MyGridview gridview_1 = (MyGridview) linearLayout.findViewById(R.id.gridview_1);
        LinearLayout lin_2 = (LinearLayout) linearLayout.findViewById(R.id.lin_2);
        MyGridview gridview_2 = (MyGridview) linearLayout.findViewById(R.id.gridview_2);
        LinearLayout lin_3 = (LinearLayout) linearLayout.findViewById(R.id.lin_3);
        MyGridview gridview_3 = (MyGridview) linearLayout.findViewById(R.id.gridview_3);
        TextView tx_1 = (TextView) linearLayout.findViewById(R.id.tx_1);
        TextView tx_2 = (TextView) linearLayout.findViewById(R.id.tx_2);
        TextView tx_3 = (TextView) linearLayout.findViewById(R.id.tx_3);

        String oiltypestr = textView.getText().toString();

        OilType_Bean.DataBean.TypeBean typeBean = oilType.get(0);
        tx_1.setText(typeBean.getName());
        final List<OilType_Bean.DataBean.TypeBean.ListBean> list1 = typeBean.getList();
        if (list1 != null && list1.size() > 0) {
            SelectedOilTypeAdapter adapter = new SelectedOilTypeAdapter(context, list1, oiltypestr);
            gridview_1.setAdapter(adapter);
            gridview_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OilType_Bean.DataBean.TypeBean.ListBean listBean = list1.get(position);
                    view.setSelected(true);
                    textView.setText(listBean.getName());

                    // This handler closes oilTypeDealerPP, not oilTypePP; when editing either
                    // group, the window field and the listener must change together or a click
                    // would close or notify the other group's picker.
                    oilTypeDealerPP.dismiss();

                    // The type picker reports onTypeOrOrderSelected, while the brand picker reports
                    // onBrandSelected with a brand id.
                    if (typeListener != null){
                        typeListener.onTypeOrOrderSelected();
                    }
                }
            });
        }

        if (oilType.size() >= 2) {
            lin_2.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean typeBean2 = oilType.get(1);
            tx_2.setText(typeBean2.getName());
            final List<OilType_Bean.DataBean.TypeBean.ListBean> list2 = typeBean2.getList();
            if (list2 != null && list2.size() > 0) {
                SelectedOilTypeAdapter adapter = new SelectedOilTypeAdapter(context, list2, oiltypestr);
                gridview_2.setAdapter(adapter);
                gridview_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OilType_Bean.DataBean.TypeBean.ListBean listBean = list2.get(position);
                        view.setSelected(true);
                        textView.setText(listBean.getName());

                        oilTypeDealerPP.dismiss();

                        if (typeListener != null){
                            typeListener.onTypeOrOrderSelected();
                        }
                    }
                });
            }
        }

        if (oilType.size() >= 3) {
            lin_3.setVisibility(View.VISIBLE);
            OilType_Bean.DataBean.TypeBean typeBean3 = oilType.get(2);
            tx_3.setText(typeBean3.getName());
            final List<OilType_Bean.DataBean.TypeBean.ListBean> list3 = typeBean3.getList();
            if (list3 != null && list3.size() > 0) {
                SelectedOilTypeAdapter adapter = new SelectedOilTypeAdapter(context, list3, oiltypestr);
                gridview_3.setAdapter(adapter);
                gridview_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OilType_Bean.DataBean.TypeBean.ListBean listBean = list3.get(position);
                        view.setSelected(true);
                        textView.setText(listBean.getName());

                        oilTypeDealerPP.dismiss();

                        if (typeListener != null){
                            typeListener.onTypeOrOrderSelected();
                        }
                    }
                });
            }
        }

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        oilTypeDealerPP = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, mheight);

        oilTypeDealerPP.setFocusable(true);//获取焦点
        //点击外部弹框消失
        oilTypeDealerPP.setBackgroundDrawable(new BitmapDrawable());
        // Shown last, after the field is assigned, so the handlers that read oilTypeDealerPP see
        // this window.
        oilTypeDealerPP.showAsDropDown(view);
    }

    /**
     * Order picker variant with its own window field; any choice reports onTypeOrOrderSelected.
     */
    public static void showOrderPopupAlt(final Context context, final View view, final TextView textView, int mheight) {
        if (oilLocatDealerPP != null) {
            if (oilLocatDealerPP.isShowing() && oilLocatDealerPP.getContentView().getContext() == context){
                return;
            }
        }

        // The order labels are rebuilt from resources on every show, so a changed locale is picked
        // up the next time the picker opens.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);// 布局文件

        MyGridview gridview = (MyGridview) linearLayout.findViewById(R.id.gridview_1);

        String oilloctionstr = textView.getText().toString();

        final List<String> ordertype1 = new ArrayList<>();
        ordertype1.add(context.getString(R.string.oil_order_1));
        ordertype1.add(context.getString(R.string.oil_order_2));
        ordertype1.add(context.getString(R.string.oil_order_3));

        SelectableStringAdapter adapter = new SelectableStringAdapter(context, ordertype1, oilloctionstr);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                textView.setText(ordertype1.get(position));

                // Only the Alt order window closes here; an open plain order picker keeps its own
                // field and stays open.
                oilLocatDealerPP.dismiss();

                if (typeListener != null){
                    typeListener.onTypeOrOrderSelected();
                }
            }
        });

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        oilLocatDealerPP = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, mheight);

        oilLocatDealerPP.setFocusable(true);//获取焦点
        //点击外部弹框消失
        oilLocatDealerPP.setBackgroundDrawable(new BitmapDrawable());
        oilLocatDealerPP.showAsDropDown(view);
    }

    /**
     * Brand picker variant; the chosen brand id goes to typeListener.onBrandSelected.
     */
    public static void showBrandPopupAlt(final Context context, final View view, final TextView textView, final List<OilType_Bean.DataBean.BrandBean> oilBrand, int mheight) {
        if (oilBrandDealerPP != null) {
            if (oilBrandDealerPP.isShowing() && oilBrandDealerPP.getContentView().getContext() == context){
                return;
            }
        }
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);// 布局文件

        MyGridview gridview = (MyGridview) linearLayout.findViewById(R.id.gridview_1);

        String oilloctionstr = textView.getText().toString();

        BrandSelectAdapter adapter = new BrandSelectAdapter(context, oilBrand, oilloctionstr);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                OilType_Bean.DataBean.BrandBean brandBean = oilBrand.get(position);
                if (brandBean != null) {
                    int brandBeanID = brandBean.getId();
                    String brandName = brandBean.getName();
                    textView.setText(brandName);

                    oilBrandDealerPP.dismiss();

                    if (typeListener != null){
                        // The Alt brand picker is the only Alt path that sends an id;
                        // onTypeOrOrderSelected covers both Alt type and Alt order choices.
                        typeListener.onBrandSelected(brandBeanID);
                    }
                }
            }
        });

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        oilBrandDealerPP = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, mheight);

        oilBrandDealerPP.setFocusable(true);//获取焦点
        //点击外部弹框消失
        oilBrandDealerPP.setBackgroundDrawable(new BitmapDrawable());
        oilBrandDealerPP.showAsDropDown(view);
    }

    /**
     * Same shape as BrandListener but a separate type, so a screen can listen to the Alt pickers
     * without receiving plain-picker clicks.
     */
    public interface TypeListener {
        void onBrandSelected(int brandId);

        void onTypeOrOrderSelected();
    }

    /**
     * Read at click time, so a listener set after a popup is shown still receives that popup's
     * choice.
     */
    public static TypeListener typeListener;

    public static void setTypeListener(TypeListener typeListener) {
        OilPopups.typeListener = typeListener;
    }


    /**
     * Window fields for the two filter pickers; each variant has one field, so a second filter
     * list of the same variant cannot open on one screen while the first is showing.
     */
    private static PopupWindow oilLocatSimplePP;
    private static PopupWindow oilLocatSimpleDealerPP;

    /**
     * Shows the caller's string list. The select flag is fixed at show time and alone decides the
     * callback, so every item in one popup reports the same event. Example: showFilterPopup(ctx,
     * v, tv, list, 600, true) makes any pick call onEnabled, and with false any pick calls
     * onDisabled.
     */
    public static void showFilterPopup(final Context context, final View view, final TextView textView, final List<String> filter, int mheight, final boolean select) {
        if (oilLocatSimplePP != null) {
            if (oilLocatSimplePP.isShowing() && oilLocatSimplePP.getContentView().getContext() == context){
                return;
            }
        }

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);// 布局文件

        MyGridview gridview = (MyGridview) linearLayout.findViewById(R.id.gridview_1);

        String oilloctionstr = textView.getText().toString();

        SelectableStringAdapter adapter = new SelectableStringAdapter(context, filter, oilloctionstr);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // filter is held by reference, so changing the caller's list while the popup is
                // open changes which string a position maps to.
                textView.setText(filter.get(position));

                oilLocatSimplePP.dismiss();

                if (primaryToggleListener != null){
                    if (select){
                        primaryToggleListener.onEnabled();
                    }

                    else{
                        primaryToggleListener.onDisabled();
                    }
                }
            }
        });

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        oilLocatSimplePP = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, mheight);

        // Focus and the background below let Back or an outside tap close the filter popup without
        // a choice, in which case neither toggle callback fires.
        oilLocatSimplePP.setFocusable(true);//获取焦点
        //点击外部弹框消失
        oilLocatSimplePP.setBackgroundDrawable(new BitmapDrawable());
        oilLocatSimplePP.showAsDropDown(view);
    }

    /**
     * Identical to showFilterPopup except that it uses oilLocatSimpleDealerPP and reports to
     * secondaryToggleListener.
     */
    public static void showFilterPopupAlt(final Context context, final View view, final TextView textView, final List<String> filter, int mheight, final boolean select) {
        if (oilLocatSimpleDealerPP != null) {
            if (oilLocatSimpleDealerPP.isShowing() && oilLocatSimpleDealerPP.getContentView().getContext() == context){
                return;
            }
        }

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.oil_locat_lay, null);// 布局文件

        MyGridview gridview = (MyGridview) linearLayout.findViewById(R.id.gridview_1);

        String oilloctionstr = textView.getText().toString();

        SelectableStringAdapter adapter = new SelectableStringAdapter(context, filter, oilloctionstr);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                textView.setText(filter.get(position));

                oilLocatSimpleDealerPP.dismiss();

                if (secondaryToggleListener != null){
                    if (select){
                        secondaryToggleListener.onEnabled();
                    }

                    else{
                        secondaryToggleListener.onDisabled();
                    }
                }
            }
        });

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        oilLocatSimpleDealerPP = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, mheight);

        oilLocatSimpleDealerPP.setFocusable(true);//获取焦点
        //点击外部弹框消失
        oilLocatSimpleDealerPP.setBackgroundDrawable(new BitmapDrawable());
        oilLocatSimpleDealerPP.showAsDropDown(view);
    }

    /**
     * Receives a filter choice as an on or off event chosen by the caller's select flag, not by
     * the item picked.
     */
    public interface ToggleListenerPrimary {
        void onEnabled();

        void onDisabled();
    }

    /**
     * While null, filter picks only update the TextView and close the window.
     */
    public static ToggleListenerPrimary primaryToggleListener;

    public static void setPrimaryToggleListener(ToggleListenerPrimary primaryToggleListener) {
        OilPopups.primaryToggleListener = primaryToggleListener;
    }

    /**
     * A separate interface for showFilterPopupAlt, so a screen can tell the two filter pickers
     * apart by which listener it registered.
     */
    public interface ToggleListenerSecondary {
        void onEnabled();

        void onDisabled();
    }

    public static ToggleListenerSecondary secondaryToggleListener;

    public static void setSecondaryToggleListener(ToggleListenerSecondary secondaryToggleListener) {
        OilPopups.secondaryToggleListener = secondaryToggleListener;
    }
}
