/*
 * Shows a two-tab order list screen: a ViewPager holds two order-list fragments, and each tab has
 * an underline view and a label. Tabs can change by swiping, which fires onPageSelected, or by
 * tapping a tab row, which goes through viewClick. Both paths end in switchTab, which shows one
 * underline and colours one label black. The three lists tabViews, tabTexts and fragments are
 * filled in initViews and createPages in the same order, so index i in each refers to the same
 * page. The "index" intent extra picks the starting page.
 */
package com.zennoria.yzjapplication.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.List_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.All_OrderList_Fragment;
import com.zennoria.yzjapplication.fragment.Part_OrderList_Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class My_OrderListActivity extends BaseActivity {

    private View tabLine1;
    private View tabLine2;
    private ViewPager viewPager;
    private TextView tab1Text;
    private TextView tab2Text;
    /**
     * tabViews and tabTexts are indexed by page position: element 0 belongs to the first fragment
     * and element 1 to the second. onPageSelected depends on that order when it calls get(i).
     */
    private List<View> tabViews = new ArrayList();
    private List<TextView> tabTexts = new ArrayList();
    private List<Fragment> fragments = new ArrayList();

    @Override
    protected int getLayoutId() {
        return R.layout.my_orderlist;
    }

    @Override
    protected void initViews() {
        // A missing extra defaults to 1, which opens the first page. Any other value, such as 2 or
        // 0, opens the second page.
        int starIndex = this.getIntent().getIntExtra("index", 1);

        ((ImageView) this.getView(R.id.img_back)).setOnClickListener(this);
        LinearLayout lin1 = (LinearLayout) this.findViewById(R.id.lin_sel_one);
        LinearLayout lin2 = (LinearLayout) this.findViewById(R.id.lin_sel_two);
        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);

        this.tabLine1 = this.findViewById(R.id.view_1);
        this.tabLine2 = this.findViewById(R.id.view_2);
        this.tabViews.add(this.tabLine1);
        this.tabViews.add(this.tabLine2);

        this.tab1Text = (TextView) this.getView(R.id.tx_txt1);
        this.tab2Text = (TextView) this.getView(R.id.tx_txt2);
        this.tabTexts.add(this.tab1Text);
        this.tabTexts.add(this.tab2Text);

        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The page index i doubles as the tab index. Because there are two pages and both
                // lists hold two entries, get(i) stays within range.
                My_OrderListActivity.this.switchTab((View) My_OrderListActivity.this.tabViews.get(i), (TextView) My_OrderListActivity.this.tabTexts.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // createPages must run before the adapter is built, because the adapter receives the
        // fragments list as it stands at that point.
        this.createPages();
        if (this.fragments.size() > 0) {
            List_PagerAdapter listPagerAdapter = new List_PagerAdapter(this.getSupportFragmentManager(), this.fragments);
            this.viewPager.setAdapter(listPagerAdapter);
            this.viewPager.setOffscreenPageLimit(0);
            if (starIndex == 1) {
                this.viewPager.setCurrentItem(0);
            } else {
                this.viewPager.setCurrentItem(1);
            }
        }

    }

    /**
     * Tabs are matched by object identity (==). The given underline becomes VISIBLE and every
     * other one GONE, and the given label turns black while the rest turn gray_. A view that is
     * not in the lists leaves every tab hidden or gray.
     */
    private void switchTab(View cvTabRaw, TextView cvTab) {
        Iterator iterator = this.tabViews.iterator();

        while (iterator.hasNext()) {
            View tabView = (View) iterator.next();
            if (cvTabRaw == tabView) {
                tabView.setVisibility(View.VISIBLE);
            } else {
                tabView.setVisibility(View.GONE);
            }
        }

        iterator = this.tabTexts.iterator();

        while (iterator.hasNext()) {
            TextView cStrTabName = (TextView) iterator.next();
            if ( cvTab == cStrTabName) {
                cStrTabName.setTextColor(this.getResources().getColor(R.color.black));
            } else {
                cStrTabName.setTextColor(this.getResources().getColor(R.color.gray_));
            }
        }

    }

    private void createPages() {
        All_OrderList_Fragment allOrder = new All_OrderList_Fragment();
        Part_OrderList_Fragment partOrder = new Part_OrderList_Fragment();
        this.fragments.add(allOrder);
        this.fragments.add(partOrder);
    }

    @Override
    public void viewClick(View view) {

        // Tapping a tab row updates the tab look directly and then moves the pager. If the page
        // actually changes, onPageSelected repeats the same switchTab call with the same views.
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.lin_sel_one:
                this.switchTab(this.tabLine1, this.tab1Text);
                this.viewPager.setCurrentItem(0);
                break;
            case R.id.lin_sel_two:
                this.switchTab(this.tabLine2, this.tab2Text);
                this.viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }
}
