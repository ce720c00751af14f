/*
 * Shows three order-list tab groups on one screen. Each group is a TabLayout plus ViewPager inside
 * its own container: lin_sel_one holds five order tabs, lin_sel_two two shop-order tabs, and
 * lin_sel_three five self-operated-shop order tabs. Only one container is visible at a time. The
 * intent extras index, isShop and isSale pick the starting group and page. The first group is
 * always built in initViews, while the other two are built lazily the first time they are shown,
 * guarded by null-or-empty checks on shopFragments and fragments_three. A popup under the title
 * bar switches groups, unless AppConfig.option6 is "2", which disables the switch.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.fragment.DH_Order_Frag;
import com.zennoria.yzjapplication.fragment.Shop_Order_Finish_Fragment;
import com.zennoria.yzjapplication.fragment.Shop_Order_Fragment;
import com.zennoria.yzjapplication.self_show.show_frag.Shop_Order_frag;

import java.util.ArrayList;
import java.util.List;

public class DH_OrderListActivity extends BaseActivity {
    private DH_OrderListActivity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout rel_bar;
    private LinearLayout lin_sel_one;
    private TextView tx_name;
    private TabLayout tabLayout_shop;
    private ViewPager viewPager_shop;
    /**
     * Stays null until the shop group is first shown; the null-or-empty checks use it so the group
     * is built only once.
     */
    private List<Fragment> shopFragments;
    private boolean isShop;
    private LinearLayout lin_sel_two;
    private LinearLayout lin_sel_three;
    /**
     * Same lazy-build role as shopFragments, for the self-operated-shop group.
     */
    private List<Fragment> fragments_three;
    private TabLayout tabLayout_three;
    private ViewPager viewPager_three;
    /**
     * Starting page, applied to whichever groups get built. ViewPager clamps it to the last page,
     * so an index of 3 opens page 1 in the two-page shop group.
     */
    private int index;
    private boolean isSale;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.dh_order_lay;
    }

    @Override
    protected void initViews() {
        Intent in = getIntent();
        if (in != null) {
            index = in.getIntExtra("index", 0);
            isShop = in.getBooleanExtra("isShop", false);
            isSale = in.getBooleanExtra("isSale", false);//是否是自营商
        }
        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.view_pager);
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        List<String> stringList = new ArrayList<>();
        stringList.add(getString(R.string.dh_0));
        stringList.add(getString(R.string.dh_));
        stringList.add(getString(R.string.dh_2));
        stringList.add(getString(R.string.dh_3));
        stringList.add(getString(R.string.dh_4));
        List<Fragment> fragments = new ArrayList<>();
        DH_Order_Frag dh_order_frag;
        // Five fragments, each told its position under "index"; they pair by position with the
        // five titles above.
        for (int i = 0; i < 5; i++) {
            dh_order_frag = new DH_Order_Frag();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            dh_order_frag.setArguments(bundle);
            fragments.add(dh_order_frag);
        }
        Material_PagerAdapter adapter = new Material_PagerAdapter(getSupportFragmentManager(), stringList, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        tabLayout.setTabMode(tabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        ImageView img_down = (ImageView) getView(R.id.img_down);
        rel_bar = (RelativeLayout) getView(R.id.rel_bar);
        LinearLayout lin_sel = getView(R.id.lin_sel);
        lin_sel.setOnClickListener(this);
        tx_name = getView(R.id.tx_name);
        lin_sel_one = getView(R.id.lin_sel_one);
        lin_sel_two = getView(R.id.lin_sel_two);
        tabLayout_shop = getView(R.id.tabs_lay_shop);
        viewPager_shop = getView(R.id.view_pager_shop);
        lin_sel_three = getView(R.id.lin_sel_three);
        tabLayout_three = getView(R.id.tabs_lay_three);
        viewPager_three = getView(R.id.view_pager_three);
        // With option6 "2" the selector is locked, the arrow is hidden and isShop is ignored, but
        // the isSale check below still applies.
        if (!TextUtils.isEmpty(AppConfig.option6) && AppConfig.option6.equals("2")) {
            lin_sel.setClickable(false);
            img_down.setVisibility(View.GONE);
        } else {
            img_down.setVisibility(View.VISIBLE);
            lin_sel.setClickable(true);
            if (isShop) {
                tx_name.setText(getString(R.string.shop_list));
                lin_sel_one.setVisibility(View.GONE);
                lin_sel_two.setVisibility(View.VISIBLE);
                lin_sel_three.setVisibility(View.GONE);
                // The guard keeps a second build from creating duplicate fragments and a fresh
                // adapter.
                if (shopFragments == null || shopFragments.size() == 0) {
                    showShopOrderTabs();
                }
            }
        }
        // This check sits outside the option6 branch and runs after the isShop branch, so when
        // both extras are true the self-operated-shop group is the one left visible.
        if (isSale) {
            tx_name.setText(getString(R.string.self_shop_order));
            lin_sel_one.setVisibility(View.GONE);
            lin_sel_two.setVisibility(View.GONE);
            lin_sel_three.setVisibility(View.VISIBLE);
            if (fragments_three == null || fragments_three.size() == 0) {
                showSelfOrderTabs();
            }

        }

    }

    private void showShopOrderTabs() {
        List<String> stringList = new ArrayList<>();
        stringList.add(getString(R.string.dh_5));
        stringList.add(getString(R.string.dh_6));
        // Assigning the field here is what makes the lazy-build checks skip later rebuilds.
        shopFragments = new ArrayList<>();
        Shop_Order_Fragment fragment1 = new Shop_Order_Fragment();
        Shop_Order_Finish_Fragment fragment2 = new Shop_Order_Finish_Fragment();
        shopFragments.add(fragment1);
        shopFragments.add(fragment2);
        Material_PagerAdapter adapter = new Material_PagerAdapter(getSupportFragmentManager(), stringList, shopFragments);
        viewPager_shop.setAdapter(adapter);
        viewPager_shop.setCurrentItem(index);
        // MODE_FIXED is a static constant read through an instance, so it is the same value used
        // for tabLayout.
        tabLayout_shop.setTabMode(tabLayout.MODE_FIXED);
        tabLayout_shop.setupWithViewPager(viewPager_shop);
    }

    private void showSelfOrderTabs() {
        //自营商订单
        List<String> stringList = new ArrayList<>();
        stringList.add(getString(R.string.pay_1));
        stringList.add(getString(R.string.pay_2));
        stringList.add(getString(R.string.dh_2));
        stringList.add(getString(R.string.dh_3));
        stringList.add(getString(R.string.pay_3));
        fragments_three = new ArrayList<>();
        // i runs from 0 to 4, giving five fragments that match the five titles by position; each
        // gets its position as "index".
        for (int i = 0; i <= 4; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            Shop_Order_frag frag = new Shop_Order_frag();
            frag.setArguments(bundle);
            fragments_three.add(frag);
        }
        Material_PagerAdapter adapter = new Material_PagerAdapter(getSupportFragmentManager(), stringList, fragments_three);
        viewPager_three.setAdapter(adapter);
        viewPager_three.setCurrentItem(index);
        tabLayout_three.setTabMode(tabLayout.MODE_FIXED);
        tabLayout_three.setupWithViewPager(viewPager_three);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.lin_sel:
                // The popup is as wide as the title bar and drops down beneath it.
                showFilterPopup(rel_bar.getWidth(), rel_bar);
                break;
        }
    }

    /**
     * Kept as a field so a tap while the popup is showing does not open a second one, and so the
     * option handlers can dismiss it.
     */
    private PopupWindow popupWindow;

    public void showFilterPopup(int widthPx, View rootView) {
        // A new popup, with a freshly inflated view and new listeners, is built on every open when
        // none is showing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            LinearLayout popupView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sel_tab, null);
            TextView tx_dh_list = popupView.findViewById(R.id.tx_dh_list);
            TextView tx_shop_list = popupView.findViewById(R.id.tx_shop_list);
            TextView tx_sale_list = popupView.findViewById(R.id.tx_sale_list);
            tx_dh_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option dismisses the popup, sets the title, then shows its own
                    // container and hides the other two.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        // The order group is always built in initViews, so this option needs no
                        // lazy build.
                        tx_name.setText(getString(R.string.dh_list));
                        lin_sel_one.setVisibility(View.VISIBLE);
                        lin_sel_two.setVisibility(View.GONE);
                        lin_sel_three.setVisibility(View.GONE);
                    }
                }
            });
            tx_shop_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        tx_name.setText(getString(R.string.shop_list));
                        lin_sel_one.setVisibility(View.GONE);
                        lin_sel_two.setVisibility(View.VISIBLE);
                        lin_sel_three.setVisibility(View.GONE);
                        if (shopFragments == null || shopFragments.size() == 0) {
                            showShopOrderTabs();
                        }
                    }
                }
            });
            tx_sale_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        tx_name.setText(getString(R.string.self_shop_order));
                        lin_sel_one.setVisibility(View.GONE);
                        lin_sel_two.setVisibility(View.GONE);
                        lin_sel_three.setVisibility(View.VISIBLE);
                        if (fragments_three == null || fragments_three.size() == 0) {
                            showSelfOrderTabs();
                        }
                    }
                }
            });

            popupWindow = new PopupWindow(popupView, widthPx,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Being focusable, with a background drawable set, lets a touch outside the popup or
            // the back key dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.showAsDropDown(rootView);
        }
    }
}
