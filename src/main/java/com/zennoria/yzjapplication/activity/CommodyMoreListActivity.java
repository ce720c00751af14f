/*
 * Shows a paged list of goods from the goods/tblist endpoint, loaded either by a market code or by
 * a tab code taken from the starting intent. Sort headers set sortParam, go back to page 1 and
 * reload; pulling up at the end of the list fetches the next page, and swipe-to-refresh reloads
 * page 1. pageNumber, sortParam, goodsList and the loading and loadingMore flags are shared by the
 * click, scroll, touch and refresh handlers and the network callbacks. The callbacks replace the
 * list on page 1 and append on later pages. Tapping an item opens Goods_DetailActivity with that
 * item and up to ten leading items.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CommodityGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CommodyMoreListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,View.OnTouchListener,AbsListView.OnScrollListener{

	private CommodyMoreListActivity activity;
	private SwipeRefreshLayout swipeLayout;
	private ListView listView;
	private LinearLayout linAll;
	private ImageView backBtn;
	private TextView titleTv,pople,newest,price,top;
	private ImageView priceArrowUp,priceArrowDown,offerArrowUp,offerArrowDown;
	private RelativeLayout rel_price,rel_offer;
	private CommodityGridAdapter adapter;

	private List<TextView> tabViews;
	private UserConfig userConfig;

	private int pageNumber = 1;
	private int pageSize = 14;
	/**
	 * pullUp is set in onTouch; priceAsc and offerAsc decide which of the two sort values the next
	 * click on that header sends.
	 */
	private boolean pullUp,isMarket,priceAsc=true,offerAsc = true;
	/**
	 * sortType drives the arrow handling in highlightTab: 0 for neither header, 1 for price, 2 for
	 * offer. lastVisibleIndex is one past the last visible row.
	 */
	private int  sortType = 0,lastVisibleIndex;
	private List<CommodyList.DataBean> goodsList = new ArrayList<>();
	private String tabCode,marketCode="",sortParam = "0";
	/**
	 * loading keeps onRefresh from starting a second refresh; every response or error clears it.
	 */
	private boolean loading = false;
	private float downX,downY;
	private Gson gson;

	/**
	 * A message with what 1 shows the net_error toast; any other value is ignored.
	 */
	public Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected int getLayoutId() {
		// Shared fields are created here along with returning the layout id; lock is the Picasso
		// tag paused while scrolling.
		activity = this;
		lock = new Object();
		userConfig = UserConfig.instance();
		gson = new Gson();
		return R.layout.tb_morelist_new;
	}
	
	 @Override
	    protected void initViews() {

		 titleTv = (TextView) findViewById(R.id.main_title);
		 backBtn = (ImageView) findViewById(R.id.back_btn);
		 backBtn.setOnClickListener(this);
		 linAll = (LinearLayout) getView(R.id.lin_all); 
		 pople = (TextView) findViewById(R.id.tx_pople);
		 pople.setOnClickListener(this);
		 newest = (TextView) findViewById(R.id.tx_newest);
		 rel_offer = (RelativeLayout) findViewById(R.id.rel_offer);
		 top = (TextView) findViewById(R.id.tx_top);
		 top.setOnClickListener(this);
		 price = (TextView) findViewById(R.id.tx_price);
		 rel_price = (RelativeLayout) findViewById(R.id.rel_price);
		 rel_price.setOnClickListener(this);
		 priceArrowUp = (ImageView) findViewById(R.id.img1);
		 priceArrowDown = (ImageView) findViewById(R.id.img2);
		 priceArrowUp.setImageResource(R.mipmap.j_1);
		 priceArrowDown.setImageResource(R.mipmap.j_2);
		 tabViews = new ArrayList<>();
		 offerArrowUp = (ImageView) findViewById(R.id.img1_offer);
		 offerArrowDown = (ImageView) findViewById(R.id.img2_offer);
		 offerArrowUp.setImageResource(R.mipmap.j_1);
		 offerArrowDown.setImageResource(R.mipmap.j_2);
		 tabViews.add(pople);
		 tabViews.add(newest);
		 tabViews.add(top);
		 tabViews.add(price);
		 rel_offer.setOnClickListener(this);
		 listView = (ListView) findViewById(R.id.commody_grid);
		 listView.setOnScrollListener(this);
		 listView.setOnTouchListener(this);
		 adapter = new CommodityGridAdapter(activity);
		 listView.setAdapter(adapter);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				 // Without a network the tap only shows the error toast.
				 if (!NetworkUtils.isNetworkAvailable(activity)) {
					 errorHandler.sendEmptyMessage(1);
					 return;
				 }

				 // Any exception while building or starting the intent is swallowed, so the tap
				 // then does nothing.
				 try {
					 if(goodsList.size()>0){
					 	// Up to the first ten goods are sent as GoodsBean_List next to the tapped
					 	// item.
					 	List<CommodyList.DataBean> list = firstTen();
						 startActivity(new Intent(activity, Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(position)).putExtra("GoodsBean_List",(Serializable)list));
					 }else{
						 startActivity(new Intent(activity, Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(position)));
					 }
		 		}catch (Exception e){}
			 }
		});
		 swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		 swipeLayout.setOnRefreshListener(this);
		 swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), 0xff00ff00,0xff0000ff);
		 swipeLayout.setDistanceToTriggerSync(300);

		 // Market mode loads by Market_code. Otherwise the_code sets the title, and loadGoods
		 // sends it as type only when it is tb or tm.
		 isMarket = getIntent().getBooleanExtra("isMarket", false);
		 if(isMarket){
			 String title = getIntent().getStringExtra("title_name");
			 marketCode = getIntent().getStringExtra("Market_code");
			 titleTv.setText(title);
			 if (!TextUtils.isEmpty(marketCode)) {
				 // For cjq the lin_all view is hidden, and loadMarketGoods sends cpp instead of
				 // sort.
				 if(marketCode.equals("cjq")){
					 linAll.setVisibility(View.GONE);
				 }
				 pageNumber = 1;
				 loadMarketGoods(marketCode);
			 }
		 }else{
			 tabCode = getIntent().getStringExtra("the_code");
			 if (!TextUtils.isEmpty(tabCode)) {
				 if(tabCode.equals("tb")){
					titleTv.setText("淘宝");
				 }else if(tabCode.equals("tm")){
					titleTv.setText("天猫");
				 }else{
					titleTv.setText(tabCode);
				 }
			 }
			 loadGoods();
		 }
	 }
	 
	 
	 /**
	  * Copies at most the first ten entries into a new list; fewer goods give a shorter list, e.g.
	  * 6 goods give 6.
	  */
	 public List<CommodyList.DataBean> firstTen(){
		 List<CommodyList.DataBean> list = new ArrayList<>();
		 for(int p = 0; p<goodsList.size() && p<10 ; p++){
			list.add(goodsList.get(p));
		 }
		return list;
	 }
	 
	 /**
	  * totalItemCount from the last onScroll, compared with lastVisibleIndex to detect the end of
	  * the list.
	  */
	 int totalCount;

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.tx_pople:
				// Popular and top both use sortType 0, so both arrow pairs reset; they differ only
				// in sending sortParam 0 or 1.
				sortType  =0; 
				highlightTab(pople);
				sortParam = "0";
				resetPage();
				loadGoods();
				break;
			case R.id.tx_top:
				sortType  =0; 
				highlightTab(top);
				sortParam = "1";
				resetPage();
				loadGoods();
				break;
			// rel_offer highlights the newest label. highlightTab runs before offerAsc flips, so
			// the arrows match the value being sent: the first click sends 4, the next 5, and so
			// on alternately.
			case R.id.rel_offer:
				sortType = 2;
				highlightTab(newest);
				resetPage();
				if(offerAsc){
					sortParam = "4";
					loadGoods();
					 offerAsc = !offerAsc;
				}else{
					sortParam = "5";
					loadGoods();
					 offerAsc = !offerAsc;
				}
				
				
				break;
			// Same toggle for price: 2 while priceAsc is true, then 3, then 2 again.
			case R.id.rel_price:
				sortType = 1;
				highlightTab(price);
				resetPage();
				if(priceAsc){
					sortParam = "2";
					loadGoods();
					 priceAsc = !priceAsc;
				}else{
					sortParam = "3";
					loadGoods();
					 priceAsc = !priceAsc;
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Only the page number resets; goodsList is replaced when page 1 answers, so the old rows stay
	 * until then.
	 */
	private void resetPage(){
		pageNumber = 1;
		listView.smoothScrollToPositionFromTop(0, 0);
	}
	 
	private void loadGoods(){
		if(isMarket){
			loadMarketGoods(marketCode);
		}else{
			String type = "";
			// type stays empty unless tabCode is exactly tb or tm.
			if(!TextUtils.isEmpty(tabCode)){
				 if(tabCode.equals("tb")){
					type = tabCode;
				 }else if(tabCode.equals("tm")){
					type = tabCode;
				 }
			}
			OkHttpUtils.post()
					.url(AppConfig.baseUrl + "goods/tblist")
					.addParams("sign", DesEncryptor.encrypt("goods,tblist," + Configure.sign_key))
					.addParams("page", pageNumber+"")
					.addParams("each", pageSize+"")
					.addParams("sort", sortParam)
					.addParams("type", type)
					.addParams("exchange_gold", "true")
					.addParams("mobile_globle_model", "android")
					.addParams("user_id", userConfig.uid)
					.addHeader("Authorization", "Bearer " + userConfig.token)
					.build()
					.execute(new StringCallback() {
						@Override
						public void onResponse(String response, int id) {
							handleResponse(response, id);
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							showToast("网络异常，请检查重试...");
							// A failed later page rolls pageNumber back, so the next pull asks for
							// the same page again; page 1 is never decremented.
							if (pageNumber > 1) {
								pageNumber -= 1;
							}
							loading = false;
							// On error loadingMore is released at once, while the success path
							// holds it for another 1500 ms.
							loadingMore = false;
						}

						public void handleResponse(final String response, int id) {
							try {
								CommodyList commodyList = gson.fromJson(response, CommodyList.class);
								if (commodyList.getCode() == 200) {
									List<CommodyList.DataBean> list = commodyList.getData();
									// An empty page leaves goodsList and the adapter as they were;
									// pageNumber keeps its increment.
									if (list.size() > 0) {
										// Page 1 replaces goodsList and hands it to the adapter;
										// later pages append to goodsList before notifying, e.g.
										// 14 rows, then up to 28.
										if (pageNumber == 1) {
											goodsList = list;
											adapter.setGoodsList(goodsList);
										} else {
											goodsList.addAll(list);
										}
										adapter.notifyDataSetChanged();
									}
								}
							} catch (Exception e) {
								showToast("网络异常，请检查重试...");
							}
							loading = false;
							// Holding loadingMore for 1500 ms after a response keeps one pull
							// gesture from chaining several page requests.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									loadingMore = false;
								}
							}, 1500);
						}

					});

		}
		
	}
	
	
	private void loadMarketGoods(String special) {
		// An empty or null code returns here with no request and no flag reset.
		if (TextUtils.isEmpty(special)) {
			return ;
		}
		Map<String, String> params = new HashMap<>();
		params.put("sign",DesEncryptor.encrypt("goods,tblist,"+Configure.sign_key));
		params.put("page", String.valueOf(pageNumber));
		params.put("each", String.valueOf(pageSize));
		params.put("special", special);
		params.put("user_id",userConfig.uid);
		params.put("exchange_gold", "true");
		params.put("mobile_globle_model", "android");
		
		// cjq sends cpp 500 and no sort, so the sort headers never change its request.
		if(special.equals("cjq")){
			params.put("cpp", "500");
		}else{
			params.put("sort", sortParam);
		}

		OkHttpUtils.post()
				.url(AppConfig.baseUrl+"goods/tblist")
				.params(params)
			    .addHeader("Authorization","Bearer "+userConfig.token)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						handleResponse(response,id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						showToast("网络异常，请检查重试...");
						if (pageNumber > 1) {
							pageNumber -= 1;
						}
						loading = false;
						loadingMore = false;
					}

					public void handleResponse(final String response, int id){
						try {
							CommodyList commodyList = gson.fromJson(response,CommodyList.class);
							if(commodyList.getCode() ==200){
								List<CommodyList.DataBean> list = commodyList.getData();
								if(list.size() > 0){
									if (pageNumber == 1) {
										goodsList = list;
										adapter.setGoodsList(goodsList);
									}else{
										goodsList.addAll(list);
									}
									adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e){
							showToast("网络异常，请检查重试...");
						}
						loading = false;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loadingMore = false;
							}
						},1500);
					}
				});
	}

	
	
	/**
	 * Colours the chosen tab black and the others gray_. For the chosen header, sortType and its
	 * direction flag pick the arrow images. Each unselected tab resets the arrows of the header
	 * that is not active, and sortType 0 resets both pairs to j_1 and j_2.
	 */
	private void highlightTab(final TextView tab) {
		if (tabViews == null || tabViews.size()==0) {
			return ;
		}
		for (TextView m:tabViews) {
			if (tab == m) {
				tab.setTextColor(getResources().getColor(R.color.black));
			} else {
				m.setTextColor(getResources().getColor(R.color.gray_));
			}
			if(tab == m){
				if(sortType == 1){
					if(priceAsc){
						priceArrowUp.setImageResource(R.mipmap.j_1);
						priceArrowDown.setImageResource(R.mipmap.j_2_1);
					}else{
						priceArrowUp.setImageResource(R.mipmap.j_1_1);
						priceArrowDown.setImageResource(R.mipmap.j_2);
					}
				}else if(sortType  ==2){
					if(offerAsc){
						offerArrowUp.setImageResource(R.mipmap.j_1);
						offerArrowDown.setImageResource(R.mipmap.j_2_1);
					}else{
						offerArrowUp.setImageResource(R.mipmap.j_1_1);
						offerArrowDown.setImageResource(R.mipmap.j_2);
					}
				}
			}else{
				if(sortType == 1){
					offerArrowUp.setImageResource(R.mipmap.j_1);
					offerArrowDown.setImageResource(R.mipmap.j_2);

				}else if(sortType  ==2){
					priceArrowUp.setImageResource(R.mipmap.j_1);
					priceArrowDown.setImageResource(R.mipmap.j_2);
				}else{
					offerArrowUp.setImageResource(R.mipmap.j_1);
					offerArrowDown.setImageResource(R.mipmap.j_2);
					priceArrowUp.setImageResource(R.mipmap.j_1);
					priceArrowDown.setImageResource(R.mipmap.j_2);
				}
				
			}
		}
	}
	 
	
	boolean loadingMore;
	private Object lock;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the last row is visible, a touch scroll starts, the finger
		// has moved up, and no page is pending. For example, rows 0 to 13 of 14 give
		// lastVisibleIndex 14, equal to totalCount 14.
		if (totalCount == lastVisibleIndex && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && pullUp && !loadingMore) {
			loadingMore = true;
            pageNumber +=1;
            loadGoods();
        }
		switch (scrollState) {
			// Picasso requests tagged with lock pause during fling and touch scroll and resume
			// when the list is idle.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Picasso.with(activity).resumeTag(lock);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Picasso.with(activity).pauseTag(lock);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				Picasso.with(activity).pauseTag(lock);
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
		totalCount = totalItemCount;
	}



	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			downX = ev.getX();
			downY = ev.getY();
		}
		
		ev.getAction();
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
			float cX = ev.getX();
			float cY = ev.getY();
			// pullUp is true when the finger is more than 30 px above where it went down; it is
			// recomputed on every move, so moving back down clears it.
			if (downY - cY > 30) {//向上滑动
				pullUp = true;
            }else{
			pullUp = false;
		}
        }
		// Returning false leaves the touch to the ListView, so scrolling and item clicks still
		// work.
		return false;
	}


	@Override
	public void onRefresh() {
		if (!loading) {
			loading = true;
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                loading = false;
                // Setting loadingMore before reloading page 1 blocks pull-up paging until the
                // delayed reset that follows the response.
                loadingMore = true;
				pageNumber=1;
				loadGoods();
            }
        }, 1500);
	  }
	}


	@Override
	public void viewClick(View v) {

	}



}
