/*
 * Shows one of four product-grid lists in a single screen, choosing the title and the request to
 * send from the "code" extra. When the screen opens, one request fills the grid. After that, the
 * scroll view's touch listener asks for the next page each time the user drags to the bottom.
 * Three fields keep the pages in step: page (the page number), loading (blocks a second request
 * while one is running) and goodsList (the items shown). The network callbacks update all three.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class TB9List_Activity extends BaseActivity {
    /**
     * Set in getLayoutId, before initViews runs, so the listeners and callbacks can use it as the
     * Context.
     */
    private TB9List_Activity activity;

    private ScrollView scrollView;
    private MyGridview gridView;
    private GoodsGridAdapter adapter;
    /**
     * One-based page number sent to the paged endpoints; it is raised before a request and lowered
     * again only if that request fails.
     */
    private int page = 1;
    /**
     * Sent as the "each" parameter, so each page asks for 12 items.
     */
    private int pageSize = 12;//加载数据条量

    private List<CommodyList.DataBean> goodsList = new ArrayList<>();//商品信息实体
    /**
     * True while a request is running, and for 1200 ms after a paged response arrives, so that one
     * drag cannot trigger several page loads.
     */
    private boolean loading = false;
    /**
     * Taken from the "code" extra, default 1: 1 daily picks, 2 popularity ranking, 3 the 9.9 list,
     * 4 best-seller ranking; any other value loads nothing when the screen opens.
     */
    private int listCode;//本页面共用，查询的接口不同，判断使用哪一个
    private UserConfig userConfig;
    private Gson goodsGson;
    @Override
    protected int getLayoutId() {
        activity=this;
        return R.layout.tb9_list_lay;
    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        goodsGson = new Gson();

        TextView tx_title = (TextView) getView(R.id.tx_title);
        ImageView img_back = (ImageView) getView(R.id.img_back);
        img_back.setOnClickListener(this);

        scrollView = (ScrollView) getView(R.id.scroll_view);
        gridView = (MyGridview) getView(R.id.gridview);

        adapter = new GoodsGridAdapter(activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // goodsList is empty until the first response arrives; any other failure, such
                    // as a position out of range, is caught and ignored.
                    if (goodsList.size() > 0){
                        // Passes the tapped item to the detail screen under "goodsBean" as a
                        // Serializable extra.
                        startActivity(new Intent(activity, Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) goodsList.get(position)));
                    }
                }catch (Exception e){}
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        int scrollY = scrollView.getScrollY();
                        // True once the bottom of the content is in view: with content 2000 px
                        // tall, a view 800 px tall and scrollY 1200, 2000 <= 1200 + 800, so the
                        // next page is requested.
                        if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                            if (!loading) {
                                if (listCode != 1) {//加载中或者是推荐页面，不进行分页下载
                                    if (goodsList.size() > 0) {
                                        page++;
                                        loading = true;
                                        loadNextPage();
                                    }else {
                                        page = 1;
                                        loading = true;
                                        loadNextPage();
                                    }
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                // Returning false leaves the event to the ScrollView, so scrolling still works
                // normally.
                return false;
            }
        });

        listCode = getIntent().getIntExtra("code",1);
        switch (listCode){
            case 1:
                tx_title.setText("每日推介");
                // loading is set to true after the request and the daily-picks callbacks never
                // reset it; code 1 is also excluded from paging in the touch listener.
                loadDailyPicks();
                loading = true;
                break;

            case 2:
                tx_title.setText("人气榜单");
                // Codes 2 and 4 call the same endpoint and differ only in the sort value, "0" or
                // "1".
                loadSortedGoods("0");
                break;

            case 3:
                tx_title.setText("9.9包邮");
                loadTb9List();
                break;

            case 4:
                tx_title.setText("热销排行");
                loadSortedGoods("1");
                break;
        }
    }

    /**
     * Sends the request for the current page value using the same endpoint as the first load; code
     * 1 never reaches this method.
     */
    private void loadNextPage() {//按页面类型选择分页接口
        if (listCode == 2) {
            loadSortedGoods("0");
        } else if (listCode == 4) {
            loadSortedGoods("1");
        } else {
            loadTb9List();
        }
    }

    /**
     * Requests page `page` of the ranked list; sort "0" is used for code 2 and "1" for code 4.
     */
    private void loadSortedGoods(String sort) {//热销和人气排行共用
        OkHttpUtils.post()
                .url(AppConfig.baseUrl+"goods/tblist")
                .addParams("user_id", userConfig.uid)
                .addParams("sign", DesEncryptor.encrypt("goods,tblist,"+ Configure.sign_key))
                .addParams("page", ""+page)
                .addParams("each", ""+pageSize)
                .addParams("sort",sort)
                .addHeader("Authorization","Bearer "+userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the page++ from the touch listener so the next drag asks for the same
                // page again; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                loading = false;
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200){
                        CommodyList commodyList = goodsGson.fromJson(response,CommodyList.class);
                        List<CommodyList.DataBean> list = commodyList.getData();
                        // An empty page changes nothing on screen, but page keeps its raised
                        // value, so the next drag asks for the page after it.
                        if (list.size() > 0) {
                            // Page 1 replaces the whole list and hands it to the adapter; later
                            // pages are appended to goodsList before the adapter is refreshed.
                            if (page == 1) {
                                goodsList = list;
                                adapter.setItems(goodsList);
                            } else {
                                goodsList.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        // A non-200 code shows the server's "msg" text and leaves page unchanged;
                        // parse errors are swallowed.
                        Toast.makeText(activity,object.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){}
                // loading is cleared only after a 1200 ms delay, even when parsing failed, so at
                // most one page request starts per 1.2 s.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                    }
                },1200);
            }
        });
    }

    /**
     * Fetches the one-shot daily recommendation list; it sends no page parameters and always
     * replaces the grid when the list is non-empty.
     */
    private void loadDailyPicks() {//每日推介
        OkHttpUtils.post()
                .url(AppConfig.baseUrl+"goods/dayofrecom")
                .addParams("sign", DesEncryptor.encrypt("goods,dayofrecom,"+ Configure.sign_key))
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization","Bearer "+userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200){
                        CommodyList commodyList = goodsGson.fromJson(response,CommodyList.class);
                        List<CommodyList.DataBean> list = commodyList.getData();
                        if (list.size() > 0) {
                            goodsList = list;
                            adapter.setItems(goodsList);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        Toast.makeText(activity,object.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){}
            }
            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Requests page `page` of the 9.9 list with type "tb". Paging, error rollback and the delayed
     * reset of loading work the same way as in loadSortedGoods.
     */
    private void loadTb9List() {//9.9包邮列表
        OkHttpUtils.post()
                .url(AppConfig.baseUrl+"goods/tb9list")
                .addParams("sign", DesEncryptor.encrypt("goods,tb9list,"+ Configure.sign_key))
                .addParams("page", ""+page)
                .addParams("each", ""+pageSize)
                .addParams("type", "tb")
                .addParams("user_id",userConfig.uid)
                .addHeader("Authorization","Bearer "+userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (page > 1) {
                    page--;
                }
                loading = false;
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200){
                        CommodyList commodyList = goodsGson.fromJson(response,CommodyList.class);
                        List<CommodyList.DataBean> list = commodyList.getData();
                        if (list.size() > 0) {
                            if (page == 1) {
                                goodsList = list;
                                adapter.setItems(goodsList);
                            } else {
                                goodsList.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        Toast.makeText(activity,object.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){}
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                    }
                },1200);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }
}
