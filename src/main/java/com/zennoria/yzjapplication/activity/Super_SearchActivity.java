/*
 * Search screen: the user types a keyword, or it arrives in the "search_code" extra, and results
 * are loaded 14 at a time from a supsearch endpoint into a grid inside a ScrollView. Starting a
 * search hides appLayout and shows dataLayout. The popular, sales and price tabs and the coupon
 * toggle change the request parameters and reset to page 1 before searching again. Dragging while
 * the ScrollView is at its bottom requests the next page; loadingMore keeps these requests from
 * overlapping. Page 1 replaces goodsList, later pages append to it, and a tapped item opens the
 * detail screen with up to ten items.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.SearchGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SuperSearch_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 超级搜索
 */
public class Super_SearchActivity extends BaseActivity{
    private Super_SearchActivity activity;
    private ImageView typeSelectButton,clearButton;
    private TextView popularTab,salesTab,priceTab;
    private RelativeLayout priceLayout;
    private ScrollView scrollView;
    private GridView appGridView,allGridView;
    private SearchGridAdapter adapter;
    private List<TextView> tabViews;
    private LinearLayout appLayout,dataLayout;
    private Gson gson;
    /**
     * Sort sent to the server: popular, sales, price1 or price2.
     */
    private String sortKey="popular";
    private MyGridview myGridView;
    private ImageView firstSortIcon;
    private ImageView secondSortIcon;
    private EditText searchInput;
    /**
     * 1 after the price tab is chosen and 0 after the other tabs; highlightTab reads it.
     */
    private int sortMode =0;
    /**
     * Current state of the coupon toggle; it flips on each img_type_sel click and hasCouponParam
     * follows it.
     */
    private boolean couponOnly =false;
    private boolean unusedFlag =true;
    private UserConfig userConfig;
    /**
     * Keyword sent with each request; set from the intent extra or from the input when tx_search
     * is clicked.
     */
    private String searchCode;
    /**
     * page is 1-based: load-more raises it, a failed request lowers it again, and resetPage sets
     * it to 1.
     */
    private int page=1,pageSize=14;
    private List<SuperSearch_Bean.DataBean> goodsList = new ArrayList<>();
    /**
     * priceAscending picks price1 when true and price2 when false. loadingMore blocks new scroll
     * loads until 1200 ms after a response, or at once after an error.
     */
    private boolean priceAscending=true,loadingMore;
    /**
     * Sent as the hasCoupon form value, either "true" or "false".
     */
    private String hasCouponParam ="false";
    @Override
    protected int getLayoutId() {
        activity=this;
        return R.layout.super_search_lay;
    }
    @Override
    protected void initViews() {
        userConfig =UserConfig.instance();
        gson=new Gson();
        getView(R.id.img_back).setOnClickListener(this);
        searchInput=(EditText)getView(R.id.edit_search);
        clearButton=(ImageView)getView(R.id.deleter);
        clearButton.setOnClickListener(this);
        getView(R.id.tx_search).setOnClickListener(this);
        appLayout=(LinearLayout)getView(R.id.lin_all_app);
        dataLayout=(LinearLayout)getView(R.id.lin_all_data);
        getView(R.id.img_clean).setOnClickListener(this);
        appGridView=(GridView)getView(R.id.gridview_app);
        allGridView=(GridView)getView(R.id.gridview_all);
        typeSelectButton=(ImageView)getView(R.id.img_type_sel);
        typeSelectButton.setOnClickListener(this);
        popularTab=(TextView)getView(R.id.tx_pople);//热门
        popularTab.setOnClickListener(this);
        salesTab=(TextView)getView(R.id.tx_top);//销量
        salesTab.setOnClickListener(this);
        priceTab=(TextView)getView(R.id.tx_price);
        priceLayout=(RelativeLayout)getView(R.id.rel_price);
        priceLayout.setOnClickListener(this);
        firstSortIcon=(ImageView)getView(R.id.img1);//升序  降序 img1
        secondSortIcon=(ImageView)getView(R.id.img2);
        firstSortIcon.setImageResource(R.mipmap.j_1);
        secondSortIcon.setImageResource(R.mipmap.j_2);
        tabViews=new ArrayList<>();
        tabViews.add(popularTab);
        tabViews.add(salesTab);
        tabViews.add(priceTab);
        // The clear button is visible only while the input holds text.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String condition = charSequence.toString();
                if(!TextUtils.isEmpty(condition)){
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        scrollView=(ScrollView)getView(R.id.scroll_view);
        myGridView=(MyGridview)getView(R.id.gridview);
        adapter=new SearchGridAdapter(activity);
        myGridView.setAdapter(adapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An index outside goodsList ends in the empty catch, so no screen opens. When the
                // list is non-empty the detail screen also gets the first ten items.
                try {
                    if (goodsList.size()>0){
                        List<SuperSearch_Bean.DataBean> goodLev=firstTenGoods();
                        startActivity(new Intent(activity, SuperSearch_GoodsDetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(i)).putExtra("GoodsBean_List", (Serializable) goodLev));
                    }else{
                        startActivity(new Intent(activity, SuperSearch_GoodsDetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(i)));
                    }
                }catch (Exception e){}
            }
        });
        // Load-more check runs on every ACTION_MOVE, not on scroll events.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int scrollY = scrollView.getScrollY();
                        int h = scrollView.getChildAt(0).getMeasuredHeight();//内容的高度
                        int height = scrollView.getHeight();//scrollview的高度
                        // Bottom reached when content height is at most scroll offset plus view
                        // height; e.g. content 2000, offset 1200, view 800 gives 2000 <= 2000.
                        if (h <= scrollY + height){
                            if (!loadingMore){
                                // With nothing loaded yet, page 1 is requested instead of the next
                                // page.
                                if (goodsList.size()>0){
                                    page=page+1;
                                    loadingMore=true;
                                    searchGoods();
                                }else {
                                    page=1;
                                    loadingMore=true;
                                    searchGoods();
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves scrolling to the ScrollView.
                return false;
            }
        });
        // With a code in the intent, the results panel is shown and searched at once; otherwise
        // the screen waits for input.
        searchCode=getIntent().getStringExtra("search_code");
        if(!TextUtils.isEmpty(searchCode)){
            toggleSoftInput(searchInput,true);
            appLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            searchInput.setText(searchCode);
            searchGoods();
        }
    }
    /**
     * Copies the first up to 10 loaded items in load order, e.g. 14 loaded gives 10 and 6 gives 6;
     * an empty list gives an empty list.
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
        // Handles clicks on the views registered in initViews, switching on their ids.
        switch (v.getId()){
            case R.id.deleter:
                searchInput.setText("");
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_type_sel://切换优惠券 非优惠券
                // The parameter is set from the state before the flip: couponOnly false sends
                // "true" and shows the button as selected, and the next click sends "false".
                if(couponOnly){
                    typeSelectButton.setSelected(false);
                    hasCouponParam ="false";
                }else{
                    typeSelectButton.setSelected(true);
                    hasCouponParam ="true";
                }
                couponOnly = !couponOnly;
                // resetPage must run before searchGoods. It resets page to 1 so
                // the new filter's results replace the list instead of being appended.
                resetPage();
                searchGoods();
                break;
            case R.id.rel_price:
                sortMode =1;
                // highlightTab runs before priceAscending flips, so the arrows match the order
                // requested: true sends price1 and shows j_1/j_2_1, and the next click sends
                // price2 and shows j_1_1/j_2.
                highlightTab(priceTab);
                resetPage();
                if(priceAscending){
                    sortKey="price1";
                    searchGoods();
                    priceAscending=!priceAscending;
                }else{
                    sortKey="price2";
                    searchGoods();
                    priceAscending=!priceAscending;
                }
                break;
            case R.id.tx_pople:
                sortMode =0;
                highlightTab(popularTab);
                resetPage();
                sortKey="popular";
                searchGoods();
                break;
            case R.id.tx_top:
                sortMode =0;
                highlightTab(salesTab);
                resetPage();
                sortKey="sales";
                searchGoods();
                break;
            case R.id.tx_search:
                searchCode=searchInput.getText().toString();
                // An empty input shows a toast and sends nothing; otherwise the results panel is
                // shown and page 1 is loaded.
                if(TextUtils.isEmpty(searchCode)){
                    showToast("搜索内容不能为空");
                }else{
                    toggleSoftInput(searchInput,true);
                    appLayout.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    resetPage();
                    searchGoods();
                }

                break;
        }
    }
    /**
     * The path prefix depends on login: "dtkv" when userConfig.token is empty and "dtk" otherwise.
     * The same prefix goes into the signed string, so the sign always matches the path used.
     */
    private void searchGoods() {
        String url_dtk_val="";
        if(TextUtils.isEmpty(userConfig.token)){
            url_dtk_val="dtkv";
        }else{
            url_dtk_val="dtk";
        }
        PostFormBuilder b = OkHttpUtils.post().url(AppConfig.baseUrl+url_dtk_val+"/supsearch")
                .addParams("sign", DesEncryptor.encrypt(url_dtk_val+",supsearch,"+ Configure.sign_key))
                .addParams("keyword",searchCode)
                .addParams("page",""+page)
                .addParams("pageSize",""+pageSize)
                .addParams("sort",sortKey)
                .addParams("exchange_gold","true")
                .addParams("mobile_globle_model","android")
                .addParams("hasCoupon", hasCouponParam)
                .addHeader("Authorization","Bearer "+userConfig.token);
        b.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Rolls back the load-more increment so the same page is asked for next time; e.g.
                // a failed page 4 leaves page at 3.
                if (page > 1) {
                    page = page - 1;
                }
                loadingMore=false;
            }
            @Override
            public void onResponse(String response, int id) {
            try{
                    // The code is read with JSONObject before Gson parsing. A non-200 code shows
                    // the server's msg, and parse errors are swallowed.
                    JSONObject json=new JSONObject(response);
                    int code=json.getInt("code");
                    if(code==200){
                        SuperSearch_Bean bean = gson.fromJson(response,SuperSearch_Bean.class);
                        List<SuperSearch_Bean.DataBean> dt = bean.getData();
                        // Page 1 replaces the list and the adapter's reference. Later pages
                        // append to that instance. An empty or null later page changes nothing.
                        if (page == 1) {
                            // A null page-1 result becomes an empty list, so later addAll calls
                            // and the adapter always have a list.
                            goodsList = dt != null ? dt : new ArrayList<SuperSearch_Bean.DataBean>();
                            adapter.setList(goodsList);
                            adapter.notifyDataSetChanged();
                        } else if (dt != null&&dt.size()>0) {
                                goodsList.addAll(dt);
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        showToast(json.getString("msg"));
                    }
                }catch (Exception e){
                }
                // loadingMore is cleared only 1200 ms after the response, so a continued drag at
                // the bottom cannot fire again at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingMore=false;
                    }
                }, 1200);
            }
        });
    }
    /**
     * Only resets paging and scrolls to the top; it sends nothing itself. Callers then call
     * searchGoods so the request goes out with page 1.
     */
    private void resetPage() {
        page=1;
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
    /**
     * Colours the chosen tab black and the others gray, and sets the price arrows from sortMode
     * and priceAscending.
     */
    private void highlightTab(TextView tx) {
        if(tabViews==null||tabViews.size()==0){
            return;
        }
        // Each pass overwrites the arrows. The price tab is added last, so its pass decides the
        // final state: the order arrows when it is chosen, plain j_1/j_2 when another tab is.
        for(TextView t:tabViews){
            if(tx==t){
                t.setTextColor(Color.BLACK);
            }else{
                t.setTextColor(Color.GRAY);
            }
            if(tx==t){
                if(sortMode ==1){
                    if(priceAscending){
                        firstSortIcon.setImageResource(R.mipmap.j_1);
                        secondSortIcon.setImageResource(R.mipmap.j_2_1);
                    }else{
                        firstSortIcon.setImageResource(R.mipmap.j_1_1);
                        secondSortIcon.setImageResource(R.mipmap.j_2);
                    }
                }
            }else{
                if(sortMode ==2){
                    firstSortIcon.setImageResource(R.mipmap.j_1);
                    secondSortIcon.setImageResource(R.mipmap.j_2);
                }else{
                    firstSortIcon.setImageResource(R.mipmap.j_1);
                    secondSortIcon.setImageResource(R.mipmap.j_2);
                }
            }
        }
    }
    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }
}
