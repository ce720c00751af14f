/*
 * Shows a category grid and an ad banner built from a TBbean.DataBean handed in through bindData;
 * initRootView only looks up the views, so bindData must be called after it. With more than one
 * ad, the autoScroll runnable on handler moves the banner on every 6000 ms and posts itself again.
 * onResume reposts it, onStop and onDestroy remove it, and touching the pager pauses it. Tapping a
 * grid cell opens Meua_CommodyActivity with that cell's name as "the_code".
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Meua_CommodyActivity;
import com.zennoria.yzjapplication.adapter.CategoryAdapter;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter_banner;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面
 */

public class Goods_MeuaFrag extends BaseLazyFragment implements MyAd_ViewPager.OnViewPagerTouchListener{


    private GridView gridView;
    private CategoryAdapter gridAdapter;
    /**
     * Kept so that the grid click handler can look up the tapped item by position.
     */
    private List<TBbean.DataBean.SubBean> subList;

    private TextView emptyText;
    private UserConfig userConfig;
    private Gson gson;
    private RelativeLayout adBackground;
    private MyAd_ViewPager adPager;
    /**
     * Ad count from the last showAds; autoScroll keeps running only while this is above 1.
     */
    private int adCount;
    /**
     * true while the pager is being touched; autoScroll then skips advancing but keeps
     * rescheduling itself.
     */
    private boolean paused = false;

    @Override
    protected void initRootView(View rootView) {
        userConfig = UserConfig.instance();
        gson = new Gson();
        gridView = (GridView) rootView.findViewById(R.id.id_gridview);
        gridView.setFocusable(true);

        emptyText = (TextView) rootView.findViewById(R.id.tx_none);

        adBackground = (RelativeLayout) rootView.findViewById(R.id.viewpage_bg);
        adPager = (MyAd_ViewPager) rootView.findViewById(R.id.my_ad_viewpage);
        adPager.setOnViewPagerTouchListener(this);
    }

    /**
     * Null data is ignored, so the views keep what they showed before. Ads are copied into three
     * lists in the same order, so index i in pics, urls and txts refers to the same ad.
     */
    public void bindData(TBbean.DataBean data) {

        if (data != null) {

            subList = data.getSub();

            if (subList != null && subList.size() > 0) {
                bindGrid();
                gridView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }

            List<TBbean.AdData> ads = data.getAd();

            if (ads != null && ads.size() > 0) {

                adBackground.setVisibility(View.VISIBLE);
                List<String> pics = new ArrayList<>();
                List<String> urls = new ArrayList<>();
                List<String> txts = new ArrayList<>();

                for (TBbean.AdData adData : ads) {
                    pics.add(adData.getPic1());
                    urls.add(adData.getPic1_url());
                    txts.add(adData.getTxt1());
                }

                // Each ad adds one entry, so this holds whenever ads is non-empty.
                if (pics.size() > 0) {
                    showAds(pics, urls,txts);
                }
            } else {

                adBackground.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Creates a fresh adapter for every call and starts the timer only for two or more pictures.
     */
    private void showAds(List<String> pics, List<String> urls,List<String> titles) {

        adCount = pics.size();
        PicPagerAdapter_banner pagerAdapter_banner = new PicPagerAdapter_banner(getActivity(), pics, urls,titles);
        adPager.setAdapter(pagerAdapter_banner);

        if (adCount > 1) {
            handler.postDelayed(autoScroll, 6000);
        }
    }



    /**
     * Moves one page forward unless paused, then removes any pending copy before posting itself
     * again, so only one copy is queued. When adCount is 1 or less it removes itself and stops.
     */
    private Runnable autoScroll = new Runnable() {
        @Override
        public void run() {

            if (adCount > 1) {

                if (!paused) {
                    int item = adPager.getCurrentItem();
                    adPager.setCurrentItem(item + 1, true);
                }

                handler.removeCallbacks(autoScroll);
                handler.postDelayed(autoScroll, 6000);
            }else{
                if ((null!= handler) && (null!= autoScroll)){
                    handler.removeCallbacks(autoScroll);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        if ((null!= handler) && (null!= autoScroll)){
            handler.removeCallbacks(autoScroll);
        }

        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reposts even when there are no ads; for example, with adCount still 0 the first run
        // removes itself.
        if ((null!= handler) && (null!= autoScroll)){
            handler.removeCallbacks(autoScroll);
            handler.postDelayed(autoScroll, 6000);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending run so the banner does not advance while the fragment is stopped.
        if ((null!= handler) && (null!= autoScroll)){
            handler.removeCallbacks(autoScroll);
        }

    }

    /**
     * Creates the adapter on the first call and updates the same adapter afterwards; the click
     * listener is set again on each call.
     */
    private void bindGrid() {
        if (gridAdapter == null) {
            gridAdapter = new CategoryAdapter(getActivity(), subList);
            gridView.setAdapter(gridAdapter);
        } else {
            gridAdapter.setItems(subList);
            gridAdapter.notifyDataSetChanged();
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any exception from the lookup or from starting the activity is caught and
                // ignored.
                try {
                    TBbean.DataBean.SubBean sub = subList.get(position);
                    startActivity(new Intent(getActivity(), Meua_CommodyActivity.class).putExtra("the_code",sub.getName()));


                } catch (Exception e) {

                }

            }
        });

    }
    @Override
    protected int getLayoutId() {
        return R.layout.frag_meua_lay;
    }

    @Override
    public void onTouchStateChanged(boolean starttouch) {
        paused = starttouch;
        if (null != autoScroll) {
            if (paused) {
                handler.removeCallbacks(autoScroll);
            } else {
                handler.postDelayed(autoScroll, 6000);
            }
        }
    }
}
