/*
 * Shows a grid of goods matching the keyword from the "meua_id" extra, loaded page by page, 14 per
 * request, from the supsearch endpoint with a signed form POST and the user's bearer token. The
 * popular, sales and price tabs set sortType, reset to page 1 and request again; the price tab
 * alternates price1 and price2. onTouch records an upward drag, onScroll records the visible
 * range, and onScrollStateChanged combines both to request the next page, while pull-to-refresh
 * reloads page 1. page, loading, refreshing and goodsList are shared between these listeners and
 * the network callbacks.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.SearchGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SuperSearch_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索列表
 */

public class SuperSearch_MeuaActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,View.OnTouchListener, AbsListView.OnScrollListener {
    private SuperSearch_MeuaActivity activity;
    private ImageView back_btn,priceArrowUp,priceArrowDown;
    private RelativeLayout rel_price;
    private TextView main_title,tx_pople,tx_top,tx_price;
    /**
     * Tabs in the order popular, sales, price; highlightTab depends on the price tab being last.
     */
    private List<TextView> txs;
    /**
     * Picasso tag that onScrollStateChanged pauses while the grid moves and resumes when it stops.
     */
    private Object scrollTag;
  private Gson gson;
    private UserConfig userConfig;
    private GridView commody_grid;
    private SearchGridAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Keyword sent with every request and shown as the title; it comes from the starting intent.
     */
    private String meuaId;
/**
 * page is 1-based: load-more raises it by one, a failed request lowers it again, and tab clicks
 * and refresh set it back to 1.
 */
private int page=1,pageSize=14;
    /**
     * isCj picks the next price order: true sends price1, false sends price2, and it flips after
     * each price-tab click.
     */
    private boolean isCj=true,first=true;
    /**
     * 1 after the price tab is chosen and 0 after the other tabs; highlightTab reads it to set the
     * arrows.
     */
    private int type=0;
    /**
     * Blocks load-more while a request runs and for 1500 ms after its response, or at once after
     * an error.
     */
    boolean loading;
    /**
     * Set by onTouch: true while the current drag has moved more than 30 px upward from its
     * ACTION_DOWN point.
     */
    private boolean isSwipeUp;
    /**
     * Starts empty, is replaced by the page-1 result and is then appended to by later pages.
     */
    private List<SuperSearch_Bean.DataBean> goodsList=new ArrayList<>();
    private String sortType="popular";
    private float downX;
    private float downY;

    @Override
    protected int getLayoutId() {
        // These fields are set here rather than in initView because getLayoutId runs first, and
        // initView already relies on gson and userConfig through searchGoods.
        activity=this;
        scrollTag=new Object();
        userConfig=UserConfig.instance();
        gson=new Gson();
        return R.layout.morelist;
    }

    @Override
    protected void initViews() {
        main_title=(TextView)findViewById(R.id.main_title);
        back_btn=(ImageView)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        tx_pople=(TextView)findViewById(R.id.tx_pople);//热门
        tx_pople.setOnClickListener(this);
        tx_top=(TextView)findViewById(R.id.tx_top);//销量
        tx_top.setOnClickListener(this);
        tx_price=(TextView)findViewById(R.id.tx_price);
        rel_price=(RelativeLayout)findViewById(R.id.rel_price);
        rel_price.setOnClickListener(this);
        priceArrowUp=(ImageView)findViewById(R.id.img1);//升序  降序 img1
        priceArrowDown=(ImageView)findViewById(R.id.img2);
        priceArrowUp.setImageResource(R.mipmap.j_1);
        priceArrowDown.setImageResource(R.mipmap.j_2);
        txs=new ArrayList<>();
        txs.add(tx_pople);
        txs.add(tx_top);
        txs.add(tx_price);
        commody_grid=(GridView)findViewById(R.id.commody_grid);
        commody_grid.setOnScrollListener(this);
        commody_grid.setOnTouchListener(this);
        adapter=new SearchGridAdapter(activity);
        commody_grid.setAdapter(adapter);
        commody_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With no network the tap does not open a screen; message 1 makes messageHandler
                // show the net_error toast.
                if(!NetworkUtils.isNetworkAvailable(activity)){
                    messageHandler.sendEmptyMessage(1);
                }else{
                    try {
                        // The detail screen gets the tapped item plus at most the first 10 loaded
                        // items (see firstTenGoods). An index outside the list ends in the empty
                        // catch, so no screen opens.
                        if (goodsList.size()>0){
                            List<SuperSearch_Bean.DataBean> goodLev=firstTenGoods();
                            startActivity(new Intent(activity, SuperSearch_GoodsDetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(i)).putExtra("GoodsBean_List", (Serializable) goodLev));
                        }else{
                            startActivity(new Intent(activity, SuperSearch_GoodsDetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(i)));
                        }
                    }catch (Exception e){}
                }
            }
        });
        swipeLayout =  (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),
                Color.GREEN, Color.BLUE);
        swipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        // The keyword may be missing; the title is only set when it is non-empty, but the first
        // request is still sent.
        meuaId=getIntent().getStringExtra("meua_id");
        if(!TextUtils.isEmpty(meuaId)){
            main_title.setText(meuaId);
        }
        // First load: page 1 with the default "popular" sort.
        searchGoods();
    }
    /**
     * Copies the first up to 10 loaded items in load order, e.g. 14 loaded gives 10 and 6 loaded
     * gives 6; an empty list gives an empty list.
     */
    public List<SuperSearch_Bean.DataBean> firstTenGoods(){
        List<SuperSearch_Bean.DataBean> good=new ArrayList<>();
        for(int i=0;i<goodsList.size()&&i<10;i++){
            good.add(goodsList.get(i));
        }
        return good;
    }
    @Override
    public void viewClick(View v) {

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // highlightTab runs before isCj flips, so the arrows match the order being requested:
            // isCj true sends price1 and shows j_1/j_2_1, and the next click sends price2 and
            // shows j_1_1/j_2.
            case R.id.rel_price:
                type=1;
                highlightTab(tx_price);
                resetPage();
                if(isCj){
                    sortType="price1";
                    searchGoods();
                    isCj=!isCj;
                }else{
                    sortType="price2";
                    searchGoods();
                    isCj=!isCj;
                }
                break;
            case R.id.tx_pople:
                type=0;
                highlightTab(tx_pople);
                sortType="popular";
                resetPage();
                searchGoods();
                break;
            case R.id.tx_top:
                type=0;
                highlightTab(tx_top);
                sortType="sales";
                resetPage();
                searchGoods();
                break;
        }
    }
    /**
     * Only sets page back to 1 and scrolls the grid to the top; callers send the request
     * themselves afterwards.
     */
    private void resetPage() {
        page=1;
        commody_grid.smoothScrollToPositionFromTop(0,0);
    }
    /**
     * Sends the current page, pageSize, sortType and keyword; the sign parameter is the
     * DesEncryptor output of a fixed prefix joined with Configure.sign_key.
     */
    private void searchGoods() {
        showLoadingDialog(activity,"加载中...");
        PostFormBuilder b = OkHttpUtils.post().url(AppConfig.baseUrl+"dtkv/supsearch")
                .addParams("sign", DesEncryptor.encrypt("dtkv,supsearch,"+ Configure.sign_key))
                .addParams("page",""+page)
                .addParams("pageSize",""+pageSize)
                .addParams("sort",sortType)
                .addParams("keyword",meuaId)
                .addParams("exchange_gold","true")
                .addParams("mobile_globle_model","android")
                .addHeader("Authorization","Bearer "+userConfig.token);
        b.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                // Rolls back the increment made by load-more, so the next attempt asks for the
                // same page again; e.g. a failed page 3 leaves page at 2, and the next load-more
                // requests 3.
                if(page>1){
                    page--;
                }
                loading=false;
               showToast("网络异常，请检查重试...");
            }
            @Override
            public void onResponse(String response, int id) {
             try {
                    SuperSearch_Bean bean=gson.fromJson(response,SuperSearch_Bean.class);
                    // A response with any other code, or one Gson cannot parse, leaves the grid
                    // unchanged; a parse failure also shows the error toast.
                    if(bean.getCode()==200){
                        List<SuperSearch_Bean.DataBean> dt=bean.getData();
                        // An empty page adds nothing, so goodsList and the grid stay as they were.
                        if(dt.size()>0){
                            if(page==1){
                                // Page 1 swaps in the new list object and hands it to the adapter;
                                // later pages addAll to that same object before
                                // notifyDataSetChanged.
                                goodsList=dt;
                                adapter.setList(goodsList);
                            }else{
                                goodsList.addAll(dt);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }catch (Exception e){
                    showToast("网络异常，请检查重试...");
                }
                // Lets onRefresh start again once a response has arrived.
                refreshing=false;
                // loading stays set for 1500 ms after the response, so load-more cannot fire again
                // within that time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading=false;
                    }
                }, 1500);
                dismissLoadingDialog();
            }
        });
    }
    /**
     * Colours the chosen tab black and the others gray_, and sets the two price arrows.
     */
    private void highlightTab(TextView tx) {
        if(txs==null||txs.size()==0){
            return;
        }
        // Each pass through the loop overwrites the arrows. The price tab comes last, so its pass
        // decides the final state: the order arrows when it is chosen, plain j_1/j_2 when another
        // tab is.
        for(TextView t:txs){
            if(tx==t){
                tx.setTextColor(getResources().getColor(R.color.black));
            }else{
                t.setTextColor(getResources().getColor(R.color.gray_));
            }
            if(tx==t){
                if(type==1){
                    if(isCj){
                        priceArrowUp.setImageResource(R.mipmap.j_1);
                        priceArrowDown.setImageResource(R.mipmap.j_2_1);
                    }else{
                        priceArrowUp.setImageResource(R.mipmap.j_1_1);
                        priceArrowDown.setImageResource(R.mipmap.j_2);
                    }
                }
            }else{
                if(type==2){
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                }else{
                    priceArrowUp.setImageResource(R.mipmap.j_1);
                    priceArrowDown.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }
   /**
    *                 监听滚动
    *           onTouch 滑动屏幕
    *          onScrollStateChanged 滚动改变
    */
    private int lastVisibleIndex;
    int totalItemCount;

    /**
     * Load-more fires only when the last item is visible, a touch scroll starts (state 1), the
     * finger is moving up and no load is pending; e.g. 14 items with positions 8 to 13 visible
     * gives 8+6 = 14 = totalItemCount.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if(totalItemCount==lastVisibleIndex&& scrollState==1&&isSwipeUp&&!loading){
            loading=true;
            page++;
            searchGoods();
        }
        // Image loading for scrollTag pauses during touch scrolls and flings and resumes when the
        // grid is idle.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                Picasso.with(activity).resumeTag(scrollTag);
                break;
            case SCROLL_STATE_FLING:
                Picasso.with(activity).pauseTag(scrollTag);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                Picasso.with(activity).pauseTag(scrollTag);
                break;
            default:
                break;
        }
    }
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible position; it equals totalItemCount exactly when the last item
        // is on screen.
        this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN stores the start point, and each ACTION_MOVE compares against it to decide
        // isSwipeUp.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            this.downX=event.getX();
            this.downY=event.getY();
        }
        if(event.getAction()==MotionEvent.ACTION_MOVE){
            float startX=event.getX();
            float startY=event.getY();
            // A drag of 31 px or more upward counts as a swipe up; smaller or downward moves clear
            // the flag.
            if(downY-startY>30){
                isSwipeUp=true;
            }else{
                isSwipeUp=false;
            }
        }
        // Returning false lets the GridView handle the touch as a normal scroll.
        return false;
    }
    @Override
    public void onRefresh() {

        // 在这里编写处理刷新的代码，注意，是在主线程（UI线程）中执行，
        if(!refreshing){
            refreshing=true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing=false;
                    // Setting loading blocks load-more during the reload; the response clears it
                    // again after its own 1500 ms delay.
                    loading=true;
                    page=1;
                    searchGoods();
                }
            }, 1500);
        }
    }
    /**
     * True from a pull until the delayed reload starts, and cleared again by each response.
     */
    private boolean refreshing=false;
    @Override
    protected void initData() {

    }
    /**
     * Runs on the main thread; what == 1 shows the net_error toast, and other values are ignored.
     */
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Toast.makeText(activity,R.string.net_error,Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void initListeners() {
    }
}
