/*
 * Lists VIP goods for one category and type, taken from the "TBCate" and "type" arguments, under
 * an optional auto-scrolling banner header. initRootView builds the list with its header and
 * footer, fills the banner from JSON cached under "MAIN_LOGO" and requests the first page.
 * loadGoods then replaces the list on page 1 and appends on later pages. Scrolling to the end
 * advances page, pulling down resets it to 1, and a failed request steps it back. autoScrollTask
 * reposts itself every 6 seconds on handler; touching the banner pauses it, and onStop and
 * onDestroy remove it.
 */
package com.zennoria.yzjapplication.vipshop;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class VIP_New_AllFragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, MyAd_ViewPager.OnViewPagerTouchListener {
    private String type;
    private SwipeRefreshLayout swipeLayout;
    private Vip_New_RecycleAdapter adapter;
    private HeaderRecyclerView recyclerView;
    private UserConfig userConfig;
    private Gson gson;
    /**
     * page is 1-based and is sent by loadGoods; pageSize is sent as "each" and also decides
     * whether the footer shows.
     */
    private int page = 1, pageSize = 18;
    private String cname = "";
    private List<VIP_Goods_Bean.DataBean> goodsList = new ArrayList<>();
    private View footerView;
    /**
     * Read only by onRefresh, so it blocks only a second pull-to-refresh; it is cleared after a
     * successful response and again by the 1.5-second timer in onRefresh.
     */
    private boolean loading = false;

    //头部广告栏的控件设置
    private MyAd_ViewPager bannerPager;
    private Space_PagerAdapter bannerAdapter;
    private AdBean.DataBean bannerData;
    private AdBean adBean; //广告数据
    private List<Lock_Banner> banners;          //广告页的数据（bannerData的子列表）
    private ArrayList<String> picUrls, picLinks, titles;   //广告图片1的url、链接和标题
    private LinearLayout pointLayout, bannerLayout;
    private ImageView[] pointViews;

    /**
     * True while a finger is on the banner, set by onTouchStateChanged; a run that happens while
     * it is set skips the page change but still reschedules.
     */
    private boolean paused = false;
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                int currentItem = bannerPager.getCurrentItem();
                bannerPager.setCurrentItem(currentItem + 1, true);
            }
            // Removing pending copies before reposting keeps one queued instance, even though
            // onStart and showBanners also call run() directly from their own delayed wrappers.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.tb_new_lay;
    }

    @Override
    protected void initRootView(View rootView) {
        //传递进来的参数
        cname = getArguments().getString("TBCate");
        type = getArguments().getString("type");
        recyclerView = rootView.findViewById(R.id.recycleview); //商品列表
        adapter = new Vip_New_RecycleAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        recyclerView.setFocusable(false);        //不获取焦点
        recyclerView.setHasFixedSize(true);      //固定大小
        // goodsList starts empty, so the adapter holds this list until the first page arrives and
        // replaces it.
        adapter.setGoods(goodsList);
        recyclerView.setAdapter(adapter);        //设置适配器

        //头部广告栏设置
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.tb_img_head, recyclerView, false);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);
        bannerPager = headView.findViewById(R.id.my_ad_viewpage);         //设置滑动布局
        pointLayout = headView.findViewById(R.id.ll_tag);          //指示点布局
        bannerLayout = headView.findViewById(R.id.lin_banner);     //广告栏布局
        bannerAdapter = new Space_PagerAdapter(getActivity());   //设置滑动布局适配器
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnViewPagerTouchListener(this);              //设置触摸监听
        bannerPager.addOnPageChangeListener(this);                  //设置页面监听

        recyclerView.addHeaderView(headView);                  //添加头部
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With items already shown, the next page is requested (after page 1 this asks for
                // page 2); an empty list restarts at page 1.
                if (goodsList.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadGoods();
            }
        });

        //初始化下拉控件
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);//这个方法是父接口里面的只需要实现即可。
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),
                        Color.GREEN,Color.BLUE);
        swipeLayout.setDistanceToTriggerSync(300);//手指下拉距离
        // Nothing in the cache, or a null parse, leaves the banner layout as inflated; when a
        // parsed vip_banner list exists, it being null or empty hides the layout.
        String mainLogo = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");             //广告图片
        if (!TextUtils.isEmpty(mainLogo)) {
            adBean = gson.fromJson(mainLogo, AdBean.class);
            if (adBean != null) {
                bannerData = adBean.getData();
                banners = bannerData.getVip_banner();
                if (banners != null && banners.size() > 0) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    showBanners(banners);   //显示广告图片
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }
            }
        }
        loadGoods();
    }

    @Override
    public void onStart() {
        super.onStart();
        //推迟三秒开始播放
        if (handler != null) {
            // Autoplay starts 3 seconds after onStart, and only when more than one picture exists,
            // since a single banner has nothing to scroll to.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (picUrls != null && picUrls.size() > 1) {
                        if (autoScrollTask != null)
                            autoScrollTask.run();
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            if (autoScrollTask != null) {
                handler.removeCallbacks(autoScrollTask);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            if (autoScrollTask != null) {
                handler.removeCallbacks(autoScrollTask);
                // Passing null clears every callback and message on handler, including the delayed
                // start-up wrappers, so nothing scrolls while stopped.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // pointViews is null until addPointViews runs, which happens only with two or more
        // banners.
        if (null == pointViews) {
            return;
        }

        if (picUrls == null || picUrls.size() == 0) {
            return;
        }

        // Positions are reduced modulo the banner count to pick a dot: with 3 banners, position 7
        // lights dot 1.
        int newPosition = i % picUrls.size(); //取余
        for (int j = 0; j < pointViews.length; j++) {
            if (j == newPosition) {
                pointViews[j].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[j].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void showBanners(List<Lock_Banner> banners) {
        // The three lists are parallel: index k holds the picture, link and title of banner k,
        // which is the shape bannerAdapter.setData receives.
        picUrls = new ArrayList<>();
        picLinks = new ArrayList<>();
        titles = new ArrayList<>();
        for (Lock_Banner b : banners) {
            picUrls.add(b.getPic1());
            picLinks.add(b.getPic1_url());
            titles.add(b.getTxt1());
        }
        if (picUrls.size() > 0) {
            if (bannerAdapter != null) {                 //设置图片、链接和标题
                bannerAdapter.setData(picUrls, picLinks, titles);
                bannerAdapter.notifyDataSetChanged();
            }
            // Dots are cleared before rebuilding so a repeat call cannot stack a second row; with
            // one picture the row stays empty.
            pointLayout.removeAllViews();                //清空指示点
            if (picUrls.size() > 1) {
                addPointViews(picUrls.size());           //添加指示点
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrollTask.run();
                        }
                    }, 6000);                                  //6秒滚动一次图片
                }
            }
        }
    }

    /**
     * The first dot starts selected to match page 0; sizes and padding are raw pixels, 40 by 40
     * with 10 on each side.
     */
    private void addPointViews(int pointNum) {
        pointViews = new ImageView[pointNum];
        for (int i = 0; i < pointNum; i++) {  //小圆点布局
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(40, 40);
            imageView.setLayoutParams(layoutParams);
            pointViews[i] = imageView;                     //设置小圆点控件
            pointLayout.addView(imageView);
        }
    }

    // 加载商品
    private void loadGoods() {
        // 构造参数
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("each", String.valueOf(pageSize));
        params.put("user_id", userConfig.uid);
        // cname and type are added only when non-empty; page, each and user_id are always sent.
        if (!TextUtils.isEmpty(cname)) {
            params.put("cname", cname);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        // 开始请求
        ApiClient.postWithParams("goods", "viplist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    VIP_Goods_Bean goodsBean = gson.fromJson(json, VIP_Goods_Bean.class);
                    if (goodsBean.getCode() == 200) {
                        List<VIP_Goods_Bean.DataBean> pd = goodsBean.getData();
                        if (pd.size() > 0) {
                            // Page 1 swaps in the response list itself and hands it to the
                            // adapter, so the adapter and goodsList share one list that later
                            // addAll calls grow.
                            if (page == 1) {
                                goodsList = pd;
                                adapter.setGoods(goodsList);
                            } else {
                                goodsList.addAll(pd);
                                // The inserted range begins pd.size() before the adapter's new
                                // count, which marks the block just appended: a count of 36 after
                                // 18 new items gives start 18, count 18.
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - pd.size(), pd.size());
                            }
                            // A full page of 18 or more keeps the footer visible as a sign that
                            // more may follow; a shorter or empty page hides it.
                            if (pd.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }
                // Reached even when parsing or binding throws, since such errors are swallowed by
                // the catch above.
                loading = false;
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Stepping page back makes the next scroll to the end ask for the same page again:
                // a failed page 3 leaves page at 2, and onLoadMore raises it back to 3.
                if (page > 1) {
                    page--;
                }
                footerView.setVisibility(View.GONE);
            }
        });
    }

    //下拉刷新商品页面
    @Override
    public void onRefresh() {
        if(!loading){
            loading = true;
            // Without a network the spinner is stopped at once and loading is cleared, so a later
            // pull can try again.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                loading = false;
                return;
            }
            page = 1;       //刷新商品界面
            loadGoods();
            // The spinner stops after a fixed 1.5 seconds whether or not the response has arrived;
            // this uses its own Handler, so onStop clearing handler does not cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    loading = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onTouchStateChanged(boolean touching) {
        this.paused = touching;
        // Touching removes the pending step; releasing schedules the next one 6 seconds later.
        if (autoScrollTask != null) {
            if (paused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }
}
