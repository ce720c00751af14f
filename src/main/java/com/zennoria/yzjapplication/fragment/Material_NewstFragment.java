/*
 * Shows a paged list of share materials under three switchable tabs (goods, coupon goods and
 * poster cards), below a banner pager, and turns a chosen material into shareable images. Tab
 * clicks, pull-to-refresh, first visibility and scroll-to-end all set materialType and page, then
 * call loadMaterials, which parses the reply into the list and adapter of the tab that asked.
 * Share and copy clicks arrive through the three material listener interfaces. When
 * userConfig.rs_status is not "1", some of these clicks first run an account check that can lead
 * to login or an authorization screen. A share fetches links from the server, draws one card at a
 * time with a QR code through ShareView or PosterShareView, and collects the saved files in
 * imageFiles inside onBitmapReady until AppTools.shareImages can send them all.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.adapter.MyTestFragemtAdapter;
import com.zennoria.yzjapplication.adapter.MaterialAdapter;
import com.zennoria.yzjapplication.adapter.MaterialTag2Adapter;
import com.zennoria.yzjapplication.adapter.MaterialTag3Adapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.GoodsMaterialBean;
import com.zennoria.yzjapplication.bean.CouponMaterialBean;
import com.zennoria.yzjapplication.bean.PosterMaterialBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.GoodsMaterialDispatcher;
import com.zennoria.yzjapplication.callback.CouponMaterialDispatcher;
import com.zennoria.yzjapplication.callback.PosterMaterialDispatcher;
import com.zennoria.yzjapplication.callback.GoodsMaterialListener;
import com.zennoria.yzjapplication.callback.CouponMaterialListener;
import com.zennoria.yzjapplication.callback.PosterMaterialListener;
import com.zennoria.yzjapplication.custom.LoadListView_New;
import com.zennoria.yzjapplication.custom.RoundImageFragment;
import com.zennoria.yzjapplication.custom.ShareView;
import com.zennoria.yzjapplication.custom.PosterShareView;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.ImageFileUtils;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.QrCodeGenerator;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Material_NewstFragment extends BaseLazyFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, GoodsMaterialListener, CouponMaterialListener, PosterMaterialListener, LoadListView_New.ScrollLoadListener,
        ShareView.ShareBitmapListener, PosterShareView.PosterBitmapListener {
    /**
     * Hosts the header with the banner and a second copy of the tabs; its adapter is swapped
     * whenever the tab changes.
     */
    private LoadListView_New listView;
    private List<Fragment> bannerFragments = new ArrayList<>();

    /**
     * 1-based page number sent to the server. Tab switch, refresh and first visibility reset it to
     * 1, onLoadMore raises it, and a failed request steps it back.
     */
    private int page = 1;
    /**
     * Number of items asked per page, sent as pageSize with every list request.
     */
    private int pageSize = 3;

    private ViewPager adPager;
    private ViewPagerIndicator adIndicator;
    private MyTestFragemtAdapter bannerAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Counts addBannerPage calls; the pager adapter is set up only when this equals the banner
     * list size.
     */
    private int bannerCount;
    private Gson gson;
    /**
     * Mirrors setUserVisibleHint; loadMaterials sends nothing while it is false.
     */
    private boolean userVisible;
    private UserConfig userConfig;

    private TextView topTab1, topTab2, topTab3;//上面三个选项控件
    private TextView topTab1Head, topTab2Head, topTab3Head;
    /**
     * Shown by onScrollPastTop so a tab row stays reachable when the header copy scrolls away.
     */
    private LinearLayout head1Layout;//复制三个选项部分布局
    private MaterialAdapter goodsAdapter;
    private List<CouponMaterialBean.DataBeanX.DataBean> couponList = new ArrayList<>();
    private MaterialTag2Adapter couponAdapter;
    private MaterialTag3Adapter shopAdapter;

    /**
     * Stops onRefresh from overlapping itself. It is cleared by the delayed runnable in onRefresh,
     * by every handled list reply for the current tab, and when no network is found.
     */
    private boolean busy;
    private List<GoodsMaterialBean.DataBeanX.DataBean> goodsList = new ArrayList<>();
    private List<PosterMaterialBean.DataBeanX.DataBean> shopList = new ArrayList<>();


    private List<String> imageUrls = new ArrayList<>();//商品图片数组
    /**
     * Index of the card being drawn: into imageUrls on tab 1, and into goodsItems and shareLinks
     * on tab 2. It is also part of the saved file name.
     */
    private int imageIndex;
    /**
     * Files saved so far for the current share. Each share starts a new list, and onBitmapReady
     * compares its size with the expected card count.
     */
    private List<File> imageFiles;
    /**
     * Goods drawn on every tab 1 card, parsed from the material's first goods entry in
     * prepareGoodsShareBean.
     */
    private CommodyList.DataBean currentGoods;

    private String shareUrl;//分享内容,淘口令/优惠券链接
    /**
     * Material id sent by countShare; each share click sets it before the share request.
     */
    private String currentMaterialId;
    /**
     * Suffix of the poster image file name; it is set to 0 before each poster share.
     */
    private int type3ImageIndex;

    private int materialType = 1;//材料中心类型:1=>单品分享,2=>优惠券产品分享,3=>推广名片
    /**
     * One link per tbpwd entry of the coupon share reply, in reply order; card i is drawn for
     * goodsItems[i] with shareLinks[i].
     */
    private List<String> shareLinks = new ArrayList<>();
    /**
     * Goods of the coupon material being shared; onBitmapReady case 2 finishes once imageFiles
     * reaches this size.
     */
    private List<CommodyList.DataBean> goodsItems = new ArrayList<>();
    /**
     * All six tab views, the fixed row first and the header row second, so switchTabHighlight can
     * recolor both copies together.
     */
    private List<TextView> tabViews = new ArrayList<>();

    /**
     * Link used for the coupon card currently being drawn.
     */
    private String currentShareLink = "";


    @Override
    protected int getLayoutId() {
        // gson and userConfig are set here because loadBanners and loadMaterials use them without
        // null checks.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.material_frag_new;
    }

    @Override
    protected void initRootView(View contentView) {

        // Sizes the top spacer to the status bar height so content starts below it.
        contentView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));

        refreshLayout = contentView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        head1Layout = contentView.findViewById(R.id.head1);
        topTab1 = contentView.findViewById(R.id.tx_top1);
        topTab2 = contentView.findViewById(R.id.tx_top2);
        topTab3 = contentView.findViewById(R.id.tx_top3);
        topTab1.setOnClickListener(this);
        topTab2.setOnClickListener(this);
        topTab3.setOnClickListener(this);

        // Registers this fragment with the three dispatchers, whose listener interfaces it
        // implements for buy, copy and share clicks.
        GoodsMaterialDispatcher.setCallback(this);//接收回调
        CouponMaterialDispatcher.setCallback(this);//接收回调
        PosterMaterialDispatcher.setCallback(this);//接收回调

        listView = (LoadListView_New) contentView.findViewById(R.id.listView);
        // onLoadMore and onScrollPastTop reach this fragment through this interface.
        listView.setInterface(this);

        // Tab 1 is the starting tab, so its adapter is built and attached here; the coupon and
        // poster adapters are built on first use in onClick.
        goodsAdapter = new MaterialAdapter(getActivity(), goodsList);
        listView.setFocusable(false);
        listView.setAdapter(goodsAdapter);

        // The header carries the banner pager and a second set of tab views that scroll with the
        // list.
        View header = View.inflate(getActivity(), R.layout.headview_sc, null);
        adPager = (ViewPager) header.findViewById(R.id.ad_viewpage);
        adIndicator = (ViewPagerIndicator) header.findViewById(R.id.indicator_line);

        topTab1Head = header.findViewById(R.id.tx_top1_head);
        topTab2Head = header.findViewById(R.id.tx_top2_head);
        topTab3Head = header.findViewById(R.id.tx_top3_head);
        topTab1Head.setOnClickListener(this);
        topTab2Head.setOnClickListener(this);
        topTab3Head.setOnClickListener(this);

        listView.addHeaderView(header);

        tabViews.add(topTab1);
        tabViews.add(topTab2);
        tabViews.add(topTab3);
        tabViews.add(topTab1Head);
        tabViews.add(topTab2Head);
        tabViews.add(topTab3Head);

        // Banners come from cached JSON, so they appear without a network request.
        loadBanners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible with no goods loaded resets to tab 1, page 1 and loads the list; if
        // goods are already loaded, the current tab and page are kept.
        if (isVisibleToUser) {
            this.userVisible = true;
            if (goodsList.size() <= 0) {
                userConfig = UserConfig.instance();
                gson = new Gson();
                materialType = 1;
                page = 1;
                // userVisible is already true at this point, which loadMaterials needs before it
                // will send.
                loadMaterials();
            }
        } else {
            this.userVisible = false;
        }
    }

    /**
     * Posts a list request for the current tab and page, and routes the reply or error back to
     * that tab's list and adapter.
     */
    private void loadMaterials() {
        if (!userVisible) {
            return;
        }
        // Captured at send time. requestPage decides between replacing the list (page 1) and
        // appending to it, and requestType lets replies for a tab the user has left be dropped.
        final int requestPage = page;
        final int requestType = materialType;

        // sign is DesEncryptor's encryption of "material,index," plus the sign key, the key itself
        // also goes as signkey, and the user token is sent as a Bearer Authorization header.
        OkHttpUtils.post().url(AppConfig.baseUrl + "material/index")
                .addParams("sign", DesEncryptor.encrypt("material,index," + Configure.sign_key))
                .addParams("type", String.valueOf(materialType))
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("user_id", userConfig.uid)
                .addParams("exchange_gold", "true")
                .addParams("signkey", Configure.sign_key)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure for a tab the user has left is dropped like its reply.
                        if (requestType != materialType) {
                            return;
                        }
                        showToast("网络异常，请检查重试...");

                        dismissLoadingDialog();
                        // Undoes the increment made by onLoadMore so the next scroll asks for the
                        // same page again. Example: a failed page 3 sets page back to 2, so the
                        // next load-more asks for 3 again; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        listView.resetLoading();

                        // Reattaches the current tab's adapter with the list it already held, so
                        // the view keeps showing the last loaded data.
                        switch (materialType) {
                            case 1:
                                if (goodsAdapter != null) {
                                    goodsAdapter.setItems(goodsList);
                                    listView.setAdapter(goodsAdapter);
                                }
                                break;
                            case 2:
                                if (couponAdapter != null) {
                                    couponAdapter.setDataList(couponList);
                                    listView.setAdapter(couponAdapter);
                                }
                                break;
                            case 3:
                                if (shopAdapter != null) {
                                    shopAdapter.setDataList(shopList);
                                    listView.setAdapter(shopAdapter);
                                }
                                break;
                        }
                    }

                    public void parseResponse(String response, int i) {
                        // A reply for a tab the user has left is dropped, so it is not read as
                        // the current tab's list.
                        if (requestType != materialType) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Any code other than 200 leaves every list unchanged but still
                            // releases the loading state below.
                            if (obj.getInt("code") == 200) {
                                // Each tab parses into its own bean type. An empty or missing data
                                // list leaves that tab's list as it was, and page is not stepped
                                // back.
                                if (materialType == 1) {
                                    GoodsMaterialBean.DataBeanX dataBeanX = gson.fromJson(response, GoodsMaterialBean.class).getData();
                                    if (dataBeanX != null) {
                                        List<GoodsMaterialBean.DataBeanX.DataBean> dataList = dataBeanX.getData();
                                        if (dataList != null && dataList.size() > 0) {
                                            if (goodsAdapter != null) {
                                                // Page 1 replaces the field with the new list and
                                                // hands it to the adapter; later pages are appended
                                                // to the field's list. Example: with pageSize 3,
                                                // there are 3 items after page 1 and 6 after page 2.
                                                if (requestPage == 1) {
                                                    goodsList = dataList;
                                                    goodsAdapter.setItems(goodsList);
                                                } else {
                                                    goodsList.addAll(dataList);
                                                }

                                                goodsAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else if (materialType == 2) {
                                    CouponMaterialBean.DataBeanX dataBeanX2 = gson.fromJson(response, CouponMaterialBean.class).getData();
                                    if (dataBeanX2 != null) {
                                        List<CouponMaterialBean.DataBeanX.DataBean> dataList2 = dataBeanX2.getData();
                                        if (dataList2 != null && dataList2.size() > 0) {
                                            if (couponAdapter != null) {
                                                if (requestPage == 1) {
                                                    couponList = dataList2;
                                                    couponAdapter.setDataList(couponList);
                                                } else {
                                                    couponList.addAll(dataList2);
                                                }
                                                couponAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else {
                                    PosterMaterialBean.DataBeanX dataBeanX3 = gson.fromJson(response, PosterMaterialBean.class).getData();
                                    if (dataBeanX3 != null) {
                                        List<PosterMaterialBean.DataBeanX.DataBean> dataList3 = dataBeanX3.getData();
                                        if (dataList3 != null && dataList3.size() > 0) {
                                            if (shopAdapter != null) {
                                                if (requestPage == 1) {
                                                    shopList = dataList3;
                                                    shopAdapter.setDataList(shopList);
                                                } else {
                                                    shopList.addAll(dataList3);
                                                }
                                                shopAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Catches JSON and Gson parse errors alike, so an unreadable reply
                            // only shows a toast.
                            showToast("网络异常，请检查重试...");
                        }

                        // This runs after success, a non-200 code and a parse error alike, so the
                        // busy flag, list footer and dialog are always released once a response
                        // for the current tab arrives.
                        busy = false;
                        listView.resetLoading();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Reads banners from the JSON cached in preferences under "MAIN_LOGO". An empty value, a null
     * data object or an empty material_banner list leaves the banners as they are.
     */
    private void loadBanners() {
        String outJson = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(outJson)) {
            AdBean bean = gson.fromJson(outJson, AdBean.class);
            if (bean != null) {
                AdBean.DataBean dataBean = bean.getData();
                if (dataBean != null) {
                    List<AdBean.DataBean.MaterialBannerBean> ab = dataBean.getMaterial_banner();
                    if (ab != null && ab.size() > 0) {
                        showBanners(ab);
                    }
                }
            }
        }

    }

    /**
     * Rebuilds bannerFragments from an empty list, one fragment per non-null entry. Each call
     * passes the full list size so addBannerPage can tell when the last one has been added.
     */
    private void showBanners(List<AdBean.DataBean.MaterialBannerBean> adData) {
        bannerFragments.clear();
        for (int i = 0; i < adData.size(); i++) {
            AdBean.DataBean.MaterialBannerBean adBean = adData.get(i);
            if (adBean != null) {
                addBannerPage(adBean.getPic1(), adData.size(), adBean.getPic1_url(), adBean.getTxt1());
            }
        }
    }

    /**
     * Adds one RoundImageFragment with img_url, link_url and link_name arguments. Once bannerCount
     * reaches dataSize it sets up the pager, notifying an existing adapter instead of replacing
     * it. Example: with three banners, the third call attaches the adapter and starts the
     * indicator.
     */
    private void addBannerPage(String picUrl, int dataSize, String actUrl, String title) {

        bannerCount++;

        RoundImageFragment roundImageFragment = new RoundImageFragment();
        if (!bannerFragments.contains(roundImageFragment)) {
            Bundle bd = new Bundle();
            bd.putString("img_url", picUrl);
            bd.putString("link_url", actUrl);
            bd.putString("link_name", title);
            roundImageFragment.setArguments(bd);
            bannerFragments.add(roundImageFragment);
        }
        if (bannerCount == dataSize) {
            // Lets neighbouring pages draw outside the pager bounds, and keeps two pages on each
            // side alive.
            adPager.setClipChildren(false);
            adPager.setOffscreenPageLimit(2);
            if (bannerAdapter == null) {
                bannerAdapter = new MyTestFragemtAdapter(getChildFragmentManager(), bannerFragments);
                adPager.setAdapter(bannerAdapter);
            } else {
                bannerAdapter.notifyDataSetChanged();
            }

            adIndicator.setViewPager(adPager);
            // 3 * 2000 passes an interval of 6000 to the indicator.
            adIndicator.setIntervalTime(3 * 2000);
        }
    }

    @Override
    public void onClick(View v) {
        // The fixed-row and header-row ids share a case, so both copies of a tab behave the same.
        switch (v.getId()) {
            case R.id.tx_top1:
            case R.id.tx_top1_head:
                // A click on the tab already shown is ignored, so no reload happens.
                if (materialType == 1) {
                    return;
                }

                switchTabHighlight(topTab1, topTab1Head);

                materialType = 1;
                page = 1;

                if (goodsAdapter == null) {
                    goodsAdapter = new MaterialAdapter(getActivity(), goodsList);
                }
                // The adapter is attached before the request, so the tab shows whatever it held
                // earlier until page 1 arrives. The loading dialog stays open until loadMaterials
                // gets a reply or error.
                listView.setAdapter(goodsAdapter);
                showLoadingDialog(getActivity(), getString(R.string.loading));
                loadMaterials();

                break;
            case R.id.tx_top2:
            case R.id.tx_top2_head:
                if (materialType == 2) {
                    return;
                }

                switchTabHighlight(topTab2, topTab2Head);

                materialType = 2;
                page = 1;

                if (couponAdapter == null) {
                    // Built without a list; its data is set when page 1 of tab 2 arrives.
                    couponAdapter = new MaterialTag2Adapter(getActivity());
                }
                listView.setAdapter(couponAdapter);
                showLoadingDialog(getActivity(), getString(R.string.loading));
                loadMaterials();
                break;
            case R.id.tx_top3:
            case R.id.tx_top3_head:
                if (materialType == 3) {
                    return;
                }

                switchTabHighlight(topTab3, topTab3Head);

                materialType = 3;
                page = 1;

                if (shopAdapter == null) {
                    shopAdapter = new MaterialTag3Adapter(getActivity());
                }
                listView.setAdapter(shopAdapter);
                showLoadingDialog(getActivity(), getString(R.string.loading));
                loadMaterials();
                break;
        }
    }

    /**
     * Colors the given pair red3 and every other tab view black. Example: for topTab2 and
     * topTab2Head, those two turn red3 and the other four turn black.
     */
    private void switchTabHighlight(TextView v1, TextView v2) {
        for (TextView tv : tabViews) {
            if (tv == v1 || tv == v2) {
                v1.setTextColor(getResources().getColor(R.color.red3));
                v2.setTextColor(getResources().getColor(R.color.red3));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull while busy is ignored.
        if (!busy) {
            busy = true;
            boolean netOn = NetworkUtils.isNetworkAvailable(getActivity());
            // Without network the spinner stops at once and busy is cleared, so the next pull can
            // try again.
            if (!netOn) {
                refreshLayout.setRefreshing(false);
                busy = false;
                return;
            }
            loadBanners();
            // page goes back to 1 so the reply replaces the current tab's list instead of
            // appending to it.
            page = 1;
            loadMaterials();

            // Stops the spinner and clears busy 1500 ms later, whether or not the reply has
            // arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    busy = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onBuyClicked(GoodsMaterialBean.DataBeanX.DataBean material) {
        if (material != null) {
            List<com.google.gson.JsonObject> goods = material.getGoods();
            if (goods != null && goods.size() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(goods.get(0).toString());

                    String mtype = material.getMtype();
                    // mtype "1" opens Goods_DetailActivity with a parsed CommodyList.DataBean, "2"
                    // opens the jd detail, and any other non-empty value opens the pdd detail. An
                    // empty mtype opens nothing.
                    if (!TextUtils.isEmpty(mtype)) {
                        if (mtype.equals("1")) {
                            CommodyList.DataBean gb = gson.fromJson(jsonObject.toString(), CommodyList.DataBean.class);
                            startActivity(new Intent(getActivity(), Goods_DetailActivity.class).putExtra("goodsBean", gb));
                        } else if (mtype.equals("2")) {//京东
                            openJdPddDetail("jd", jsonObject);
                        } else {//拼多多
                            openJdPddDetail("pdd", jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onShareClicked(GoodsMaterialBean.DataBeanX.DataBean material) {
        String mtype = material.getMtype();
        if (!TextUtils.isEmpty(mtype)) {
            if (mtype.equals("1")) {
                if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                    if (material != null) {
                        currentMaterialId = material.getId();
                        imageIndex = 0;
                        showLoadingDialog(getActivity(), getString(R.string.do_share));
                        shareCoupon(material.getId(), material);
                    }
                } else {
                    //检查授权状态并同步授权信息
                    checkAuthThenCopy(material, "", null);
                }
            } else {
                if (material != null) {
                    currentMaterialId = material.getId();
                    imageIndex = 0;
                    showLoadingDialog(getActivity(), getString(R.string.do_share));
                    shareCoupon(material.getId(), material);
                }
            }
        }
    }

    @Override
    public void onCopyClicked(String tbk, TextView textView, GoodsMaterialBean.DataBeanX.DataBean material) {
        if (material == null) {
            return;
        }
        if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
            copyTbkPassword(tbk, textView, material);
        } else {
            checkAuthThenCopy(material, tbk, textView);
        }
    }

    /**
     * Needs a non-empty tbk and material id; otherwise nothing happens.
     */
    private void copyTbkPassword(String tbk, TextView textView, GoodsMaterialBean.DataBeanX.DataBean material) {
        if (!TextUtils.isEmpty(tbk) && !TextUtils.isEmpty(material.getId())) {

            String currentTb = textView.getText().toString();

            // Text longer than tbk means an earlier call already appended a code, so the text is
            // copied again without a request. Example: with tbk "AB", text "AB" asks the server,
            // while text "ABxyz" is copied at once.
            if (!TextUtils.isEmpty(currentTb) && currentTb.length() > tbk.length()) {
                copyToClipboard(currentTb);
            } else {

                showLoadingDialog(getActivity(), getString(R.string.loading));

                HashMap<String, String> tbParams = new HashMap<>();
                tbParams.put("user_id", userConfig.uid);
                tbParams.put("mid", material.getId());
                tbParams.put("signkey", Configure.sign_key);
                tbParams.put("mtype", material.getMtype());
                ApiClient.postWithParams("material", "share", tbParams, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                if (jsonData.has("tbpwd")) {
                                    JSONArray tbArray = jsonData.getJSONArray("tbpwd");
                                    if (tbArray.length() > 0) {

                                        String tbCode = "";

                                        JSONObject tbCodeObj = (JSONObject) tbArray.get(0);

                                        // mtype "1" takes tbk_pwd from the first tbpwd entry and
                                        // other types take coupon_short_url. If the key is
                                        // missing, the text becomes tbk alone.
                                        if (material.getMtype().equals("1")) {
                                            if (tbCodeObj.has("tbk_pwd")) {
                                                tbCode = tbCodeObj.getString("tbk_pwd");
                                            }
                                        } else {
                                            if (tbCodeObj.has("coupon_short_url")) {
                                                tbCode = tbCodeObj.getString("coupon_short_url");
                                            }
                                        }

                                        textView.setText(tbk + tbCode);
                                        copyToClipboard(textView.getText().toString());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also reached after a JSONException, so the dialog closes even when the
                        // reply cannot be read.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("网络异常，请检查重试...");
                    }
                });
            }
        }
    }

    /**
     * Fetches the share link for one goods material, counts the share and starts drawing its
     * cards. An empty link or a non-200 code shows an error and closes the dialog.
     */
    public void shareCoupon(String mid, GoodsMaterialBean.DataBeanX.DataBean bean) {

        HashMap<String, String> tbParams = new HashMap<>();
        tbParams.put("user_id", userConfig.uid);
        tbParams.put("mid", mid);
        tbParams.put("signkey", Configure.sign_key);
        tbParams.put("mtype", bean.getMtype());
        ApiClient.postWithParams("material", "share", tbParams, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (jsonData.has("tbpwd")) {
                            JSONArray tbArray = jsonData.getJSONArray("tbpwd");
                            if (tbArray.length() > 0) {
                                JSONObject tbCodeObj = (JSONObject) tbArray.get(0);
                                // mtype "1" uses share_url and other types use coupon_short_url,
                                // both from the first tbpwd entry. The result is kept in shareUrl
                                // and used on every card of this share.
                                if (bean.getMtype().equals("1")) {
                                    if (tbCodeObj.has("share_url")) {
                                        shareUrl = tbCodeObj.getString("share_url");
                                    }
                                } else {
                                    if (tbCodeObj.has("coupon_short_url")) {
                                        shareUrl = tbCodeObj.getString("coupon_short_url");
                                    }
                                }

                                if (!TextUtils.isEmpty(shareUrl)) {
                                    countShare();
                                    prepareGoodsShareBean(bean, shareUrl);
                                } else {
                                    showToast(getString(R.string.get_tkl_err));
                                    dismissLoadingDialog();
                                }
                            }
                        }
                    } else {
                        showToast(getString(R.string.get_tkl_err));
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {

        if (bitmap != null) {
            switch (materialType) {
                case 1:

                    // The file name carries imageIndex, for example "JPG_SC1" + 2 for the third
                    // card, so the cards of one share get separate files.
                    String filePath = ImageFileUtils.saveJpegMedium(getActivity(), bitmap, "JPG_SC1" + imageIndex);
                    if (!TextUtils.isEmpty(filePath)) {
                        imageFiles.add(new File(filePath));
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    // Tab 1 is done when there is one file per image URL. Example: with three
                    // URLs, indexes 0, 1 and 2 each save a file, and after the third, 3 == 3 and
                    // the files are shared.
                    if (imageFiles.size() == imageUrls.size()) {
                        dismissLoadingDialog();
                        AppTools.shareImages(imageFiles, getActivity());
                    } else if (imageIndex + 1 < imageUrls.size()) {
                        imageIndex++;
                        showShareCard(currentGoods, imageUrls.get(imageIndex), shareUrl);
                    }
                    break;
                case 2:
                    String filePath2 = ImageFileUtils.saveJpegMedium(getActivity(), bitmap, "JPG_SC" + imageIndex);
                    if (!TextUtils.isEmpty(filePath2)) {
                        imageFiles.add(new File(filePath2));
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    // Tab 2 is done when there is one file per goods item; until then the next
                    // goods item is drawn with its own link.
                    if (imageFiles.size() == goodsItems.size()) {
                        dismissLoadingDialog();
                        AppTools.shareImages(imageFiles, getActivity());
                    } else if (imageIndex + 1 < goodsItems.size()) {
                        imageIndex++;
                        CommodyList.DataBean goodsBean = goodsItems.get(imageIndex);
                        if (shareLinks.size() > imageIndex) {
                            // The link is read by imageIndex. Without a link for this index no
                            // card is rendered and the loading dialog is closed.
                            currentShareLink = shareLinks.get(imageIndex);
                            prepareGoodsShare(goodsBean, currentShareLink);
                        } else {
                            dismissLoadingDialog();
                        }
                    }
                    break;
                case 3:
                    if (bitmap != null) {

                        String filePath3 = ImageFileUtils.saveJpegMedium(getActivity(), bitmap, "JPG_SC3" + type3ImageIndex);
                        if (!TextUtils.isEmpty(filePath3)) {
                            imageFiles.add(new File(filePath3));
                        }

                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        // A poster share draws a single card, so the files are shared after the
                        // first save.
                        if (imageFiles.size() > 0) {
                            AppTools.shareImages(imageFiles, getActivity());
                        }
                        dismissLoadingDialog();
                    }
                    break;
            }
        }
    }

    /**
     * Sets up a tab 1 share: image URLs from the material, goods fields from its first goods
     * entry, and a new imageFiles list, then draws the card for image 0. Without goods entries it
     * only closes the dialog.
     */
    private void prepareGoodsShareBean(GoodsMaterialBean.DataBeanX.DataBean material, String shareUrl) {

        imageIndex = 0;
        imageUrls = material.getImgs();
        List<com.google.gson.JsonObject> goods = material.getGoods();
        if (goods != null && goods.size() > 0) {

            try {
                JSONObject jsonObject = new JSONObject(goods.get(0).toString());
                currentGoods = parseCommodity(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            imageIndex = 0;
            imageFiles = new ArrayList<>();
            if (currentGoods != null) {
                // With no material images, the goods picture is added as the only URL, so exactly
                // one card is drawn.
                if (imageUrls.size() > 0) {
                    showShareCard(currentGoods, imageUrls.get(imageIndex), shareUrl);
                } else {
                    imageUrls.add(currentGoods.getPic());
                    showShareCard(currentGoods, imageUrls.get(imageIndex), shareUrl);
                }
            }
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Copies Pic, D_title, Quan_price, Org_Price and Price into a new bean. A missing key returns
     * null, and then prepareGoodsShareBean draws no card.
     */
    private CommodyList.DataBean parseCommodity(JSONObject goodsItem) {
        try {
            CommodyList.DataBean gb = new CommodyList.DataBean();
            gb.setPic((String) goodsItem.get("Pic"));
            gb.setD_title((String) goodsItem.get("D_title"));
            gb.setQuan_price((String) goodsItem.get("Quan_price"));
            gb.setOrg_Price((String) goodsItem.get("Org_Price"));
            gb.setPrice((String) goodsItem.get("Price"));

            return gb;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports one share of currentMaterialId to material/count. The reply and any failure are
     * ignored, so the share goes on either way; with no id nothing is sent.
     */
    private void countShare() {
        if (TextUtils.isEmpty(currentMaterialId)) return;

        HashMap<String, String> countParams = new HashMap<>();
        countParams.put("id", currentMaterialId);
        ApiClient.postWithParams("material", "count", countParams, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });

    }

    /**
     * Asks tbk/auth for a URL. A non-empty data string opens TB_ShouQuanActivity with it as "url",
     * an empty one shows the server msg, and code 401 goes to login.
     */
    private void authTaobao() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> alipayParams = new HashMap<>();
        alipayParams.put("user_id", userConfig.uid);
        ApiClient.postWithParams("tbk", "auth", alipayParams, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        if (jsonObject.has("data")) {
                            String tbUrl = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(tbUrl)) {
                                showToast(getString(R.string.tb_power));
                                startActivity(new Intent(getActivity(), TB_ShouQuanActivity.class).putExtra("url", tbUrl));
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        navigateToLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Encodes tblink as a QR bitmap with size 400, then hands it with the goods and picture to a
     * new ShareView whose callback is this fragment. An encoding failure is only logged.
     */
    public void showShareCard(CommodyList.DataBean item, String goodsPic, String tblink) {
        if (item == null) return;
        try {

            Bitmap qrCode = QrCodeGenerator.createQrBitmap(tblink, 400);
            ShareView shareView = new ShareView(getActivity());
            shareView.setCallBack(this);
            shareView.setInfo(item, goodsPic, qrCode);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks account/checkauth and stores the result in the shared userConfig.rs_status, so later
     * clicks skip the check while it stays "1". On 200 it resumes the copy when tbk is non-empty
     * and the share otherwise; 401 leads to login, and any other code starts authTaobao.
     */
    private void checkAuthThenCopy(GoodsMaterialBean.DataBeanX.DataBean material, String tbk, TextView textView) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("account", "checkauth", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        userConfig.rs_status = "1";
                        if (material != null) {
                            if (!TextUtils.isEmpty(tbk)) {
                                copyTbkPassword(tbk, textView, material);
                            } else {
                                imageIndex = 0;
                                showLoadingDialog(getActivity(), getString(R.string.do_share));
                                shareCoupon(material.getId(), material);
                            }
                        }
                    } else {
                        if (jsonObject.getInt("code") == 401) {
                            userConfig.rs_status = "0";
                            navigateToLogin();
                        } else {
                            userConfig.rs_status = "0";
                            authTaobao();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Builds a JDPDD_Bean.DataBean from the goods JSON and opens JDPDD_GoodsDetailActivity with
     * from as "the_code". If a required key is missing or has the wrong type, the exception is
     * swallowed and no screen opens.
     */
    private void openJdPddDetail(String from, JSONObject gb) {
        try {
            JDPDD_Bean.DataBean dataBean = new JDPDD_Bean.DataBean();
            dataBean.setDiscount(String.valueOf(gb.getDouble("Quan_price")));
            dataBean.setSales(String.valueOf(gb.getInt("Sales")));
            dataBean.setSkuName(gb.getString("D_title"));
            dataBean.setPicUrl(gb.getString("Pic"));
            dataBean.setWlPrice_after(String.valueOf(gb.getDouble("Price")));
            dataBean.setCouponList(gb.getString("Quan_link"));
            dataBean.setWlPrice(String.valueOf(gb.getDouble("Org_Price")));
            dataBean.setSkuDesc(gb.getString("GoodDesc"));

            String pics = gb.getString("GoodPicUrls");
            if (!TextUtils.isEmpty(pics)) {
                // Only a value containing a comma is split into the picture list. Example: "a,b"
                // gives two entries, while a single URL without a comma leaves the list unset.
                if (pics.contains(",")) {
                    String result[] = pics.split(",");
                    if (result.length > 0) {
                        dataBean.setGoodPicUrls(Arrays.asList(result));
                    }
                }
            }
            dataBean.setEndTime((String) gb.get("EndTime"));
            dataBean.setSkuId(gb.getString("GoodID"));
            // Cid and the three Avg* keys are optional; the other keys read here are required.
            if (gb.has("Cid")) {
                dataBean.setCid(gb.getInt("Cid"));
            }
            dataBean.setShopName(gb.getString("ShopName"));
            dataBean.setShopId(gb.getString("ShopId"));
            if (gb.has("AvgDesc")) {
                dataBean.setAvgDesc((String) gb.get("AvgDesc"));
            }

            if (gb.has("AvgLgst")) {
                dataBean.setAvgLgst((String) gb.get("AvgLgst"));
            }

            if (gb.has("AvgServ")) {
                dataBean.setAvgServ((String) gb.get("AvgServ"));
            }

            dataBean.setShare_com(String.valueOf(gb.getDouble("CommissionShare")));

            startActivity(new Intent(getActivity(), JDPDD_GoodsDetailActivity.class)
                    .putExtra("goodsBean", dataBean)
                    .putExtra("the_code", from));

        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request; a failed request steps it back.
        this.page++;
        loadMaterials();
    }

    @Override
    public void onScrollPastTop(boolean last) {
        if (last) {
            head1Layout.setVisibility(View.VISIBLE);
        } else {
            head1Layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShareClicked(CouponMaterialBean.DataBeanX.DataBean material) {
        shareLinks.clear();
        String mtype = material.getMtype();
        if (!TextUtils.isEmpty(mtype)) {
            if (mtype.equals("1")) {
                if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                    if (material != null) {
                        currentMaterialId = material.getId();
                        imageIndex = 0;
                        showLoadingDialog(getActivity(), getString(R.string.do_share));
                        shareCouponCoupon(material.getId(), material);
                    }
                } else {
                    checkAuthForMaterial2(material);
                }
            } else {
                if (material != null) {
                    currentMaterialId = material.getId();
                    imageIndex = 0;
                    showLoadingDialog(getActivity(), getString(R.string.do_share));
                    shareCouponCoupon(material.getId(), material);
                }
            }
        }
    }

    /**
     * Same check and outcomes as checkAuthThenCopy, but a 200 resumes with a coupon share.
     */
    private void checkAuthForMaterial2(CouponMaterialBean.DataBeanX.DataBean material) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("account", "checkauth", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        userConfig.rs_status = "1";
                        if (material != null) {
                            imageIndex = 0;
                            showLoadingDialog(getActivity(), getString(R.string.do_share));
                            shareCouponCoupon(material.getId(), material);
                        }
                    } else {
                        if (jsonObject.getInt("code") == 401) {
                            userConfig.rs_status = "0";
                            navigateToLogin();
                        } else {
                            userConfig.rs_status = "0";
                            authTaobao();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Fetches one link per goods entry of a coupon material, counts the share and starts drawing
     * the cards. A non-200 code shows an error and closes the dialog.
     */
    public void shareCouponCoupon(String mid, CouponMaterialBean.DataBeanX.DataBean bean) {

        HashMap<String, String> tbParams = new HashMap<>();
        tbParams.put("user_id", userConfig.uid);
        tbParams.put("mid", mid);
        tbParams.put("signkey", Configure.sign_key);
        tbParams.put("mtype", bean.getMtype());

        ApiClient.postWithParams("material", "share", tbParams, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (jsonData.has("tbpwd")) {
                            String goods_id = "";
                            JSONArray tbArray = jsonData.getJSONArray("tbpwd");
                            if (tbArray.length() > 0) {
                                // Each tbpwd entry adds at most one link. goods_id keeps the value
                                // from the last entry that had one.
                                for (int i = 0; i < tbArray.length(); i++) {
                                    JSONObject tbCodeObj = (JSONObject) tbArray.get(i);

                                    if (tbCodeObj.has("goods_id")) {
                                        goods_id = tbCodeObj.getString("goods_id");
                                    }

                                    if (bean.getMtype().equals("1")) {
                                        if (tbCodeObj.has("share_url")) {

                                            String info = tbCodeObj.getString("share_url");
                                            if (!TextUtils.isEmpty(info)) {
                                                shareLinks.add(info);
                                            } else {
                                                // fall back to the h5 share page built from the api host
                                                String webBaseUrl = AppConfig.webBaseUrl;
                                                // Every occurrence of "api" in webBaseUrl becomes
                                                // "h5", and the share path and goods_id are
                                                // appended; a base without "api" adds no link for
                                                // that entry.
                                                if (webBaseUrl.contains("api")) {
                                                    String h5Name = webBaseUrl.replace("api", "h5");
                                                    String tb = h5Name + "wap/sharegoods/tb/" + goods_id;

                                                    shareLinks.add(tb);
                                                }
                                            }
                                        }
                                    } else {
                                        if (tbCodeObj.has("coupon_short_url")) {
                                            String quanUrl = tbCodeObj.getString("coupon_short_url");
                                            if (!TextUtils.isEmpty(quanUrl)) {
                                                shareLinks.add(quanUrl);
                                            } else {
                                                // A placeholder is added for an empty coupon URL, so
                                                // entries that have the key still add one link each.
                                                shareLinks.add("http://");
                                            }
                                        }
                                    }

                                }

                                countShare();
                                startGoodsShare(bean);

                            }
                        }
                    } else {
                        showToast(getString(R.string.get_tkl_err));
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Draws the first goods item with the first link; onBitmapReady draws the rest. With no goods
     * it only closes the dialog.
     */
    private void startGoodsShare(CouponMaterialBean.DataBeanX.DataBean bean) {

        imageIndex = 0;
        goodsItems = bean.getGoods();
        if (goodsItems != null && goodsItems.size() > 0) {
            imageFiles = new ArrayList<>();
            imageIndex = 0;
            if (shareLinks.size() > 0) {
                currentShareLink = shareLinks.get(imageIndex);
                prepareGoodsShare(goodsItems.get(imageIndex), currentShareLink);
            }
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Like showShareCard, but the picture is the item's own, since a coupon share draws one card
     * per goods item.
     */
    public void prepareGoodsShare(CommodyList.DataBean item, String tblink) {
        if (item == null) return;
        try {

            Bitmap qrCode = QrCodeGenerator.createQrBitmap(tblink, 400);
            ShareView shareView = new ShareView(getActivity());
            shareView.setCallBack(this);
            shareView.setInfo(item, item.getPic(), qrCode);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onShareClicked(PosterMaterialBean.DataBeanX.DataBean material) {
        if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
            if (material != null) {
                currentMaterialId = material.getId();
                showLoadingDialog(getActivity(), getString(R.string.do_share));
                shareAppUrl(material);
            }
        } else {
            checkAuthForMaterial3(material);
        }
    }

    /**
     * Same check and outcomes as checkAuthThenCopy, but a 200 resumes with shareAppUrl.
     */
    private void checkAuthForMaterial3(PosterMaterialBean.DataBeanX.DataBean material) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("account", "checkauth", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        userConfig.rs_status = "1";
                        if (material != null) {
                            showLoadingDialog(getActivity(), getString(R.string.do_share));
                            shareAppUrl(material);
                        }
                    } else {
                        if (jsonObject.getInt("code") == 401) {
                            userConfig.rs_status = "0";
                            navigateToLogin();
                        } else {
                            userConfig.rs_status = "0";
                            authTaobao();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Sends the user's invite code to material/appurl. A non-empty share_url is counted and drawn
     * on the poster, and a non-200 code closes the dialog and shows the server msg.
     */
    public void shareAppUrl(PosterMaterialBean.DataBeanX.DataBean material) {

        HashMap<String, String> tbParams = new HashMap<>();
        tbParams.put("invite", userConfig.invite_code);
        tbParams.put("signkey", Configure.sign_key);

        ApiClient.postWithParams("material", "appurl", tbParams, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (jsonData.has("share_url")) {
                            String appUrl = jsonData.getString("share_url");
                            if (!TextUtils.isEmpty(appUrl)) {
                                countShare();
                                prepareShopShare(material, appUrl);
                            }
                        }
                    } else {
                        dismissLoadingDialog();
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Only the first image is used, so one poster card is drawn; with no images it only closes the
     * dialog.
     */
    private void prepareShopShare(PosterMaterialBean.DataBeanX.DataBean material, String tblink) {

        List<String> goodsPics = material.getImgs();
        if (goodsPics != null && goodsPics.size() > 0) {
            imageFiles = new ArrayList<>();
            type3ImageIndex = 0;
            showShopCard(goodsPics.get(0), tblink);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Encodes tblink as a QR bitmap with size 400 and passes it with the picture to a new
     * PosterShareView whose callback is this fragment. An encoding failure is only logged.
     */
    public void showShopCard(String goodsPic, String tblink) {
        try {
            Bitmap qrCode = QrCodeGenerator.createQrBitmap(tblink, 400);
            PosterShareView shareView = new PosterShareView(getActivity());
            shareView.setCallBack(this);
            shareView.setInfo(goodsPic, qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
