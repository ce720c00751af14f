/*
 * Shows one coupon-bearing product from either the "jd" platform or the other platform, chosen by
 * the "the_code" intent extra, and lets the user collect it, exchange or buy its coupon, and share
 * it. initViews binds the views and then either renders a product object passed in the intent or
 * fetches the product by id. bindGoodsDetail then fills the banner, shop and price sections, syncs
 * the collected state, and starts the recommendation, browse-history and similar-list requests.
 * The fields goodsBean, goodsId, picUrls, couponUrl and shareGoods hold the product now shown and
 * are rewritten whenever a grid item is picked. A handler-driven runnable advances the image pager
 * every 6000 ms unless the user is touching it.
 */
package com.zennoria.yzjapplication.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.DetailGoodsAdapter;
import com.zennoria.yzjapplication.adapter.JdPddGridAdapter;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.PayConfirmDialog;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one product; it listens to image pager page changes to move the dot indicator and to
 * touch state to pause auto-scrolling.
 */
@SuppressWarnings("deprecation")
public class JDPDD_GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MyAd_ViewPager.OnViewPagerTouchListener {

	private LinearLayout recommendLayout;
	/**
	 * The at most six recommended items shown in recommendGrid; grid clicks index into this list,
	 * so it must match the adapter's data.
	 */
	private List<JDPDD_Bean.DataBean> recommendList;
	private MyGridview recommendGrid;
	private LinearLayout saleInfoLayout;
	private TextView ipMsgText;
	private TextView collectText, payText, exchangeText;
	private TextView goodsNameText;

	private LinearLayout listLayout;
	private TextView oldPriceText;
	private TextView quanTimeText;
	private TextView quanPriceText;
	private TextView priceText;
	private TextView shopNameText;
	private TextView goldText;
	private TextView jdShopButton;
	private ImageView shopIcon;
	private ImageView shopLogo;

	private TextView descText;
	private TextView saleNumText;
	private TextView quanText;

	private TextView descScoreText;
	private TextView serviceScoreText;
	private TextView logisticsScoreText;
	private WebView webView;

	private MyAd_ViewPager adPager;

	private LinearLayout pointContainer;
	/**
	 * One dot per banner image, rebuilt by setupPageIndicator; it stays null when there is only
	 * one image, which makes onPageSelected return early.
	 */
	private ImageView[] pointViews;
	/**
	 * Created on the first auto-scroll tick and reused, so later ticks only reinstall it and reset
	 * its duration.
	 */
	private DurationScroller pagerScroller;

	private JDPDD_Bean.DataBean goodsBean;

	private List<String> imageUrls;
	/**
	 * Banner image URLs for the product shown. bindGoodsDetail appends to this list, so every path
	 * that rebinds a new product clears it first; it is also passed to the share screen as an
	 * ArrayList, which this initializer makes hold.
	 */
	private List<String> picUrls = new ArrayList<>();
	private JdPddGridAdapter goodsAdapter;
	/**
	 * couponUrl starts empty and is overwritten per product in bindPriceInfo; goodsId is also set
	 * there from the sku id and is read by the collection, coupon and web-detail code, so those
	 * only work after bindPriceInfo has run.
	 */
	private String couponUrl = "", platform, goodsId;
	private JDPDD_GoodsDetailActivity activityContext;
	private ImageView goodsIcon;
	private ScrollView scrollView;
	private UserConfig userConfig;
	private PrefsStore sharedPrefs;
	/**
	 * Local cache of collection entries, each a map with a single key, the collected goods id; it
	 * is loaded from the preference list "listMap" and written back after every change.
	 */
	private List<Map<String, Object>> collectList = new ArrayList<>();
	private ImageView collectIcon;
	/**
	 * Decides what toggleCollect does: true sends a remove request, false sends an add request.
	 */
	private boolean isCollected;
	private Gson gson;
	/**
	 * Both come from the product; when both are non-empty, the exchange buttons show a
	 * confirmation dialog before exchanging.
	 */
	private String buyInfo, buyTips;
	private PayConfirmDialog buyDialog;
	/**
	 * Generic copy of goodsBean used as the payload for collecting, browse history and sharing; it
	 * is rebuilt whenever goodsBean changes or gets a new coupon link.
	 */
	private CommodyList.DataBean shareGoods;

	@Override
	protected int getLayoutId() {
		// Stores the activity for the adapters, dialogs and intents built later in this class.
		activityContext = this;
		return R.layout.goods_detail_lay;
	}

	@Override
	protected void initViews() {
		userConfig = UserConfig.instance();
		gson = new Gson();
		// The platform code must be present, because it is compared with "jd" throughout without a
		// null check; any value other than "jd" takes the other platform's branch.
		platform = getIntent().getStringExtra("the_code"); //平台区分
		descText = getView(R.id.tx_goods_detail); //商品描述
		saleInfoLayout = getView(R.id.lin_sj_msg);   //商品商家服务信息布局
		ipMsgText = getView(R.id.tx_ip_msg); //商品佣金

		RelativeLayout rel_up = getView(R.id.rel_up);  //升级按钮
		rel_up.setOnClickListener(this);


		// Visibility of the upgrade entry: an empty value or "2" hides it, "3" and "4" show it,
		// and any other value leaves the layout's default.
		if (!TextUtils.isEmpty(userConfig.user_type)) {
			if (userConfig.user_type.equals("2")) {
				rel_up.setVisibility(View.GONE);
			} else if (userConfig.user_type.equals("3")) {
				rel_up.setVisibility(View.VISIBLE);
			} else if (userConfig.user_type.equals("4")) {
				rel_up.setVisibility(View.VISIBLE);
			}
		} else {
			rel_up.setVisibility(View.GONE);
		}

		recommendLayout = getView(R.id.lin_tuijian);
		recommendGrid = getView(R.id.xs_gridview);
		recommendGrid.setFocusable(false); //初始加载时不让其上的事件获得焦点

		// Picking a recommendation replaces the shown product in place: it clears the old banner
		// URLs, rebinds everything and scrolls back to the top.
		recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				if (recommendList != null && recommendList.size() > 0) {
					picUrls.clear();
					goodsBean = recommendList.get(position);
					bindGoodsDetail();
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}

			}
		});

		ImageView back = getView(R.id.img_back);
		back.setOnClickListener(this);

		TextView quanPrice = getView(R.id.tx_exchange);
		quanPrice.setOnClickListener(this);

		listLayout = getView(R.id.lin_listview);

		webView = getView(R.id.web);
		scrollView = getView(R.id.scroll_view);
		goldText = getView(R.id.tx_gold);

		shopNameText = getView(R.id.tx_sj_name);
		shopIcon = getView(R.id.img_sj_icon);
		shopLogo = getView(R.id.sj_logo);
		jdShopButton = getView(R.id.tx_jind);
		jdShopButton.setOnClickListener(this);
		//商家描述相关信息
		descScoreText = getView(R.id.tx_ms1);
		serviceScoreText = getView(R.id.tx_ms2);
		logisticsScoreText = getView(R.id.tx_ms3);
		goodsIcon = getView(R.id.goods_icon);
		goodsNameText = getView(R.id.tx_goods_name);
		goodsNameText.setOnClickListener(this);
		priceText = getView(R.id.tx_price);
		quanText = getView(R.id.txt_quan);
		oldPriceText = getView(R.id.tx_old_price);
		saleNumText = getView(R.id.tx_sale_num);
		quanPriceText = getView(R.id.tx_quan_price);

		quanTimeText = getView(R.id.tx_quan_tima);
		MyGridview gridview = getView(R.id.gridview);
		goodsAdapter = new JdPddGridAdapter(activityContext, platform);
		gridview.setAdapter(goodsAdapter);
		gridview.setFocusable(false);
		// Same in-place switch for the similar-goods grid, which indexes into searchResults as
		// filled by loadGoodsList.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (searchResults != null && searchResults.size() > 0) {
					picUrls.clear();
					goodsBean = searchResults.get(position);
					bindGoodsDetail();
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			}
		});

		payText = getView(R.id.tx_go_pay);
		exchangeText = getView(R.id.tx_dh_pay);
		payText.setOnClickListener(this);
		exchangeText.setOnClickListener(this);

		collectIcon = getView(R.id.img_collect);
		collectIcon.setOnClickListener(this);
		collectText = getView(R.id.tx_collect);


		pointContainer = getView(R.id.ll_tag);
		adPager = getView(R.id.my_ad_viewpage);
		adPager.setOnViewPagerTouchListener(this);
		adPager.addOnPageChangeListener(this);

		// There are two entry modes. A full product object in the intent renders at once and then
		// loads similar goods; otherwise only an id is passed and loadGoodsDetail fetches the
		// product before doing the same. With neither, the screen stays unfilled.
		goodsBean = (JDPDD_Bean.DataBean) getIntent().getSerializableExtra("goodsBean");
		if (null != goodsBean) {
			bindGoodsDetail();
			// 同类商品列表
			if (platform.equals("jd")) {
				loadGoodsList("jdlist", goodsBean.getCname(), goodsBean.getM_Cname());
			} else {
				loadGoodsList("pddlist", goodsBean.getCname(), goodsBean.getM_Cname());
			}
		} else {
			String goodsId = getIntent().getStringExtra("GoodsId");
			if (!TextUtils.isEmpty(goodsId)) {
				if (platform.equals("jd")) {
					loadGoodsDetail("jddetail", goodsId);
				} else {
					loadGoodsDetail("pdddetail", goodsId);
				}
			}
		}


		// The WebView shows the product detail page. Mixed content is allowed from API 21, where
		// setMixedContentMode exists, and wide viewport plus overview mode fit the page to the
		// screen width.
		WebSettings webSettings = webView.getSettings();
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setBlockNetworkImage(false);

	}

	/**
	 * Fetches one product by id from the given detail endpoint. Only code 200 with a parsable
	 * "data" object replaces goodsBean and triggers binding and the similar-goods request;
	 * failures and parse errors leave the screen as it is.
	 */
	private void loadGoodsDetail(String detail, String goodsId) {
		Map<String, String> map = new HashMap<>();
		map.put("id", goodsId);
		map.put("type", "1");

		ApiClient.postWithParams("goods", detail, map, new ApiClient.ApiCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") == 200) {
						JSONObject dataJson = object.getJSONObject("data");
						JDPDD_Bean.DataBean dataBean = gson.fromJson(dataJson.toString(), JDPDD_Bean.DataBean.class);
						if (dataBean != null) {
							goodsBean = dataBean;
							bindGoodsDetail();
							if (platform.equals("jd")) {
								loadGoodsList("jdlist", goodsBean.getCname(), goodsBean.getM_Cname());
							} else {
								loadGoodsList("pddlist", goodsBean.getCname(), goodsBean.getM_Cname());
							}
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(Call call, Exception e, int id) {

			}
		});
	}

	/**
	 * Renders goodsBean into every section. The order matters: bindPriceInfo sets goodsId and the
	 * product ctype, and only afterwards does updateCollectState read the id and
	 * convertToCommodity copy the ctype.
	 */
	public void bindGoodsDetail() {
		// 商品首页轮播图片
		imageUrls = goodsBean.getGoodPicUrls();
		// The banner uses at most five gallery images; for example, eight URLs keep the first
		// five. With no gallery, the single main picture is used instead. The joined list is
		// stored back on the product as its image set, so the share copy carries it.
		if (imageUrls != null && imageUrls.size() > 0) {
			if (imageUrls.size() > 5) {
				picUrls.addAll(imageUrls.subList(0, 5));
			} else {
				picUrls.addAll(imageUrls);
			}
		} else {
			String picUrl = goodsBean.getPicUrl();
			picUrls.add(picUrl);
		}
		if (picUrls.size() > 0) {
			// 拼接图片数组
			String allpics = RouteUtils.joinWithComma(picUrls);
			goodsBean.setImgs(allpics);
			// 商品首页轮播图片适配器数据
			setupBanner(picUrls);
		}

		bindShopInfo();
		bindPriceInfo();
		// The preference store is created once and reused. A non-empty cached list is used as it
		// is; an empty one triggers a server fetch that fills and saves it.
		if (null == sharedPrefs) {
			sharedPrefs = new PrefsStore(activityContext, "MySharedPre");
		}
		collectList = sharedPrefs.getList("listMap");
		if (collectList.size() > 0) {
			updateCollectState();
		} else {
			loadCollectList();
		}
		if (platform.equals("jd")) {
			loadRecommendGoods("jdrecommend", goodsBean.getSkuName());
		} else {
			loadRecommendGoods("pddrecommend", goodsBean.getSkuName());
		}
		buyInfo = goodsBean.getBuy_info();
		buyTips = goodsBean.getBuy_tips();
		// The share copy is built after bindPriceInfo, so it holds this product's ctype and coupon
		// link. Browse history is recorded every time a product is bound, including on grid
		// switches.
		shareGoods = convertToCommodity(goodsBean);
		// 商品浏览记录
		if (null != shareGoods) {
			addBrowseHistory(shareGoods);
		}
	}

	//    判断 商品平台，显示店铺信息
	private void bindShopInfo() {
		// For "jd" the store button is shown and the three score fields are hidden; the other
		// platform shows the scores instead of the button.
		shopNameText.setText(goodsBean.getShopName());
		if (platform.equals("jd")) {
			jdShopButton.setVisibility(View.VISIBLE);
			saleInfoLayout.setVisibility(View.GONE);
			shopLogo.setImageResource(R.mipmap.logo_home_jd); //平台图标

		} else {
			shopLogo.setImageResource(R.mipmap.logo_home_pindd);
			jdShopButton.setVisibility(View.GONE);
			saleInfoLayout.setVisibility(View.VISIBLE); // 顶部描述评分容器
			// Concatenating with "" turns a null score into the text "null", which is why each
			// value is checked against that text before it is shown.
			String descScore = "" + goodsBean.getAvgDesc();
			String serviceScore = "" + goodsBean.getAvgServ();
			String logisticsScore = "" + goodsBean.getAvgLgst();
			if (!TextUtils.isEmpty(descScore) && !descScore.equals("null")) {
				descScoreText.setText(descScore);
			}

			if (!TextUtils.isEmpty(serviceScore) && !serviceScore.equals("null")) {
				serviceScoreText.setText(serviceScore);
			}
			if (!TextUtils.isEmpty(logisticsScore) && !logisticsScore.equals("null")) {
				logisticsScoreText.setText(logisticsScore);
			}
		}
	}

	/**
	 * Installs a fresh adapter and clears the old dots. With a single image there are no dots and
	 * no auto-scroll, so the pager stays still.
	 */
	private void setupBanner(List<String> imgList) {
		if (imgList.size() > 0) {
			PicPagerAdapter adapter = new PicPagerAdapter(activityContext, imgList);
			adPager.setAdapter(adapter);
			pointContainer.removeAllViews();
			if (imgList.size() > 1) {
				setupPageIndicator(imgList.size());
				handler.postDelayed(autoScrollTask, 6000);
			}
		}
	}

	/**
	 * On each tick, unless the user is touching the pager, ViewPager's private mScroller is
	 * swapped by reflection for a DurationScroller set to 800 ms, so the programmatic move
	 * animates at that speed. If reflection fails, the move still happens with the default
	 * scroller. The task then advances one page and reschedules itself, removing any pending copy
	 * first.
	 */
	private Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			if (!userScrolling) {
				try {
					Field mScroller;
					mScroller = ViewPager.class.getDeclaredField("mScroller");
					mScroller.setAccessible(true);
					if (pagerScroller == null) {
						Interpolator sInterpolator = new AccelerateInterpolator();
						pagerScroller = new DurationScroller(adPager.getContext(), sInterpolator);
					}
					mScroller.set(adPager, pagerScroller);
					pagerScroller.setDuration(800);
				} catch (Exception e) {
				}
				int currentItem = adPager.getCurrentItem();
				adPager.setCurrentItem(currentItem + 1, true);
			}
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, 6000);
		}
	};
	/**
	 * Set by onTouchStateChanged; while it is true the tick skips the page move but keeps
	 * rescheduling itself.
	 */
	private boolean userScrolling = false;

	@Override
	protected void onDestroy() {
		// Drops the pending tick so the handler stops reposting the runnable once the screen is
		// gone.
		if (handler != null && autoScrollTask != null) {
			handler.removeCallbacks(autoScrollTask);
		}
		super.onDestroy();
	}


	private void setupPageIndicator(int count) {
		// Indicator dots are 40 by 40 pixels with 10 pixels of padding; the first one is marked
		// selected to match page 0.
		pointViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(activityContext);
			if (i == 0) {
				imageView.setImageResource(R.mipmap.page_point_selected);
			} else {
				imageView.setImageResource(R.mipmap.page_point_normal);
			}
			imageView.setPadding(10, 10, 10, 10);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
			pointViews[i] = imageView;
			pointContainer.addView(imageView);
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}


	@Override
	public void onPageSelected(int position) {
		// 页面切换时
		if (pointViews == null) {
			return;
		}
		if (picUrls == null) {
			return;
		}

		if (picUrls != null && picUrls.size() == 0) {
			return;
		}

		// The position can exceed the image count because the pager keeps advancing, so it is
		// wrapped; with five images, position 7 selects dot 2.
		int index = position % picUrls.size();
		for (int i = 0; i < pointViews.length; i++) {
			if (i == index) {
				pointViews[i].setImageResource(R.mipmap.page_point_selected);
			} else {
				pointViews[i].setImageResource(R.mipmap.page_point_normal);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {


	}

	@Override
	public void onTouchStateChanged(boolean isTouched) {
		// Touching the pager cancels the pending tick; releasing it schedules a fresh one 6000 ms
		// out, so auto-scroll resumes a full interval after the user lets go.
		userScrolling = isTouched;
		if (autoScrollTask != null) {
			if (userScrolling) {
				handler.removeCallbacks(autoScrollTask);
			} else {
				handler.postDelayed(autoScrollTask, 6000);
			}
		}
	}

	//获取收藏列表
	private void loadCollectList() {
		// Fetches the server-side collection. The request is signed with the encrypted path plus
		// the sign key and authenticated with the stored bearer token.
		OkHttpUtils.get()
				.url(AppConfig.baseUrl + "account/collectlist")
				.addParams("sign", DesEncryptor.encrypt("account,collectlist" + "," + Configure.sign_key))
				.addParams("exchange_gold", "true")
				.addParams("mobile_globle_model", "android")
				.addHeader("Authorization", "Bearer " + userConfig.token)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {

			}

			@Override
			public void onResponse(String response, int id) {
				try {
					CollectBean collectBean = gson.fromJson(response, CollectBean.class);
					if (collectBean.getCode() == 200) {
						List<CollectBean.DataBean> dataBeans = collectBean.getData();
						if (null != dataBeans && dataBeans.size() > 0) {
							// Each server entry becomes its own single-key map keyed by goods id
							// and is appended to the cached list; the list is then saved and the
							// collect icon refreshed. An empty or failed response changes nothing.
							for (CollectBean.DataBean dataBean : dataBeans) {
								Map<String, Object> map = new HashMap<>();
								map.put(dataBean.getGoods_id(), dataBean);
								collectList.add(map);
							}
							sharedPrefs.saveList("listMap", collectList);
							updateCollectState();
						}
					}
				} catch (Exception ignored) {

				}
			}


		});
	}

	//更新收藏状态
	private void updateCollectState() {
		// goodsId is set by bindPriceInfo; without it the collected state cannot be decided, and
		// the icon keeps its current look.
		if (TextUtils.isEmpty(goodsId)) {
			return;
		}
		// Gathers every key of every cached map; a goods id found anywhere in the list marks this
		// product as collected.
		List<String> ids = new ArrayList<>();
		for (Map<String, Object> item : collectList) {
			for (String key : item.keySet()) {
				ids.add(key);
			}
		}
		if (ids.contains(goodsId)) {
			isCollected = true;
			collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
			collectText.setText("已收藏");
		} else {
			isCollected = false;
			collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
			collectText.setText("收藏");
		}
	}

	// 商品浏览记录
	private void addBrowseHistory(CommodyList.DataBean shareGoods) {
		// Records the view on the server, sending the generic product as JSON; the response is
		// ignored.
		OkHttpUtils.post()
				.url(AppConfig.baseUrl + "account/addhistory")
				.addParams("sign", DesEncryptor.encrypt("account,addhistory" + "," + Configure.sign_key))
				.addParams("exchange_gold", "true")
				.addParams("mobile_globle_model", "android")
				.addParams("goods_info", gson.toJson(shareGoods))
				.addHeader("Authorization", "Bearer " + userConfig.token)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {
			}
		});
	}

	private void loadRecommendGoods(String pddrecommend, String skuName) {

		// Recommendations are searched by product title, so an empty title skips the request and
		// leaves the section as it was.
		if (TextUtils.isEmpty(skuName)) {
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("page", "1");
		map.put("each", "6");
		map.put("title", skuName);
		ApiClient.postWithParams("goods", pddrecommend, map, new ApiClient.ApiCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JDPDD_Bean goodsList = gson.fromJson(result, JDPDD_Bean.class);
					if (goodsList.getCode() == 200) {
						List<JDPDD_Bean.DataBean> goodsBeans = goodsList.getData();
						if (goodsBeans != null && goodsBeans.size() > 0) {
							recommendLayout.setVisibility(View.VISIBLE);
							// The server is asked for six items, and the result is capped at six
							// anyway; for example, ten returned items show only the first six. An
							// empty list or a non-200 code hides the section.
							if (goodsBeans.size() > 6) {
								recommendList = goodsBeans.subList(0, 6);
							} else {
								recommendList = goodsBeans;
							}
							DetailGoodsAdapter adapter = new DetailGoodsAdapter(activityContext, recommendList, platform);
							recommendGrid.setAdapter(adapter);
						} else {
							recommendLayout.setVisibility(View.GONE);
						}
					} else {
						recommendLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(Call call, Exception e, int id) {

			}
		});
	}

	// 同类商品列表
	private List<JDPDD_Bean.DataBean> searchResults;


	private void loadGoodsList(String pddlist, String cName, String m_Cname) {
		// The category falls back from cName to m_Cname. If both are empty, the "cname" parameter
		// is left out and the first 20 items are requested without a category filter.
		if (TextUtils.isEmpty(cName)) {
			if (!TextUtils.isEmpty(m_Cname)) {
				cName = m_Cname;
			} else {
				cName = "";
			}
		}
		Map<String, String> map = new HashMap<>();
		map.put("page", "1");
		map.put("each", "20");
		map.put("sort", "0");
		if (!TextUtils.isEmpty(cName)) {
			map.put("cname", cName);
		}

		ApiClient.postWithParams("goods", pddlist, map, new ApiClient.ApiCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JDPDD_Bean goodsList = gson.fromJson(result, JDPDD_Bean.class);
					if (goodsList.getCode() == 200) {
						List<JDPDD_Bean.DataBean> goodsBeans = goodsList.getData();
						// Only a non-empty result replaces the grid, so a failed or empty response
						// keeps the previous list.
						if (goodsBeans != null && goodsBeans.size() > 0) {
							searchResults = goodsBeans;
							goodsAdapter.setItems(goodsBeans);
							goodsAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception ignored) {

				}
			}

			@Override
			public void onFailure(Call call, Exception e, int id) {

			}
		});
	}

	/* 显示优惠券等相关信息*/
	private void bindPriceInfo() {
		// 判断平台 最上边优惠券文字提醒内容
		if (platform.equals("jd")) {
			quanText.setText(getString(R.string.quan_new));
		} else {
			quanText.setText(getString(R.string.quan_new_all));
		}
		String shareCom = goodsBean.getShare_com();  //分享赚取的金额
		priceText.setText(goodsBean.getWlPrice_after());  //优惠券后价格
		// When the agent amount is empty or exactly "0.00", both labels show the share amount with
		// the exchange-coupon label; otherwise they show the agent amount with the agent label.
		String agentShareCom = goodsBean.getAgent_share_com();  //代理返利金额
		//代理金额为空 显示 赚金币
		if (TextUtils.isEmpty(agentShareCom) || agentShareCom.equals("0.00")) {
			goldText.setText(getString(R.string.share_make_gold) + shareCom + AppConfig.exchangeCouponLabel);
			payText.setText(getString(R.string.share_make_) + shareCom + AppConfig.exchangeCouponLabel);
		} else {
			//不为空 赚代理金额
			goldText.setText(getString(R.string.share_make_gold) + agentShareCom + getString(R.string.agent_com));
			payText.setText(getString(R.string.share_make_) + agentShareCom + getString(R.string.agent_com));
		}
		String discount = goodsBean.getDiscount();
		exchangeText.setText(getString(R.string.sheng) + discount);
		// 赚佣金
		String max_share_com = goodsBean.getMax_share_com();
		// The commission line is only set when the value is present and not the text "null";
		// otherwise the layout's default stays.
		if (!TextUtils.isEmpty(max_share_com) && !max_share_com.equals("null")) {
			ipMsgText.setText(String.format(getString(R.string.goods_yj), userConfig.level_name_dl_first) + goodsBean.getMax_share_com());
		}
//       商品标签平台 logo
		int icon = R.mipmap.logo_home_jd;
		if (platform.equals("jd")) {
			icon = R.mipmap.logo_home_jd;
		} else {
			icon = R.mipmap.logo_home_pindd;
		}
		// The text starts with two spaces: the first character is covered by the centered platform
		// logo span, and the second separates the logo from the title.
		SpannableString spanableInfo = new SpannableString("  " + goodsBean.getSkuName());
		Drawable drawable = activityContext.getResources().getDrawable(icon);
		// Bounds must be set on the drawable before an image span can draw it; here they are its
		// minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		CenteredImageSpan span = new CenteredImageSpan(drawable);
		spanableInfo.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		goodsNameText.setText(spanableInfo);   //商品名称
		final String skuDesc = goodsBean.getSkuDesc(); //商品描述
		if (!TextUtils.isEmpty(skuDesc)) {
			descText.setVisibility(View.VISIBLE);
			// The description text is the reason label, then the description, then the copy label.
			// The first four characters are colored black, and the last two become a red,
			// non-underlined tap target that copies the description. These offsets assume the
			// labels are at least that long.
			String pra = getString(R.string.liyou) + skuDesc + getString(R.string.copy_);
			SpannableStringBuilder builder = new SpannableStringBuilder(pra);
			// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
			builder.setSpan(blackSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan urlSpan = new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(Color.RED);
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					copyToClipboard(skuDesc);
				}
			};
			builder.setSpan(urlSpan, pra.length() - 2, pra.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//将这个Span应用于textview
			descText.setMovementMethod(LinkMovementMethod.getInstance());//没有这句setMovement就不能点击
			descText.setText(builder);
		} else {
			descText.setVisibility(View.GONE);
		}

//        原价价格
		oldPriceText.setText(getString(R.string.old_price) + goodsBean.getWlPrice());
		//中划线
		oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		saleNumText.setText(getString(R.string.mouth_sale) + goodsBean.getSales());
		quanPriceText.setText("\u00a5" + goodsBean.getDiscount() + getString(R.string.coupon_link)); //优惠券金额
		//优惠有效时间
		String endTime = goodsBean.getEndTime();
		if (!TextUtils.isEmpty(endTime)) {
			try {
				// A positive endTime is formatted by TimeUtils, zero or a negative value shows
				// nothing, and text that does not parse as a long is shown raw after the label.
				long longValue = Long.valueOf(endTime);
				if (longValue > 0) {
					quanTimeText.setText(getString(R.string.tb_get_time_) + TimeUtils.formatTimestamp(longValue));
				}
			} catch (Exception e) {
				quanTimeText.setText(getString(R.string.tb_get_time_) + endTime);
			}
		}
		// Concatenation with "" turns a missing coupon link into the text "null", which is then
		// sent as the couponurl parameter.
		couponUrl = "" + goodsBean.getCouponList();
		// goodsId is assigned here and then used by the web detail, the collection state and the
		// coupon requests.
		goodsId = goodsBean.getSkuId();
		// 显示查看详情
		showWebDetail(goodsId);
		// This ctype travels in the generic copy used for sharing and collecting; the exchange and
		// buy requests send their own codes, 2 and 3.
		if (platform.equals("jd")) { //判断平台
			goodsBean.setCtype(3);
		} else {
			goodsBean.setCtype(4);
		}
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.img_collect: //收藏
				// Collecting needs a login; without a token, the login screen opens instead.
				if (TextUtils.isEmpty(userConfig.token)) {
					startActivity(new Intent(activityContext, LoginActivity.class));
					return;
				}
				toggleCollect();
				break;
			case R.id.rel_up: //升级
				// Without a token the upgrade entry calls logout. User type "4" goes to the
				// upgrade screen only when AppConfig.enabled is set and to customer service
				// otherwise; every other type goes straight to the upgrade screen.
				if (TextUtils.isEmpty(userConfig.token)) {
					logout(); //清除登陆信息
					return;
				}
				if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("4")) {
					if (AppConfig.enabled) {
						navigateTo(Up_Activity.class);
					} else {
						navigateTo(KeFu_Activity.class);
					}
				} else {
					navigateTo(Up_Activity.class);
				}
				break;
			case R.id.tx_dh_pay: //兑换领券
			case R.id.tx_exchange:
				// Both exchange buttons share this path. With purchase info and tips present, the
				// user must first confirm in a dialog; otherwise a logged-in user exchanges at
				// once.
				if (!TextUtils.isEmpty(buyInfo) && !TextUtils.isEmpty(buyTips)) {
					showBuyDialog();
				} else {
					if (goodsBean != null) {
						if (TextUtils.isEmpty(userConfig.token)) {
							startActivity(new Intent(activityContext, LoginActivity.class));
							return;
						}
						exchangeCoupon();
					}
				}
				break;
			case R.id.tx_go_pay:     //购买
				// Buying has no local login check; a missing token comes back from the server as
				// code 401, which logs out.
				buyCoupon();
				break;
			case R.id.tx_goods_name: //点击复制商品名称
				copyToClipboard(goodsNameText.getText().toString());
				break;
			case R.id.tx_jind: //进入店铺
				if (goodsBean != null && platform.equals("jd")) {
					// The store page is only offered for "jd" and opens in the in-app web view
					// with the product's shop id.
					String jdUrl = "https://shop.m.jd.com/?shopId=" + goodsBean.getShopId();
					startActivity(new Intent(activityContext, New_WebViewActivity.class).putExtra("url", jdUrl));
				}
				break;
		}
	}

	private void showBuyDialog() {
		// Confirming dismisses the dialog and applies the same login check as the direct path
		// before exchanging; cancelling only dismisses it.
		buyDialog = new PayConfirmDialog(activityContext, buyInfo, buyTips);
		buyDialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyDialog.dismiss();
				if (goodsBean != null) {
					if (TextUtils.isEmpty(userConfig.token)) {
						startActivity(new Intent(activityContext, LoginActivity.class));
						return;
					}
					exchangeCoupon();
				}
			}
		});
		buyDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyDialog.dismiss();
			}
		});
		buyDialog.show();
	}

	/**
	 * 兑换优惠券，成功后获取优惠券链接并跳转
	 */
	private void exchangeCoupon() {
		// Sends the goods id (left out when empty), the coupon amount and platform code 2 for "jd"
		// or 3 otherwise. Code 200 chains into fetchCouponAndOpen, 401 resets rs_status and logs
		// out, and any other code shows the server's message.
		showLoadingDialog(activityContext, getString(R.string.loading));
		Map<String, String> map = new HashMap<>();
		if (!TextUtils.isEmpty(goodsId)) {
			map.put("id", goodsId);
		}
		map.put("quan_price", String.valueOf(goodsBean.getDiscount())); //优惠券金额
		map.put("signkey", Configure.sign_key);
		if (platform.equals("jd")) {
			map.put("ctype", "2");
		} else {
			map.put("ctype", "3");
		}
		ApiClient.postWithParams("account", "exchange", map, new ApiClient.ApiCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") == 200) { //判断接口返回状态码
						showLoadingDialog(activityContext, "领取中...");
						fetchCouponAndOpen();
					} else if (object.getInt("code") == 401) {
						userConfig.rs_status = "0";
						logout();
					} else {
						showToast(object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every branch, including a caught JSON error, so each response ends
				// with this dismiss call.
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(Call call, Exception e, int id) {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * 获取优惠券url
	 */
	private void buyCoupon() {
		// Requests a coupon link for sharing rather than opening it. The coupon/buy parameters are
		// the same as in fetchCouponAndOpen; only the handling of a 200 response differs.
		showLoadingDialog(activityContext, getString(R.string.loading));
		int type = platform.equals("jd") ? 2 : 3; //京东 2，拼多多 3
		PostFormBuilder builder = OkHttpUtils.post()
				.url(AppConfig.baseUrl + "coupon/buy")
				.addParams("gid", goodsId)                      //商品ID
				.addParams("sign", DesEncryptor.encrypt("coupon,buy" + "," + Configure.sign_key))
				.addParams("quanprice", "" + goodsBean.getDiscount())   //优惠券金额
				.addParams("gicon", goodsBean.getPicUrl())            //商品图片
				.addParams("type", String.valueOf(type))
				.addParams("exchange_gold", "true")
				.addParams("mobile_globle_model", "android")
				.addParams("couponurl", couponUrl)
				.addParams("signkey", Configure.sign_key)
				.addHeader("Authorization", "Bearer " + userConfig.token);
		builder.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dismissLoadingDialog();
			}

			@Override
			public void onResponse(String result, int id) {
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					if (code == 200) { //判断接口返回状态码
						if (object.has("data")) {
							JSONObject data = object.getJSONObject("data");
							if (data.has("coupon_url")) {
								String couponUrl = data.getString("coupon_url");
								// The share screen opens only when there is a link and at least
								// one banner image. The new link is stored on goodsBean and the
								// generic copy is rebuilt, so the shared data carries it.
								if (!TextUtils.isEmpty(couponUrl) && picUrls.size() > 0) {
									userConfig.tb_model = "";
									goodsBean.setCouponList(couponUrl);
									shareGoods = convertToCommodity(goodsBean);
									startActivity(new Intent(activityContext, GoodsShareActivity.class)
											.putStringArrayListExtra("imgList", (ArrayList<String>) picUrls)
											.putExtra("goodsBean", shareGoods));
								}
							}
						}
					} else if (code == 401) {
						logout();
					} else if (code == 265) {
						// Code 265 comes with a data object that RechargeDialog displays; touching
						// outside the dialog does not close it.
						if (object.has("data")) {
							JSONObject data = object.getJSONObject("data");
							if (data != null) {
								RechargeDialog dialog = new RechargeDialog(activityContext, data);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}
						}
					} else {
						showToast(object.getString("msg"));
					}
				} catch (Exception e) {

				}
				// Runs after any outcome, including a swallowed parse error.
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Asks the detail endpoint at the given path for a page URL, with out=json. A non-empty "data"
	 * string is loaded into the WebView; an empty one or a network failure hides it.
	 */
	private void loadDetailWeb(String GoodsId, String path) {
		HashMap<String, String> map = new HashMap<>();
		map.put("out", "json");
		if (!TextUtils.isEmpty(GoodsId)) {
			map.put("gid", GoodsId);
		}
		ApiClient.getWithParams("detail", path, map, new ApiClient.ApiCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") == 200) { //判断接口返回状态码
						if (object.has("data")) {
							String url = object.getString("data");
							if (!TextUtils.isEmpty(url)) {
								webView.setVisibility(View.VISIBLE);
								webView.loadUrl(url);
							} else {
								webView.setVisibility(View.GONE);
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Call call, Exception e, int id) {
				webView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Same request as buyCoupon, but a returned link is opened directly: through openJdApp for
	 * "jd" and in the default viewer otherwise. It is called only after a successful exchange.
	 */
	private void fetchCouponAndOpen() {
		int type = platform.equals("jd") ? 2 : 3;
		PostFormBuilder builder = OkHttpUtils.post()
				.url(AppConfig.baseUrl + "coupon/buy")
				.addParams("gid", goodsId)                      //商品ID
				.addParams("sign", DesEncryptor.encrypt("coupon,buy" + "," + Configure.sign_key))
				.addParams("quanprice", "" + goodsBean.getDiscount())   //优惠券金额
				.addParams("gicon", goodsBean.getPicUrl())            //商品图片
				.addParams("type", String.valueOf(type))
				.addParams("exchange_gold", "true")
				.addParams("mobile_globle_model", "android")
				.addParams("couponurl", couponUrl)
				.addParams("signkey", Configure.sign_key)
				.addHeader("Authorization", "Bearer " + userConfig.token);
		builder.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dismissLoadingDialog();
			}

			@Override
			public void onResponse(String result, int id) {
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					if (code == 200) { //判断接口返回状态码
						if (object.has("data")) {
							JSONObject data = object.getJSONObject("data");
							if (data.has("coupon_url")) {
								String couponUrl = data.getString("coupon_url");
								if (!TextUtils.isEmpty(couponUrl)) {
									if (platform.equals("jd")) {
										openJdApp(couponUrl);
									} else {
										openUrl(couponUrl);
									}
								}
							}
						}
					} else if (code == 401) {
						logout();
					} else if (code == 265) {
						if (object.has("data")) {
							JSONObject data = object.getJSONObject("data");
							if (data != null) {
								RechargeDialog dialog = new RechargeDialog(activityContext, data);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}
						}
					} else {
						showToast(object.getString("msg"));
					}
				} catch (Exception e) {

				}
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW; if none can, startActivity throws and a
	 * retry toast is shown.
	 */
	private void openUrl(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activityContext, "跳转失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void openJdApp(String url) {
		// When the package checked here is installed, the link is inserted as the url value inside
		// the percent-encoded params of that app's custom scheme. Otherwise the plain link opens
		// in the default viewer, and a failure there is silent.
		if (isPackageInstalled(activityContext, "com.jingdong.app.mall")) {
			try {
				String scheme = "openapp.jdmobile://virtual?params=";
				String para = "%7B%22category%22:%22jump%22,%22des%22:%22m%22,%22sourceValue%22:%22babel-act%22,%22sourceType%22:%22babel%22,%22url%22:%22" + url + "%22,%22M_sourceFrom%22:%22H5_UL%22%7D";
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				String openJdUrl = scheme + para;
				intent.setData(Uri.parse(openJdUrl));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(activityContext, "跳转失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {

			}
		}
	}

	//商品收藏
	private void toggleCollect() {
		if (goodsBean == null) {
			return;
		}
		// isCollected picks the request type: 2 removes the product from the collection, 1 adds
		// it.
		if (isCollected) {
			updateCollect(2);
		} else {
			updateCollect(1);
		}
	}

	//收藏or取消收藏操作
	private void updateCollect(final int type) {
		// Posts the generic product copy together with the type. Local state and the icon change
		// only after the server answers 200, so a failed request leaves the screen unchanged.
		OkHttpUtils.post()
				.url(AppConfig.baseUrl + "account/collect")
				.addParams("sign", DesEncryptor.encrypt("account,collect," + Configure.sign_key))
				.addParams("goods_info", gson.toJson(shareGoods))
				.addParams("type", type + "")
				.addParams("exchange_gold", "true")
				.addParams("mobile_globle_model", "android")
				.addHeader("Authorization", "Bearer " + userConfig.token)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject object = new JSONObject(response);
					if (object.getInt("code") == 200) {
						if (type == 1) {
							onCollectAdded();
						} else if (type == 2) {
							onCollectRemoved();
						}
					}
				} catch (Exception ignored) {

				}
			}
		});
	}

	/*转换为通用商品对象 CommodyList.DataBean，用于收藏、分享和浏览记录*/
	private CommodyList.DataBean convertToCommodity(JDPDD_Bean.DataBean dataBean) {
		// Copies the detail fields into the generic product type. Any exception stops the copying,
		// and the partly filled object is still returned, so the result is never null.
		CommodyList.DataBean shareGoods = new CommodyList.DataBean();
		try {
			// 基本信息
			shareGoods.setGoodsID(dataBean.getSkuId());         // 商品ID
			shareGoods.setPic(dataBean.getPicUrl());            // 商品主图
			shareGoods.setTitle(dataBean.getSkuName());         // 商品标题
			shareGoods.setD_title(dataBean.getSkuName());
			shareGoods.setIntroduce(dataBean.getSkuDesc());     // 商品描述

			// 价格信息
			shareGoods.setOrg_Price(dataBean.getWlPrice());     // 原价
			shareGoods.setPrice(dataBean.getWlPrice_after());   // 券后价
			shareGoods.setSales_num(dataBean.getSales());       // 销量
			shareGoods.setQuan_price(dataBean.getDiscount());   // 优惠券金额

			// 优惠券信息
			shareGoods.setQuan_link(dataBean.getCouponList());  // 优惠券链接
			shareGoods.setCtype(dataBean.getCtype());           // 平台类型
			shareGoods.setQuan_time(dataBean.getEndTime());     // 截止时间

			// 图片
			shareGoods.setImgs(dataBean.getImgs());             // 商品多图

			// 佣金信息
			shareGoods.setShare_com(dataBean.getShare_com());
			shareGoods.setMax_share_com(dataBean.getMax_share_com());
			shareGoods.setAgent_share_com(dataBean.getAgent_share_com());

			// 店铺信息
			shareGoods.setSellerName(dataBean.getShopName());            // 店铺名称
			shareGoods.setSellerID(dataBean.getShopId());                // 店铺ID
			// Scores are mapped as written here: description to seller_desc, logistics to the DSR
			// score, and service to the service score.
			shareGoods.setSeller_desc(dataBean.getAvgDesc());
			shareGoods.setSeller_Dsr_Score(dataBean.getAvgLgst());
			shareGoods.setSeller_Service_Score(dataBean.getAvgServ());

			// 佣金
			shareGoods.setCommission(dataBean.getCommission());

		} catch (Exception e) {

		}
		return shareGoods;
	}

	//收藏成功
	private void onCollectAdded() {
		// Adds a single-key map for this goods id to the cache and saves it, so updateCollectState
		// finds the id next time. The icon pulses from scale 1 to 1.3 and back over 600 ms.
		Map<String, Object> itemMap = new HashMap<>();
		itemMap.put(goodsId, goodsBean);
		collectList.add(itemMap);
		sharedPrefs.saveList("listMap", collectList);
		isCollected = true;
		collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
		collectText.setText("已收藏");
		Toast.makeText(activityContext, "收藏成功", Toast.LENGTH_SHORT).show();
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1f, 1.3f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1f, 1.3f, 1f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleX, scaleY);
		set.setDuration(600);
		set.start();
	}

	// 取消收藏
	private void onCollectRemoved() {
		isCollected = false;
		collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
		collectText.setText("收藏");
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1f, 1.3f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1f, 1.3f, 1f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleX, scaleY);
		set.setDuration(600);
		set.start();
		// 更新本地收藏列表
		for (Map<String, Object> item : collectList) {
			item.remove(goodsId);
		}
		sharedPrefs.saveList("listMap", collectList);
		Toast.makeText(activityContext, "已取消收藏", Toast.LENGTH_SHORT).show();
	}

	/*查看商品详情*/
	private void showWebDetail(String goodsId) {
		// With no goods id there is no page to show, so the WebView is hidden.
		if (TextUtils.isEmpty(goodsId)) {
			webView.setVisibility(View.GONE);
			return;
		}
		if (platform.equals("jd")) {
			webView.setVisibility(View.VISIBLE);
			//查看京东详情
			String jdGoodsUrl = AppConfig.webBaseUrl + "detail/jd?gid=" + goodsId;
			webView.loadUrl(jdGoodsUrl);
		} else {
			//查看拼多多详情
			loadDetailWeb(goodsId, "pdd");
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}
}
