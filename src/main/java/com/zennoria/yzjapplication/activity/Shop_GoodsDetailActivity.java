/*
 * Shows one exchangeable goods item and lets the user buy it: title, voucher price, stock, shop,
 * tasks, a picture banner, a detail picture grid, a paged buy-record list and a list of hot goods.
 * The item comes either serialized in the launching Intent or from a "detail" request by id.
 * showGoodsDetail then fills the views, sets the buy button state and restarts buy records at page
 * 1. Buying goes through onBuyClick, which may first open the spec picker and resume from
 * onConfirm, then a ShopDialog, and onBuyConfirmed calls submitBuy for the "buy" request. Fields
 * such as currentGoods, goodsSn, specs and selectedSpecs carry the current item between these
 * steps, and clicking a hot item replaces them.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.adapter.ShopRecordAdapter;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.adapter.ShopHotAdapter;
import com.zennoria.yzjapplication.adapter.TaskAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.Goods_Specs;
import com.zennoria.yzjapplication.bean.ShopRecordBean;
import com.zennoria.yzjapplication.bean.Shop_DetailBean;
import com.zennoria.yzjapplication.bean.Specs_Sel_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.PayOrderDialog;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.custom.ShopDialog;
import com.zennoria.yzjapplication.custom.SuccessDialog;
import com.zennoria.yzjapplication.exchange.Ex_Order_Activity;
import com.zennoria.yzjapplication.exchange.ImageGridAdapter;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the pager, the refresh layout, the task list and three
 * dialogs, and passes itself as their listener, so their callbacks arrive as the methods below.
 */
public class Shop_GoodsDetailActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener,
        TaskAdapter.TaskClickListener, MyAd_ViewPager.OnViewPagerTouchListener,
        ShopDialog.ShopDialogListener, PayOrderDialog.PayConfirmListener,
        SuccessDialog.SuccessListener {
    private UserConfig userConfig;
    private TextView tvGoodsName, tvPrice, tvLocation, tvLimit, tvSaleNum;
    private ScrollView scrollView;
    private MyAd_ViewPager
            adViewPager;
    private LinearLayout tagContainer;
    private ImageView[] pointViews;
    private List<String> bannerUrls = new ArrayList<>();
    private TextView btnPay;
    private LinearLayout linDetail;
    private TextView txtMsgDes;
    private MyList detailList;
    /**
     * Item id of the shown goods, set in showGoodsDetail; buy records, refresh and buying all need
     * it, and they skip the request or toast when it is empty.
     */
    private String goodsSn;
    private ImageGridAdapter detailPicAdapter;
    private LinearLayout linFlagAll, linFlag1, linFlag2, linFlag3;
    private TextView txtNum1, txtNum2, txtNum3, txtTag2, txtTag3;
    /**
     * The same object as this, used where inner classes need the activity as a Context or
     * listener.
     */
    private Shop_GoodsDetailActivity hostActivity;
    /**
     * True while the banner is touched; autoScrollTask then skips advancing but keeps rescheduling
     * itself.
     */
    private boolean paused = false;
    /**
     * Created on the first auto-scroll tick and installed into the pager on each tick, so that a
     * page change takes 600 ms.
     */
    private DurationScroller fixedSpeedScroller;
    private MyList listViewItem;
    /**
     * Hot goods from loadHotGoods; a click position in the hot list indexes into this list,
     * because the adapter is built from it.
     */
    private List<Shop_DetailBean.DataBean> goodsList;
    private LinearLayout linTask;
    private TaskAdapter taskAdapter;
    /**
     * Copied from the item in showGoodsDetail; "0" keeps the buy button gray and disabled.
     */
    private String status;
    private LinearLayout linGoodsAttr;
    /**
     * Spec groups of the current item; when the list is non-empty, a spec must be chosen before
     * the buy dialog opens.
     */
    private List<Goods_Specs> specs;
    private TextView txtEdAttr;
    private TextView tvShopName;
    /**
     * Chosen spec per key. onConfirm replaces it, and it is reset when another hot item is opened;
     * submitBuy sends each key with the chosen name.
     */
    private HashMap<String, Specs_Sel_Bean> selectedSpecs = new HashMap<>();
    private TextView tvDetailTab, tvDetailLogTab;
    private View detailTabView, logTabView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Guards onRefresh so that a second pull during the 1500 ms window starts nothing.
     */
    private boolean refreshing;
    private String cateName;
    private TextView tvTotal;
    private TextView tvDetailMsg;
    private RelativeLayout rlLogList;
    private ListView listViewLog;
    private TextView tvEmpty;
    /**
     * pageIndex is the 1-based page of buy records to request next; pageSize is sent with every
     * buy-record request.
     */
    private int pageIndex = 1, pageSize = 10;
    private List<ShopRecordBean> buyRecords = new ArrayList<>();
    private ShopRecordAdapter recordAdapter;
    /**
     * Y positions of the last down and move events on the buy-record list, compared to find the
     * drag direction and distance.
     */
    private float touchDownY = 0, touchMoveY = 0;
    /**
     * Set when a page returns fewer than 10 rows, none, an error code or a failure; it stops
     * paging and hands upward drags back to the ScrollView.
     */
    private boolean noMoreRecords;
    /**
     * True from the start of loadBuyRecords until either callback, so repeated MOVE events request
     * only one page.
     */
    private boolean loadingRecords;
    /**
     * True only when the spec picker was opened by the buy button; onConfirm then continues to the
     * purchase instead of only recording the choice.
     */
    private boolean pendingSpecsBuy;
    /**
     * The goods bean currently shown; location, shop details and the buy dialogs read it, so each
     * is skipped while it is null.
     */
    private Shop_DetailBean.DataBean currentGoods;

    // Handles payment results and payment status messages
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each what value picks an outcome: 1 parses a payment result string from msg.obj, 2
            // and 100 toast msg.obj, 101 toasts success and opens the order list, and 102 toasts a
            // failure; other values do nothing.
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" goes straight to the order list, "8000" only toasts that the
                    // result is still being confirmed and stays here, and any other status toasts
                    // a failure and still opens the order list.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        navigateTo(Ex_Order_Activity.class);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(hostActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(hostActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        navigateTo(Ex_Order_Activity.class);
                    }
                    break;
                }
                case 2:
                    Toast.makeText(hostActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    String message = (String) msg.obj;
                    Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(hostActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    navigateTo(Ex_Order_Activity.class);
                    break;
                case 102:
                    Toast.makeText(hostActivity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Besides returning the layout id, stores this activity and the UserConfig instance; later
        // listeners read them, and requests read the user's coordinates and token from them.
        hostActivity = this;
        userConfig = UserConfig.instance();
        return R.layout.shop_detail_lay;
    }

    @Override
    protected void initViews() {
        // Looks up each view and registers this activity as its click, page or refresh listener.
        // Builds the task and buy-record adapters, shows the item from the Intent and starts the
        // hot-goods request.
        ImageView imgBack = (ImageView) getView(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvGoodsName = (TextView) getView(R.id.tx_goods_name);
        tvPrice = (TextView) getView(R.id.tx_price);
        scrollView = (ScrollView) getView(R.id.scroll_view);
        tvLimit = (TextView) getView(R.id.tx_limit);
        tvSaleNum = (TextView) getView(R.id.tx_sale_num);
        tagContainer = (LinearLayout) getView(R.id.ll_tag);
        adViewPager = (MyAd_ViewPager) getView(R.id.my_ad_viewpage);
        // Banner touches reach onTouchStateChanged, which pauses and resumes auto-scroll, and page
        // changes reach onPageSelected, which moves the indicator dot.
        adViewPager.setOnViewPagerTouchListener(hostActivity);
        adViewPager.addOnPageChangeListener(hostActivity);
        btnPay = (TextView) getView(R.id.tx_pay);
        btnPay.setOnClickListener(hostActivity);
        linDetail = (LinearLayout) getView(R.id.lin_detail);
        txtMsgDes = (TextView) getView(R.id.tx_msg_des);
        linFlagAll = (LinearLayout) getView(R.id.lin_flag_all);
        linFlag1 = (LinearLayout) getView(R.id.lin_flag_1);
        linFlag2 = (LinearLayout) getView(R.id.lin_flag_2);
        linFlag3 = (LinearLayout) getView(R.id.lin_flag_3);
        txtNum1 = (TextView) getView(R.id.txt_num_1);
        txtNum2 = (TextView) getView(R.id.txt_num_2);
        txtNum3 = (TextView) getView(R.id.txt_num_3);
        txtTag2 = (TextView) getView(R.id.txt_tag_2);
        txtTag3 = (TextView) getView(R.id.txt_tag_3);
        detailList = (MyList) getView(R.id.listView);
        detailList.setFocusable(false);
        tvLocation = (TextView) getView(R.id.tx_locat);
        tvShopName = (TextView) getView(R.id.shop_name);
        LinearLayout linShow = (LinearLayout) getView(R.id.lin_show);
        linShow.setOnClickListener(hostActivity);
        LinearLayout linLocat = (LinearLayout) getView(R.id.lin_locat);
        linLocat.setOnClickListener(hostActivity);
        MyList listTask = (MyList) getView(R.id.list_task);
        taskAdapter = new TaskAdapter(hostActivity);
        taskAdapter.setListener(hostActivity);
        listTask.setAdapter(taskAdapter);
        linTask = (LinearLayout) getView(R.id.lin_task);
        linGoodsAttr = (LinearLayout) getView(R.id.lin_goods_attr);
        linGoodsAttr.setOnClickListener(hostActivity);
        txtEdAttr = (TextView) getView(R.id.tx_ed_attr);
        tvDetailTab = (TextView) getView(R.id.tx_detail);
        tvDetailLogTab = (TextView) getView(R.id.tx_detail_log);
        tvDetailTab.setOnClickListener(hostActivity);
        tvEmpty = (TextView) getView(R.id.tx_emty);
        tvDetailLogTab.setOnClickListener(hostActivity);
        rlLogList = (RelativeLayout) getView(R.id.rel_listView_log);

        LinearLayout linHotLine = (LinearLayout) getView(R.id.lin_hot_line);
        linHotLine.setOnClickListener(hostActivity);
        listViewLog = (ListView) getView(R.id.listView_log);
        listViewLog.setFocusable(false);
        // The adapter wraps the buyRecords list itself, so loadBuyRecords adds to that list and
        // calls notifyDataSetChanged instead of building a new adapter.
        recordAdapter = new ShopRecordAdapter(hostActivity, buyRecords);
        listViewLog.setAdapter(recordAdapter);
        // Decides which of the nested buy-record list and the outer ScrollView scrolls during a
        // drag, and triggers paging when the user drags up at the last row.
        listViewLog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        // On touch down, the inner list claims the gesture so the outer ScrollView
                        // does not intercept it.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMoveY = event.getY();
                        if (listViewLog.getFirstVisiblePosition() == 0) {//在顶部,且是滑到顶部,向下滑动
                            // A move has to exceed 25 px to count. From a down at 300 to a move at
                            // 340 is +40, so at the top of the list the ScrollView may intercept
                            // again and scroll the page. From 300 to 280 is -20, inside the dead
                            // zone, so nothing changes.
                            if (touchMoveY - touchDownY > 0 && Math.abs(touchMoveY - touchDownY) > 25) {
                                scrollView.requestDisallowInterceptTouchEvent(false);
                                return false;
                            } else if (touchMoveY - touchDownY < 0 && Math.abs(touchMoveY - touchDownY) > 25) {
                                scrollView.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        if (listViewLog.getLastVisiblePosition() == (listViewLog.getCount() - 1)) {//在底部,且是滑到底部,向上滑动
                            // An upward drag of more than 25 px at the last row either releases
                            // the gesture to the ScrollView, when all records are loaded, or asks
                            // for the next page.
                            if (touchMoveY - touchDownY < 0 && Math.abs(touchMoveY - touchDownY) > 25) {
                                if (noMoreRecords) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                    return false;
                                }
                                // This can fire on several MOVE events of one drag, so a new page
                                // is requested only when no request is loading.
                                if (!loadingRecords) {
                                    pageIndex++;
                                    loadBuyRecords();
                                }
                            } else if (touchMoveY - touchDownY > 0 && Math.abs(touchMoveY - touchDownY) > 25) {
                                scrollView.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        break;
                }
                // Returning false lets the ListView still handle the event and scroll itself.
                return false;
            }
        });
        detailTabView = getView(R.id.view_1);
        logTabView = getView(R.id.view_2);
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(hostActivity);
        tvDetailMsg = (TextView) getView(R.id.tx_detailmsg);
        tvTotal = (TextView) getView(R.id.tx_totle);
        listViewItem = (MyList) getView(R.id.listView_item);
        listViewItem.setFocusable(false);
        listViewItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opening a hot item reuses this screen: it scrolls to the top and redraws with
                // the clicked bean, which also restarts its buy records.
                if (goodsList != null && goodsList.size() > 0) {
                    Shop_DetailBean.DataBean dataBean = goodsList.get(position);
                    if (dataBean != null) {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        // Specs picked for the previous item are dropped and the label cleared, so
                        // they are not sent with the new item.
                        selectedSpecs = new HashMap<>();
                        txtEdAttr.setText("");
                        currentGoods = dataBean;
                        showGoodsDetail(dataBean);
                    }
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // A serialized bean in the Intent is shown directly; only without it is the item
            // fetched by the "Goods_id" extra.
            currentGoods = (Shop_DetailBean.DataBean) intent.getSerializableExtra("goodsBean");
            String Goods_id = intent.getStringExtra("Goods_id");
            if (currentGoods != null) {
                showGoodsDetail(currentGoods);
            } else {
                loadGoodsDetail(Goods_id);
            }
        }
        // Hot goods load on every open, independent of how the item itself was obtained.
        loadHotGoods();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the id with the user's coordinates to the "detail" action; on code 200 with a data
     * object, it replaces currentGoods and redraws. An empty id returns at once, and failures,
     * other codes and bad JSON leave the screen as it was.
     */
    private void loadGoodsDetail(String Goods_id) {
        if (TextUtils.isEmpty(Goods_id)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", String.valueOf(userConfig.lat));
        params.put("lnt", String.valueOf(userConfig.lnt));
        params.put("goods_sn", Goods_id);
        ApiClient.postWithParams("traderstoring", "detail", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject o = jsonObject.getJSONObject("data");
                            currentGoods = gson.fromJson(o.toString(), Shop_DetailBean.DataBean.class);
                            if (currentGoods != null) {
                                showGoodsDetail(currentGoods);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Requests page 1 of up to 20 goods flagged hot near the user's coordinates. If any come back,
     * it sets a new adapter on the hot list; otherwise the list's adapter is left as it was.
     */
    private void loadHotGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pagesize", "20");
        params.put("hot", "1");
        params.put("lat", String.valueOf(userConfig.lat));
        params.put("lnt", String.valueOf(userConfig.lnt));
        ApiClient.postWithParams("traderstoring", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Shop_DetailBean shop_detailBean = gson.fromJson(response, Shop_DetailBean.class);
                        // goodsList is reassigned even when the data is empty, so the item click
                        // handler checks its size before indexing.
                        goodsList = shop_detailBean.getData();
                        if (goodsList != null && goodsList.size() > 0) {
                            ShopHotAdapter shopHotAdapter = new ShopHotAdapter(hostActivity, goodsList);
                            listViewItem.setAdapter(shopHotAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Fills the header views from the bean, then the buy button, task list, spec row, banner and
     * detail grid, and reloads buy records. It runs on first show, after a detail request and
     * after a hot item click.
     */
    private void showGoodsDetail(final Shop_DetailBean.DataBean dataBean) {
        goodsSn = dataBean.getGoods_sn();
        cateName = dataBean.getCate_name();
        tvGoodsName.setText(dataBean.getTitle());
        tvPrice.setText(dataBean.getShopmoney() + "兑换券");
        tvLocation.setText(dataBean.getDistance());
        tvShopName.setText(dataBean.getTrader_name());
        tvLimit.setText(dataBean.getLimit());
        tvDetailMsg.setText(dataBean.getDetail());
        // totle is the stock as a string. "3" enables the red button with the shop_dh label and
        // shows total 3; an empty value or "0" gives a gray, disabled button labelled with
        // sale_all and a total of 0.
        String totle = dataBean.getTotle();
        if (!TextUtils.isEmpty(totle) && !totle.equals("0")) {
            btnPay.setEnabled(true);
            tvTotal.setText(getString(R.string.dh_all) + totle);
            btnPay.setBackgroundResource(R.drawable.oval_red_bg);
            btnPay.setText(getString(R.string.shop_dh));
        } else {
            btnPay.setEnabled(false);
            tvTotal.setText(getString(R.string.dh_all) + "0");
            btnPay.setBackgroundResource(R.drawable.task_gray_bg);
            btnPay.setText(getString(R.string.sale_all));
        }
        status = dataBean.getStatus();
        List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> task = dataBean.getTask();
        // Without tasks, the whole task section is hidden rather than showing an empty list.
        if (task != null && task.size() > 0) {
            linTask.setVisibility(View.VISIBLE);
            showTasks(task);
        } else {
            linTask.setVisibility(View.GONE);
        }
        specs = dataBean.getSpecs();
        // The spec row appears only when the item has spec groups; onBuyClick applies the same
        // test.
        if (specs != null && specs.size() > 0) {
            linGoodsAttr.setVisibility(View.VISIBLE);
        } else {
            linGoodsAttr.setVisibility(View.GONE);
        }
        tvSaleNum.setText(getString(R.string.dh_sale) + dataBean.getSell());
        // The list is replaced on each redraw. Once there are two or more, indicators and
        // auto-scroll start.
        bannerUrls.clear();
        // Only the main picture goes in, so bannerUrls has one entry and setBanner sets the
        // adapter without indicators or auto-scroll.
        bannerUrls.add(dataBean.getPic());
        setBanner(bannerUrls);
        // picList always has at least one entry here, the goods pictures or else the main picture,
        // so the grid is always rebuilt.
        final List<String> picList = new ArrayList<>();
        List<String> goods_pic = dataBean.getGoods_pic();
        if (goods_pic != null && goods_pic.size() > 0) {
            picList.addAll(goods_pic);
        } else {
            picList.add(dataBean.getPic());
        }
        if (picList.size() > 0) {
            // The grid's width is read when the runnable runs, 500 ms later. getWidth returns 0
            // before the view has been laid out.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailPicAdapter = new ImageGridAdapter(hostActivity, picList, linDetail.getWidth());
                    detailList.setAdapter(detailPicAdapter);
                }
            }, 500);
        }

        // Status "0" disables the button whatever stock said above, and any other status enables
        // it only when stock is available.
        if (!TextUtils.isEmpty(status) && status.equals("0")) {
            // For example, totle "5" with status "0" ends gray and disabled, while the text stays
            // on the shop_dh label set above.
            btnPay.setBackgroundResource(R.drawable.task_gray_bg);
            btnPay.setEnabled(false);
        } else if (!TextUtils.isEmpty(totle) && !totle.equals("0")) {
            btnPay.setBackgroundResource(R.drawable.oval_red_bg);
            btnPay.setEnabled(true);
        }
        if (!TextUtils.isEmpty(goodsSn)) {
            // Buy records restart at page 1 for this item, and loadBuyRecords then clears the old
            // rows.
            pageIndex = 1;
            loadBuyRecords();
        }
    }

    /**
     * Requests page pageIndex of the item's buy records and appends them to buyRecords, which the
     * adapter shows. Page 1 clears the list first, so a new item never shows the previous item's
     * rows.
     */
    private void loadBuyRecords() {
        loadingRecords = true;
        if (pageIndex == 1) {
            buyRecords.clear();
            recordAdapter.notifyDataSetChanged();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_sn", goodsSn);
        params.put("page", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithParams("traderstoring", "buyrecord", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                loadingRecords = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            tvEmpty.setVisibility(View.GONE);
                            listViewLog.setVisibility(View.VISIBLE);
                            // A page shorter than 10 rows, for example 7, is taken as the last
                            // one. Exactly 10 leaves paging open, and an empty page that follows
                            // then sets noMoreRecords.
                            if (jsonArray.length() < 10) {
                                noMoreRecords = true;
                            } else {
                                noMoreRecords = false;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                ShopRecordBean recordBean = gson.fromJson(object.toString(), ShopRecordBean.class);
                                buyRecords.add(recordBean);
                            }
                            recordAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page after the first only stops paging and keeps the rows
                            // already shown; on page 1 the empty text replaces the list.
                            noMoreRecords = true;
                            if (pageIndex == 1) {
                                tvEmpty.setVisibility(View.VISIBLE);
                                listViewLog.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        noMoreRecords = true;
                        if (pageIndex == 1) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            listViewLog.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A failed request also stops paging, so drags at the bottom pass to the
                // ScrollView instead of retrying.
                loadingRecords = false;
                noMoreRecords = true;
                if (pageIndex == 1) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    listViewLog.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hands the item's tasks to the adapter; task clicks come back through onTaskClick.
     */
    private void showTasks(List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> taskList) {
        if (taskAdapter != null) {
            taskAdapter.setData(taskList);
            taskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches on the clicked view's id; each case matches a view registered in initViews.
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_goods_attr:
                // Opened from the spec row, the picker only records the choice; confirming does
                // not start a purchase.
                pendingSpecsBuy = false;
                showSpecsPicker();
                break;
            case R.id.lin_hot_line:
                // Without a customer service number, the click toasts hot_phone_no instead of
                // opening the dialer.
                if (TextUtils.isEmpty(AppConfig.customerServicePhone)) {
                    showToast(getString(R.string.hot_phone_no));
                } else {
                    callPhone(AppConfig.customerServicePhone);
                }
                break;
            case R.id.lin_locat:
                //查看位置
                if (currentGoods == null) {
                    break;
                }
                String address = currentGoods.getAddress();
                // The coordinates parse as floats. A null or non-numeric value throws and leaves
                // 0, and a 0 in either coordinate shows the location error toast instead of the
                // map.
                float lng = 0, lat = 0;
                try {
                    lat = Float.valueOf(currentGoods.getLat());
                    lng = Float.valueOf(currentGoods.getLnt());
                } catch (Exception e) {

                }
                if (lng != 0 && lat != 0) {
                    startActivity(new Intent(hostActivity, Tengxun_SJMapActivity.class).putExtra("lnt", lng).putExtra("lat", lat).putExtra("locat", address));
                } else {
                    showToast(getResources().getString(R.string.locat_err));
                }
                break;
            case R.id.lin_show:
                //查看商家详情
                if (currentGoods != null) {
                    String sj_phone = currentGoods.getTrader_phone();
                    String sj_order = currentGoods.getTrader_order();
                    startActivity(new Intent(hostActivity, SJ_Detail_New_Activity.class).putExtra("sj_phone", sj_phone).putExtra("sj_order", sj_order));
                }
                break;
            case R.id.tx_pay:
                //去支付
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                } else {
                    onBuyClick();
                }
                break;
            case R.id.tx_detail:
                // The two tabs swap visibility between the detail pictures and the buy-record list
                // and recolor the titles; no request is made.
                detailList.setVisibility(View.VISIBLE);
                rlLogList.setVisibility(View.GONE);
                detailTabView.setVisibility(View.VISIBLE);
                logTabView.setVisibility(View.GONE);
                tvDetailTab.setTextColor(getResources().getColor(R.color.black));
                tvDetailLogTab.setTextColor(getResources().getColor(R.color.gray_));
                break;
            case R.id.tx_detail_log:
                detailList.setVisibility(View.GONE);
                rlLogList.setVisibility(View.VISIBLE);
                detailTabView.setVisibility(View.GONE);
                logTabView.setVisibility(View.VISIBLE);
                tvDetailTab.setTextColor(getResources().getColor(R.color.gray_));
                tvDetailLogTab.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. Any
     * exception, such as a missing dialer app, is swallowed.
     */
    public void callPhone(String phoneStr) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneStr);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    private void showSpecsDialog(String shopmoney, List<String> buy_limit) {
        // Shows the item's voucher price and buy limits; the dialog cannot be closed by touching
        // outside it.
        ShopDialog dialog = new ShopDialog(hostActivity, shopmoney, buy_limit);
        dialog.setListener(hostActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * With a goods id, the purchase goes through one of two paths. Items with specs and nothing
     * selected open the picker with pendingSpecsBuy set, and onConfirm calls back here. Otherwise
     * the price dialog opens, provided currentGoods is set.
     */
    private void onBuyClick() {
        if (!TextUtils.isEmpty(goodsSn)) {
            if (specs != null && specs.size() > 0) {
                if (selectedSpecs.isEmpty()) {
                    pendingSpecsBuy = true;
                    showSpecsPicker();
                } else {
                    if (currentGoods != null) {
                        showSpecsDialog(currentGoods.getShopmoney(), currentGoods.getBuy_limit());
                    }
                }
            } else {
                if (currentGoods != null) {
                    showSpecsDialog(currentGoods.getShopmoney(), currentGoods.getBuy_limit());
                }
            }
        } else {
            showToast("商品ID丢失了...");
        }
    }

    /**
     * Sends the goods id and the chosen specs to the "buy" action behind a loading dialog. Code
     * 200 toasts the returned data and shows the success dialog, code 265 with a data object opens
     * a RechargeDialog built from it, and any other code toasts "msg".
     */
    private void submitBuy(String goodsSn) {
        showLoadingDialog(hostActivity, getString(R.string.loading));
        JSONObject jsonObject = new JSONObject();
        // Each selection becomes one JSON field from spec key to chosen name; for example, key
        // "12" with name "Red" gives {"12":"Red"}.
        if (selectedSpecs != null && selectedSpecs.size() > 0) {
            Iterator<Map.Entry<String, Specs_Sel_Bean>> iterator = selectedSpecs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Specs_Sel_Bean> entry = iterator.next();
                String specId = entry.getKey();
                Specs_Sel_Bean specBean = entry.getValue();
                try {
                    jsonObject.put(specId, specBean.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_sn", goodsSn);
        // With nothing selected, the object serializes as {}, and that is still sent as specs.
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            params.put("specs", jsonObject.toString());
        }
        ApiClient.postWithParams("traderstore", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        showToast(jsonObject.getString("data"));
                        showBuySuccessDialog();
                    } else if (jsonObject.getInt("code") == 265) {
                        if (jsonObject.has("data")) {
                            JSONObject o = jsonObject.getJSONObject("data");
                            if (o != null) {
                                RechargeDialog rechargeDialog = new RechargeDialog(hostActivity, o);
                                rechargeDialog.setCanceledOnTouchOutside(false);
                                rechargeDialog.show();
                            }
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after the catch as well, so the loading dialog also closes when the
                // response is not valid JSON.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    private void showBuySuccessDialog() {
        SuccessDialog dialog = new SuccessDialog(hostActivity);
        dialog.setListener(hostActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Maps the page to a dot by taking it modulo the banner size; for example, page 5 with 2
     * banners lights dot 1 and dims the rest. It returns early when no indicators exist.
     */
    @Override
    public void onPageSelected(int i) {
        if (pointViews == null) {
            return;
        }
        if (bannerUrls == null || bannerUrls.size() == 0) {
            return;
        }
        int targetIndex = i % bannerUrls.size();
        for (int j = 0; j < pointViews.length; j++) {
            if (j == targetIndex) {
                pointViews[j].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[j].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onTouchStateChanged(boolean touching) {
        // 触摸状态变化时，控制是否继续自动轮播
        this.paused = touching;
        // Touching removes the pending tick; releasing schedules one after a full 6000 ms, so the
        // banner never jumps right after the finger lifts.
        if (autoScrollTask != null) {
            if (paused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    /**
     * Opens the spec picker for currentGoods as a full-width sheet at the bottom of the screen,
     * with no decor padding and the dialogAnimation style. Items without specs open nothing.
     */
    private void showSpecsPicker() {
        if (specs != null && specs.size() > 0) {
            PayOrderDialog dialog = new PayOrderDialog(hostActivity, currentGoods);
            dialog.setListener(hostActivity);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attrs);
            window.setWindowAnimations(R.style.dialogAnimation);
            dialog.show();
        }
    }

    /**
     * One auto-scroll tick: unless paused, it moves the banner to the next page with a 600 ms
     * animation, then reschedules itself every 6000 ms until onDestroy removes it.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                try {
                    // ViewPager keeps its scroller in the private field mScroller, so reflection
                    // swaps in the DurationScroller. If this throws, the exception is ignored and
                    // the pager's own scroller animates the move.
                    Field field = ViewPager.class.getDeclaredField("mScroller");
                    field.setAccessible(true);
                    if (fixedSpeedScroller == null) {
                        fixedSpeedScroller = new DurationScroller(adViewPager.getContext(), new AccelerateInterpolator());
                    }
                    field.set(adViewPager, fixedSpeedScroller);
                    fixedSpeedScroller.setDuration(600);
                } catch (Exception e) {
                }
                // The index only grows, and the pager adapter decides what page that index shows;
                // onPageSelected maps it to a dot with the modulo.
                int next = adViewPager.getCurrentItem() + 1;
                adViewPager.setCurrentItem(next, true);
            }
            // Removing before posting keeps at most one pending copy, even when setBanner or a
            // touch release has posted it too.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Installs a new pager adapter for the URLs and clears the old dots. Only with two or more
     * URLs are dots created and auto-scroll scheduled, after 6000 ms.
     */
    private void setBanner(List<String> banner) {
        if (banner != null && banner.size() > 0) {
            PicPagerAdapter picPagerAdapter = new PicPagerAdapter(hostActivity, banner);
            adViewPager.setAdapter(picPagerAdapter);
            tagContainer.removeAllViews();
            if (banner.size() > 1) {
                createPageIndicators(banner.size());
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The tick reschedules itself forever, so it must be removed here or it keeps running
        // against a destroyed activity.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    /**
     * Builds one 40x40 px dot per banner page with 10 px padding on every side, the first marked
     * selected, and keeps them in pointViews for onPageSelected.
     */
    private void createPageIndicators(int count) {
        pointViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(hostActivity);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            int padding = 10;
            imageView.setPadding(padding, padding, padding, padding);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(40, 40);
            imageView.setLayoutParams(layoutParams);
            pointViews[i] = imageView;
            tagContainer.addView(imageView);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Reloads the item by goodsSn unless a refresh is already running. Without a network
     * connection, the spinner stops at once.
     */
    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            loadGoodsDetail(goodsSn);
            // The spinner and the guard reset after a fixed 1500 ms, whether or not the detail
            // request has answered.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    /**
     * A task click closes this screen 300 ms later.
     */
    @Override
    public void onTaskClick() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
        }
    }

    /**
     * Starts the purchase request once the buy dialog is confirmed, but only with a known goods
     * id.
     */
    @Override
    public void onBuyConfirmed() {
        if (!TextUtils.isEmpty(goodsSn)) {
            submitBuy(goodsSn);
        } else {
            showToast("商品ID丢失了...");
        }
    }

    /**
     * Same location handling as the lin_locat click: opens the map for the shop's coordinates, or
     * toasts an error when either coordinate is missing or zero.
     */
    @Override
    public void onGoToShop() {
        if (currentGoods == null) {
            return;
        }
        String address = currentGoods.getAddress();
        float lng = 0, lat = 0;
        try {
            lat = Float.valueOf(currentGoods.getLat());
            lng = Float.valueOf(currentGoods.getLnt());
        } catch (Exception e) {

        }
        if (lng != 0 && lat != 0) {
            startActivity(new Intent(hostActivity, Tengxun_SJMapActivity.class).putExtra("lnt", lng).putExtra("lat", lat).putExtra("locat", address));
        } else {
            showToast(getResources().getString(R.string.locat_err));
        }
    }

    /**
     * Opens the order list with the isShop flag set.
     */
    @Override
    public void onViewOrders() {
        startActivity(new Intent(hostActivity, DH_OrderListActivity.class).putExtra("isShop", true));
    }

    /**
     * Stores the chosen specs and their label. If the picker came from the buy button, an empty
     * choice toasts a reminder, and a non-empty one re-enters onBuyClick, which now opens the
     * price dialog.
     */
    @Override
    public void onConfirm(String key, String code, HashMap<String, Specs_Sel_Bean> selectedSpecs) {
        txtEdAttr.setText(key);
        this.selectedSpecs = selectedSpecs;
        if (pendingSpecsBuy) {
            if (!selectedSpecs.isEmpty()) {
                onBuyClick();
            } else {
                showToast("请先选择规格");
            }
        }
    }
}
