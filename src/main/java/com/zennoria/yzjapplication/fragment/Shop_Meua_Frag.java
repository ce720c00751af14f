/*
 * Shows a shop screen made of a header and a paged goods list. The header holds an auto-scrolling
 * ad banner read from a cached JSON preference, a swipeable grid of hot shops, and four price
 * tags. The hot-shop grid and the goods list both come from the "traderstoring"/"list" endpoint,
 * sent with the user's lat/lnt. page, category, startPrice and endPrice are shared state that
 * loadGoods reads on every call. Infinite scroll, pull-to-refresh, a tag click and the
 * "LOCAT_REFRESH_SHOP" broadcast all end in loadGoods. gson and userConfig are set in getLayoutId
 * and are read by both request callbacks.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Shop_GoodsDetailActivity;
import com.zennoria.yzjapplication.adapter.Shop_RecycleAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.ShopDetailAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.Shop_DetailBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Meua_Frag extends BaseLazyFragment implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MyAd_ViewPager.OnViewPagerTouchListener {
    /**
     * True while the user touches the banner; autoScrollTask then skips the page step but still
     * reschedules itself.
     */
    private boolean paused = false;
    /**
     * page is 1-based. Load-more raises it, while refresh, a tag click and the broadcast reset it
     * to 1, and a failed request steps it back one. pageSize also decides whether the footer
     * shows.
     */
    private int page=1,pageSize=18;
    /**
     * category comes from the "TBCate" argument, and "-1" is turned into "". An empty category
     * means no "cate" parameter is sent.
     */
    private String sortType="1",extraParam="",category="";
    private HeaderRecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Blocks a second pull-to-refresh until the 1.5 s spinner timer clears it.
     */
    private boolean refreshing;
    private Gson gson;
    private UserConfig userConfig;
    private MyAd_ViewPager adViewPager;
    private LinearLayout pagerLayout,tagLayout;
    private ViewPager viewPager ;
    private List<TextView> tagViews;
    private TextView tagAll,tagCheap,tagMid,tagExpensive;
    private ViewPagerIndicator indicator ;
    private ViewPage_Meua_Adapter pagerAdapter;
    private Space_PagerAdapter spacePagerAdapter;
    /**
     * One dot per banner, at the same index as bannerPics.
     */
    private ImageView[] pointImages;
    private List<String>bannerPics;
    /**
     * Parallel lists filled by showBanners, one entry per Lock_Banner in order.
     */
    private ArrayList<String>bannerUrls,bannerTexts;

    /**
     * Set by the price tags. A null or empty value is left out of the goods request.
     */
    private String startPrice,endPrice;
    /**
     * Page 1 replaces this list with the response list and passes it to the adapter again. Later
     * pages are appended to it.
     */
    private List<Shop_DetailBean.DataBean>goodsList=new ArrayList<>();
    private Shop_RecycleAdapter recycleAdapter;

    /**
     * Shown only after a full page arrives, as a sign that more may follow.
     */
    private View footerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy. Both run against
        // getActivity(), so they must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCAT_REFRESH_SHOP");
        receiver = new com.zennoria.yzjapplication.fragment.Shop_Meua_Frag.ReshreBro();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    protected int getLayoutId() {
        // userConfig and gson are created here rather than in initRootView. Both request callbacks
        // read them.
        userConfig=UserConfig.instance();
        gson=new Gson();
        return R.layout.exchange_meua;
    }

    @Override
    protected void initRootView(View rootView) {
        recyclerView=(HeaderRecyclerView)rootView.findViewById(R.id.recycleview);
        recycleAdapter=new Shop_RecycleAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        recyclerView.setFocusable(false);
        recyclerView.setHasFixedSize(true);
        recycleAdapter.setGoods(goodsList);
        recyclerView.setAdapter(recycleAdapter);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        // attachToRoot is false, so the views take layout params from the list but are attached
        // only through addHeaderView/addFooterView.
        View topView=LayoutInflater.from(getActivity()).inflate(R.layout.shop_head,recyclerView,false);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recyclerView, false);
        recyclerView.addHeaderView(topView);
        recyclerView.addFooterView(footerView);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Advances the page only when goods are already shown. With an empty list it
                // restarts at 1, so a failed first load is retried instead of skipped.
                if(goodsList.size()>0){
                    page++;
                }else {
                    page=1;
                }
                loadGoods();
            }
        });

        adViewPager=(MyAd_ViewPager)topView.findViewById(R.id.my_ad_viewpage);
        tagLayout=(LinearLayout)topView.findViewById(R.id.ll_tag);
        LinearLayout bannerLayout=(LinearLayout)topView.findViewById(R.id.lin_banner);
        pagerLayout=(LinearLayout)topView.findViewById(R.id.lin_viewPage);
        viewPager = (ViewPager) topView.findViewById(R.id.viewpagemeua);
        indicator = (ViewPagerIndicator) topView.findViewById(R.id.indicator_line);
        tagAll=(TextView)topView.findViewById(R.id.txt_tag_1);
        tagCheap=(TextView)topView.findViewById(R.id.txt_tag_2);
        tagMid=(TextView)topView.findViewById(R.id.txt_tag_3);
        tagExpensive=(TextView)topView.findViewById(R.id.txt_tag_4);

        // Starts on "all". This matches startPrice/endPrice being null, so no price filter is
        // sent.
        tagAll.setSelected(true);
        tagAll.setOnClickListener(this);
        tagCheap.setOnClickListener(this);
        tagMid.setOnClickListener(this);
        tagExpensive.setOnClickListener(this);

        // Used by selectTag to clear the selection from the other three tags.
        tagViews=new ArrayList<>();
        tagViews.add(tagAll);
        tagViews.add(tagCheap);
        tagViews.add(tagMid);
        tagViews.add(tagExpensive);

        spacePagerAdapter=new Space_PagerAdapter(getActivity());
        adViewPager.setAdapter(spacePagerAdapter);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        Bundle bundle=getArguments();
        // The banner is shown only when TBCate is "-1" and the cached ad data has
        // trader_store_banner entries. Any other category hides it. With no arguments at all, the
        // visibility is left as the layout sets it.
        if(bundle!=null){
            category=bundle.getString("TBCate");
            if(!TextUtils.isEmpty(category)&&category.equals("-1")){
                // "-1" only marks the banner case. It is cleared so the requests send no "cate"
                // filter.
                category="";
                String moneyAds=(String)PreferenceUtils.getPreference(getActivity(),"MAIN_LOGO","");
                if(!TextUtils.isEmpty(moneyAds)){
                    AdBean adBean=gson.fromJson(moneyAds,AdBean.class);
                    if(adBean!=null){
                        AdBean.DataBean dataBean=adBean.getData();
                        if(dataBean!=null){
                            List<Lock_Banner>spaceBanners=dataBean.getTrader_store_banner();
                            if(spaceBanners!=null&&spaceBanners.size()>0){
                                bannerLayout.setVisibility(View.VISIBLE);
                                showBanners(spaceBanners);
                            }else {
                                bannerLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }else {
                bannerLayout.setVisibility(View.GONE);
            }
        }
        // The two requests run independently, and their callbacks may finish in either order.
        requestShopList();//请求商家数据
        loadGoods();//加载商品列表
    }


    //商家列表
    private void requestShopList() {
        // Always asks for the first page of 12 hot shops near the user, filtered by category when
        // it is set. A non-200 code or a network failure leaves pagerLayout as it was.
        HashMap<String,String>param=new HashMap<>();
        param.put("page","1");
        param.put("pagesize","12");
        param.put("lat",String.valueOf(userConfig.lat));
        param.put("lnt",String.valueOf(userConfig.lnt));
        param.put("hot","1");
        if(!TextUtils.isEmpty(category)){
            param.put("cate",category);
        }
        ApiClient.postWithParams("traderstoring", "list", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String rt) {
                try {
                    JSONObject object=new JSONObject(rt);
                    int code=object.getInt("code");
                    if(code==200){
                        Shop_DetailBean shopBean=gson.fromJson(rt,Shop_DetailBean.class);
                        List<Shop_DetailBean.DataBean>classifyList=shopBean.getData();
                        // An empty or missing data list hides the whole shop pager.
                        if(classifyList!=null&&classifyList.size()>0){
                            pagerLayout.setVisibility(View.VISIBLE);
                            showGoodsPages(classifyList);
                        }else {
                            pagerLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int msgId) {
            }
        });
    }

    private void showGoodsPages(List<Shop_DetailBean.DataBean> goodsBeans) {
        List<View>pagerList=new ArrayList<>();
        // Each group returned by RouteUtils.partition(..., 3) becomes one pager page holding a
        // grid.
        List<List<Shop_DetailBean.DataBean>>lists= RouteUtils.partition(goodsBeans,3);
        // The group is final, so the click listener can index it: the grid position is the index
        // within that page's group.
        for(final List<Shop_DetailBean.DataBean>subLists:lists){
            View subView= LayoutInflater.from(getActivity()).inflate(R.layout.space_grideview,null);
            GridView gridView=(GridView)subView.findViewById(R.id.gridview_meua);
            ShopDetailAdapter adapter=new ShopDetailAdapter(getActivity(),subLists);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is cast to Serializable to go into the intent. Any exception here
                    // is swallowed, so a failed click does nothing.
                    try{
                        startActivity(new Intent(getActivity(), Shop_GoodsDetailActivity.class).putExtra("goodsBean",
                                (Serializable) subLists.get(position)));
                    }catch (Exception e){
                    }
                }
            });
            pagerList.add(subView);
        }
        if(pagerList.size()>0){
            if(pagerAdapter!=null){
                pagerAdapter=null;
            }
            pagerAdapter=new ViewPage_Meua_Adapter(getActivity(),pagerList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setFocusable(false);
            // The line indicator is shown only when there is more than one page to swipe.
            if(pagerList.size()>1){
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager(viewPager);
            }else {
                indicator.setVisibility(View.GONE);
            }
        }
    }


    //加载商品列表数据
    private void loadGoods(){
        // Copies page at request time. The callback then decides replace or append by the page
        // this request asked for, even if page changes before the response arrives.
        final int requestPage=page;
        HashMap<String,String>param=new HashMap<>();
        param.put("page",String.valueOf(page));
        param.put("pagesize",String.valueOf(pageSize));
        param.put("lat",String.valueOf(userConfig.lat));
        param.put("lnt",String.valueOf(userConfig.lnt));
        if(!TextUtils.isEmpty(category)){
            param.put("cate",category);
        }
        if(!TextUtils.isEmpty(startPrice)){
            param.put("start_price",startPrice);
        }
        if(!TextUtils.isEmpty(endPrice)){
            param.put("end_price",endPrice);
        }
        ApiClient.postWithParams("traderstoring", "list", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String rt) {
                try {
                    JSONObject object=new JSONObject(rt);
                    int code=object.getInt("code");
                    if(code==200){
                        Shop_DetailBean goodsBean=gson.fromJson(rt,Shop_DetailBean.class);
                        List<Shop_DetailBean.DataBean>goodsBeanList=goodsBean.getData();
                        if(goodsBeanList!=null&&goodsBeanList.size()>0){
                            // Page 1 replaces the list. Later pages append, and the inserted range
                            // starts at the adapter count, taken after addAll, minus the new
                            // items' count.
                            if(requestPage==1){
                                goodsList=goodsBeanList;
                                recycleAdapter.setGoods(goodsList);
                            }else {
                                goodsList.addAll(goodsBeanList);
                                recycleAdapter.notifyItemRangeInserted(recycleAdapter.getItemCount() - goodsBeanList.size(),goodsBeanList.size());
                            }
                            // Footer rule: with pageSize 18, a response of 18 shows the footer and
                            // a response of 12 hides it.
                            if(goodsBeanList.size()>=pageSize){
                                footerView.setVisibility(View.VISIBLE);
                            }else {
                                footerView.setVisibility(View.GONE);
                            }
                        }else {
                            // An empty page 1 clears the list. An empty later page leaves the list
                            // and page unchanged and only hides the footer.
                            if(requestPage==1){
                                recycleAdapter.clearGoods();
                            }
                            footerView.setVisibility(View.GONE);
                        }
                    }else {
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, Exception e, int msgId) {
                // Rolls back the current page (not requestPage), never below 1, so the next
                // load-more asks for the same page again.
                if(page>1){
                    page--;
                }
            }
        });
    }

    private void showBanners(List<Lock_Banner>lockBanners) {
        // The lists are rebuilt on each call, so old banners do not carry over.
        bannerPics=new ArrayList<>();
        bannerUrls=new ArrayList<>();
        bannerTexts=new ArrayList<>();
        for(Lock_Banner lockBanner:lockBanners){
            bannerPics.add(lockBanner.getPic1());
            bannerUrls.add(lockBanner.getPic1_url());
            bannerTexts.add(lockBanner.getTxt1());
        }
        if(bannerPics.size()>0){
            if(spacePagerAdapter!=null){
                spacePagerAdapter.setData(bannerPics,bannerUrls,bannerTexts);
                spacePagerAdapter.notifyDataSetChanged();
            }
            // Cleared before the dots are added, so calling this again does not stack extra dots.
            tagLayout.removeAllViews();
            // Dots and auto-scroll are set up only for two or more banners. A single banner stays
            // still with no dots.
            if(bannerPics.size()>1){
                showPointIndicators(bannerPics.size());

                //启动轮播图
                if(animator!=null){
                    animator.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrollTask.run();
                        }
                    }, 6000);
                }
            }
        }
    }

    //添加指示锚点
    private void showPointIndicators(int size) {
        // The first dot starts selected to match pager position 0. Each dot is 40×40 px with 10 px
        // padding.
        pointImages=new ImageView[size];
        for(int i=0; i<size; i++){
            ImageView imageView=new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
            imageView.setLayoutParams(params);
            pointImages[i] = imageView;
            tagLayout.addView(imageView);
        }
    }

    private Runnable autoScrollTask=new Runnable() {
        @Override
        public void run() {
            // Always moves forward with no wrap. onPageSelected maps the growing position back to
            // a dot with modulo.
            if (!paused) {
                int currentPos = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(currentPos + 1, true);
            }
            // Removing before reposting keeps at most one pending copy of this runnable, even when
            // several starts overlap.
            animator.removeCallbacks(this);
            animator.postDelayed(this, 6000);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Restarts auto-scroll 3 s after the fragment becomes visible again, since onStop clears
        // every pending callback.
        if(animator!=null){
            animator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs only if banners with more than one entry were loaded by then.
                    if(bannerPics!=null&&bannerPics.size()>1&&autoScrollTask!=null){
                        autoScrollTask.run();
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroy() {
        if(animator!=null){
            if(autoScrollTask!= null){
                animator.removeCallbacks(autoScrollTask);
            }
        }
        // Pairs with the registration in onCreate.
        if(receiver!=null){
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
    @Override
    public void onStop() {
        super.onStop();
        if(animator!=null){
            if(autoScrollTask!= null){
                animator.removeCallbacks(autoScrollTask);
                // removeCallbacksAndMessages(null) also drops the wrapper runnables posted by
                // showBanners and onStart. Removing autoScrollTask alone would miss those.
                animator.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        if(pointImages==null){
            return;
        }
        if(bannerPics==null||bannerPics.size()==0) {
            return;
        }
        // Converts the forward-only pager position into a dot index. For example, with 3 banners,
        // position 7 gives 7 % 3 = 1, so the second dot lights.
        int selectItems=arg0%bannerPics.size();//位置
        for(int i=0; i<pointImages.length; i++){
            if(i==selectItems){
                pointImages[i].setImageResource(R.mipmap.page_point_selected);
            }else {
                pointImages[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    //触摸时暂停广告轮播，松开后继续
    @Override
    public void onTouchStateChanged(boolean isTouching) {
        this.paused=isTouching;
        // Release reposts the task after 6 s. The task also checks paused, so a copy still pending
        // does not move the pager during a touch.
        if(autoScrollTask!=null){
            if(this.paused){
                animator.removeCallbacks(autoScrollTask);
            }else {
                animator.postDelayed(autoScrollTask,6000);
            }
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Reloads only the goods list, not the shop pager or the banner.
        if(!refreshing){
            refreshing=true;
            if(!NetworkUtils.isNetworkAvailable(getActivity())){
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page=1;
            loadGoods();
            // The spinner is hidden after a fixed 1.5 s, whether or not the response has arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing=false;
                }
            }, 1500);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tag sets a price range: tag 2 is 0–100, tag 3 is 100–200, and tag 4 is 200 with no
        // upper bound. Tag 1 empties both values, so neither is sent.
        switch (v.getId()){
            case R.id.txt_tag_1:
                startPrice="";
                endPrice="";
                selectTag(tagAll);
                break;
            case R.id.txt_tag_2:
                startPrice="0";
                endPrice="100";
                selectTag(tagCheap);
                break;
            case R.id.txt_tag_3:
                startPrice="100";
                endPrice="200";
                selectTag(tagMid);
                break;
            case R.id.txt_tag_4:
                startPrice="200";
                endPrice="";
                selectTag(tagExpensive);
                break;
        }
    }
    private void selectTag(TextView selectTag){
        for(TextView textView:tagViews){
            if(selectTag==textView){
                textView.setSelected(true);
            }else {
                textView.setSelected(false);
            }
        }
        // A new filter always starts again at page 1, so the old results are replaced rather than
        // appended to.
        page=1;
        loadGoods();
    }
    private ReshreBro receiver;
    /**
     * Reloads page 1 when the "LOCAT_REFRESH_SHOP" broadcast arrives, keeping the current category
     * and price filter.
     */
    public class ReshreBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)){
                if(action.equals("LOCAT_REFRESH_SHOP")){
                    page=1;
                    loadGoods();
                }
            }
        }
    }

}
