/*
 * Hosts three card-list fragments in a ViewPager under three tab headers, each with an indicator
 * view shown only for the current tab. The "isDL" intent extra is read first; it decides whether
 * the search button appears and is passed to the first fragment. Tab clicks and swipes both go
 * through showTab. This relies on tabViews and fragments being built in the same order, so that
 * pager positions 0, 1 and 2 match indicators one, two and three.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Card_Manager_Adapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.fragment.SJDL_Card_ManagerFrag;
import com.zennoria.yzjapplication.fragment.SJDL_WCZCard_ManagerFrag;
import com.zennoria.yzjapplication.fragment.SJDL_YCZCard_ManagerFrag;
import com.zennoria.yzjapplication.net.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class SJDL_Card_Manager_Activity extends BaseActivity {
    private ImageView backButton;
    private LinearLayout selectOneLayout, selectTwoLayout, selectThreeLayout;
    private SJDL_Card_Manager_Activity activity;
    /**
     * Must stay the same length and order as tabViews, because onPageSelected indexes tabViews
     * with the pager position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private View tabIndicatorOne, tabIndicatorTwo, tabIndicatorThree;
    private List<View> tabViews = new ArrayList<>();
    private ViewPager viewPager;
    private boolean isDl;
    private TextView searchButton;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.card_manager;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, which hides the search button.
            isDl = intent.getBooleanExtra("isDL", false);
        }
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        selectOneLayout = (LinearLayout) findViewById(R.id.lin_sel_one);
        selectTwoLayout = (LinearLayout) findViewById(R.id.lin_sel_two);
        selectThreeLayout = (LinearLayout) findViewById(R.id.lin_sel_three);
        searchButton = (TextView) findViewById(R.id.tx_card_search);
        searchButton.setOnClickListener(this);
        selectOneLayout.setOnClickListener(this);
        selectTwoLayout.setOnClickListener(this);
        selectThreeLayout.setOnClickListener(this);
        // Search is shown only when isDl is true and AppConfig.isOpenCard equals "1"; for example,
        // isDl true with isOpenCard "0" keeps it hidden.
        if (isDl) {
            if (!TextUtils.isEmpty(AppConfig.isOpenCard)
                    && AppConfig.isOpenCard.equals("1")) {
                searchButton.setVisibility(View.VISIBLE);
            } else {
                searchButton.setVisibility(View.GONE);
            }
        } else {
            searchButton.setVisibility(View.GONE);
        }
        //指示器
        tabIndicatorOne = findViewById(R.id.view_1);
        tabIndicatorTwo = findViewById(R.id.view_2);
        tabIndicatorThree = findViewById(R.id.view_3);
        tabViews.add(tabIndicatorOne);
        tabViews.add(tabIndicatorTwo);
        tabViews.add(tabIndicatorThree);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Swipes update the indicator here. setCurrentItem from a tab click also fires
        // onPageSelected, so showTab runs twice with the same view, which leaves the result
        // unchanged.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showTab(tabViews.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initFragments();
        if (fragments.size() > 0) {
            Card_Manager_Adapter adapter = new Card_Manager_Adapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // ViewPager raises limits below 1 to its default of 1, so the adjacent page is still
            // created.
            viewPager.setOffscreenPageLimit(0);
        }


    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void initData() {

    }

    private void initFragments() {
        Bundle bundle = new Bundle();
        // Only the first fragment receives the isDL argument; the other two are created without
        // arguments.
        bundle.putBoolean("isDL", isDl);
        SJDL_Card_ManagerFrag fragment = new SJDL_Card_ManagerFrag();
        fragment.setArguments(bundle);
        SJDL_YCZCard_ManagerFrag yczCardManagerFrag = new SJDL_YCZCard_ManagerFrag();
        SJDL_WCZCard_ManagerFrag wczCardManagerFrag = new SJDL_WCZCard_ManagerFrag();
        fragments.add(fragment);
        fragments.add(yczCardManagerFrag);
        fragments.add(wczCardManagerFrag);

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_sel_one:
                // The indicator changes immediately, then the pager moves to the matching
                // fragment.
                showTab(tabIndicatorOne);
                viewPager.setCurrentItem(0);
                break;
            case R.id.lin_sel_two:
                showTab(tabIndicatorTwo);
                viewPager.setCurrentItem(1);
                break;
            case R.id.lin_sel_three:
                showTab(tabIndicatorThree);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tx_card_search:
                // Opens the card list screen without passing isDl or any other extra.
                startActivity(new Intent(activity, SJDL_KaMiList_Activity.class));
                break;
        }
    }


    /**
     * Compares by reference, so exactly one indicator is visible after a call, and a view that is
     * not in tabViews hides all three.
     */
    private void showTab(View tabView) {
        for (View view : tabViews) {
            if (tabView == view) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
