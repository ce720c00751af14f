/*
 * Shows one exchange-shop item and runs its redemption checkout. bindGoods is the hub: it fills
 * the price, tasks, spec row, banner and detail images from an item, then fetches same-category
 * goods for the grid and page 1 of the redemption log. bindGoods is reached from a bean passed in
 * the Intent, from a server fetch by id (also on resume and pull-to-refresh), or from a tap in the
 * related grid. The pay button checks the login token and status, opens the spec dialog if the
 * item has attributes, and starts the address picker. The picked address feeds submitOrder, whose
 * reply opens the order list, a recharge dialog or an Alipay payment. The Alipay result comes back
 * through messageHandler.
 */
package com.zennoria.yzjapplication.exchange;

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

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.adapter.RecordAdapter;
import com.zennoria.yzjapplication.adapter.TaskAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.RecordBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.AttrDialog;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements page-change callbacks to move the banner dots, pull-to-refresh, task taps, banner
 * touch events that pause autoplay, and the spec dialog's selection callback.
 */
public class ExChange_GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, TaskAdapter.TaskClickListener, MyAd_ViewPager.OnViewPagerTouchListener, AttrDialog.OnAttrDialogListener {

    /**
     * When status is "0", the pay button is drawn gray and a pay tap only shows a toast;
     * servicePhone is tried first by the hotline row before the app-wide number.
     */
    private String status, servicePhone;
    private TextView goodsNameView, goodsTitleView, priceText, oldPriceText, payButton, emptyText, saleNumText,
            detailTab, detailLogTab, attrText, shippingTipText;
    private TextView numText1, numText2, txtTag2, txtTag3, txtNum3;
    private LinearLayout flag1Layout, flag2Layout, flag3Layout, detailLayout, goodsAttrLayout, taskLayout, flagAllLayout;
    private MyList goodsDetailList;
    private ListView logListView;
    private RelativeLayout logLayout;
    private ImageGridAdapter detailPicAdapter;
    private TaskAdapter taskAdapter;
    private RecordAdapter logAdapter;
    private DurationScroller fixedScroller;
    /**
     * Shared with logAdapter by reference, so rows appended here show after notifyDataSetChanged;
     * it is cleared whenever page 1 is requested.
     */
    private List<RecordBean> logRecords = new ArrayList<>();
    /**
     * An empty map means no spec has been chosen; the dialog callback replaces it, and a tap in
     * the related grid resets it.
     */
    private HashMap<String, String> goodsAttrMap = new HashMap<>();
    private List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr> goodsAttrs;
    /**
     * Backs the related-goods grid, so a grid position indexes straight into this list.
     */
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goodsList;
    /**
     * The item currently shown; it is handed whole to AttrDialog to build the spec choices.
     */
    private Exchange_Goods_Bean.DataBeanX.DataBean goodsBean;
    /**
     * logPage starts at 1 and goes back to 1 on every bindGoods; each later page is requested by a
     * drag at the bottom of the log list.
     */
    private int logPage = 1, logPageSize = 10;
    private float downY, moveY;
    /**
     * logNoMore stops the log list from asking for more pages; refreshing stops overlapping
     * pull-to-refresh runs; needSpecSelect is true only when the pay button opened the spec
     * dialog, so a choice then goes on to checkout.
     */
    private boolean logNoMore, refreshing, needSpecSelect;
    private ExChange_GoodsDetailActivity thisActivity;
    private List<String> goodsPics, smallImages;
    private SwipeRefreshLayout swipeLayout;
    private MyAd_ViewPager adViewPager;
    private LinearLayout pointLayout;
    /**
     * Holds one dot per banner image and is filled only when an item has more than one image;
     * onPageSelected does nothing while it is null.
     */
    private ImageView[] pointViews;
    private View detailTabIndicator2, logTabIndicator2;
    private MyGridview goodsGrid;
    private ScrollView scrollView;
    /**
     * shippingFee and shippingType are read from the raw detail JSON, not from the bean, and only
     * showShippingText uses them.
     */
    private String goodsId, catName, cateId, shippingFee, shippingType;
    /**
     * Set while a finger is on the banner; autoScrollTask skips its page turn while this is true
     * but keeps rescheduling itself.
     */
    private boolean scrollPaused = false;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // Sets thisActivity and userConfig, which the rest of the class uses as its context and
        // login state, so they must be set before any other method here runs.
        thisActivity = this;
        userConfig = UserConfig.instance();
        return R.layout.exchange_goods_info;
    }

    @Override
    protected void initViews() {
        getView(R.id.img_back).setOnClickListener(this);
        goodsNameView = (TextView) getView(R.id.tx_goods_name);
        priceText = (TextView) getView(R.id.tx_price);
        scrollView = (ScrollView) getView(R.id.scroll_view);

        oldPriceText = (TextView) getView(R.id.tx_old_price);
        saleNumText = (TextView) getView(R.id.tx_sale_num);
        pointLayout = (LinearLayout) getView(R.id.ll_tag);
        adViewPager = (MyAd_ViewPager) getView(R.id.my_ad_viewpage);
        // Banner touches report through onTouchStateChanged, which stops and restarts the autoplay
        // timer.
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        payButton = (TextView) getView(R.id.tx_pay);
        payButton.setOnClickListener(this);
        emptyText = (TextView) getView(R.id.tx_emty);
        detailLayout = (LinearLayout) getView(R.id.lin_detail);
        logLayout = (RelativeLayout) getView(R.id.rel_listView_log);
        goodsTitleView = (TextView) getView(R.id.tx_msg_des);

        flagAllLayout = (LinearLayout) getView(R.id.lin_flag_all);
        flag1Layout = (LinearLayout) getView(R.id.lin_flag_1);
        flag2Layout = (LinearLayout) getView(R.id.lin_flag_2);
        flag3Layout = (LinearLayout) getView(R.id.lin_flag_3);
        numText1 = (TextView) getView(R.id.txt_num_1);
        numText2 = (TextView) getView(R.id.txt_num_2);
        txtNum3 = (TextView) getView(R.id.txt_num_3);
        txtTag2 = (TextView) getView(R.id.txt_tag_2);
        txtTag3 = (TextView) getView(R.id.txt_tag_3);

        goodsDetailList = (MyList) getView(R.id.listView);
        goodsDetailList.setFocusable(false);

        MyList taskList = (MyList) getView(R.id.list_task);
        taskAdapter = new TaskAdapter(thisActivity);
        taskAdapter.setListener(this);
        taskList.setAdapter(taskAdapter);
        taskLayout = (LinearLayout) getView(R.id.lin_task);

        goodsAttrLayout = (LinearLayout) getView(R.id.lin_goods_attr);
        goodsAttrLayout.setOnClickListener(this);
        attrText = (TextView) getView(R.id.tx_ed_attr);

        detailTab = (TextView) getView(R.id.tx_detail);
        detailLogTab = (TextView) getView(R.id.tx_detail_log);
        detailTab.setOnClickListener(this);
        detailLogTab.setOnClickListener(this);
        getView(R.id.lin_hot_line).setOnClickListener(this);
        logListView = (ListView) getView(R.id.listView_log);
        logListView.setFocusable(false);

        logAdapter = new RecordAdapter(thisActivity, logRecords);
        logListView.setAdapter(logAdapter);
        // Passes a vertical gesture back and forth between the outer ScrollView and the nested log
        // list, using a 25 px dead zone. Inside the log list it also drives paging.
        logListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each gesture starts with the list owning the touch, so the ScrollView
                        // cannot take it at once.
                        downY = event.getY();
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveY = event.getY();
                        // At the top of the list, a pull downward of more than 25 px gives the
                        // gesture back to the ScrollView. For example, downY 100 and moveY 130 is
                        // a difference of 30, so the outer page scrolls instead of the list.
                        if (logListView.getFirstVisiblePosition() == 0) {
                            if (moveY - downY > 0 && Math.abs(moveY - downY) > 25) {
                                scrollView.requestDisallowInterceptTouchEvent(false); //父ScrollView获取事件，子ListView不获取事件
                                return false;
                            } else if (moveY - downY < 0 && Math.abs(moveY - downY) > 25) {
                                scrollView.requestDisallowInterceptTouchEvent(true); //子ListView获取事件，父ScrollView不获取事件
                            }
                        }
                        // At the last row, a push upward of more than 25 px either loads the next
                        // page or, when there are no more pages, hands the gesture to the
                        // ScrollView so the page keeps scrolling.
                        if (logListView.getLastVisiblePosition() == (logListView.getCount() - 1)) {
                            if (moveY - downY < 0 && Math.abs(moveY - downY) > 25) {
                                if (logNoMore) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                    return false;
                                } else {
                                    // logNoMore is held until the response sets it again, so one
                                    // long drag requests a single page.
                                    logNoMore = true;
                                    logPage++;
                                    loadLogPage();
                                }
                            } else if (moveY - downY > 0 && Math.abs(moveY - downY) > 25) {
                                scrollView.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    default:
                        break;
                }
                // Returning false lets the ListView still do its own scrolling after these checks.
                return false;
            }
        });
        detailTabIndicator2 = getView(R.id.view_1);
        logTabIndicator2 = getView(R.id.view_2);

        shippingTipText = (TextView) getView(R.id.tx_ispay);

        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        goodsGrid = (MyGridview) getView(R.id.listView_item);
        goodsGrid.setFocusable(false);
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while no related goods have loaded.
                if (goodsList == null || goodsList.size() <= 0) {
                    return;
                }
                Exchange_Goods_Bean.DataBeanX.DataBean dataBean = goodsList.get(position);
                if (dataBean != null) {
                    // Jumps back to the top so the newly bound item is seen from its banner down.
                    scrollView.fullScroll(View.FOCUS_UP);
                    goodsBean = dataBean;
                    // The spec chosen for the previous item does not carry over to this one.
                    goodsAttrMap = new HashMap<>();
                    attrText.setText("");
                    bindGoods(dataBean);
                }
            }
        });
        // A serialized bean from the caller is shown at once without a request; with only an id,
        // the screen stays empty until loadGoodsDetail answers.
        Intent intent = getIntent();
        if (intent != null) {
            goodsBean = (Exchange_Goods_Bean.DataBeanX.DataBean) intent.getSerializableExtra("goodsBean");
            String goods_id = intent.getStringExtra("Goods_id");
            if (goodsBean != null) {
                goodsId = goodsBean.getGoods_id();
                bindGoods(goodsBean);
            } else {
                goodsId = goods_id;
                loadGoodsDetail(goods_id);
            }
        }
    }

    /**
     * Loads one page of the redemption log for goodsId and appends it to logRecords. Only page 1
     * clears the list first, so a later page adds to the rows already shown.
     */
    private void loadLogPage() {
        if (logPage == 1) {
            logRecords.clear();
            logAdapter.notifyDataSetChanged();
        }
        HashMap<String, String> callback = new HashMap<>();
        callback.put("goodsid", goodsId);
        callback.put("page", String.valueOf(logPage));
        callback.put("pagesize", String.valueOf(logPageSize));
        ApiClient.postWithParams("usershop", "record", callback, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, Exception e, int code) {
                // Marking no-more on failure stops the touch listener from asking again. The empty
                // view replaces the list only when the first page failed, so rows already shown
                // stay on screen.
                logNoMore = true;
                if (logPage == 1) {
                    emptyText.setVisibility(View.VISIBLE);
                    logListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // A page with rows always makes the list visible and hides the empty text.
                        if (jsonArray.length() > 0) {
                            logListView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            // A short page means this is the last one. For example, 7 rows set
                            // logNoMore, while exactly 10 leave it false; the next drag then
                            // fetches page 2, and if that page is empty it also sets logNoMore.
                            if (jsonArray.length() < 10) {
                                logNoMore = true;
                            } else {
                                logNoMore = false;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                // Each row is parsed on its own through the shared gson instance
                                // into a RecordBean.
                                RecordBean bean = gson.fromJson(obj.toString(), RecordBean.class);
                                logRecords.add(bean);
                            }
                            logAdapter.notifyDataSetChanged();
                        } else {
                            logNoMore = true;
                            if (logPage == 1) {
                                emptyText.setVisibility(View.VISIBLE);
                                logListView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        logNoMore = true;
                        if (logPage == 1) {
                            emptyText.setVisibility(View.VISIBLE);
                            logListView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whenever the screen resumes with a known id, the detail is fetched and bound again. That
        // also reloads related goods and log page 1, so a returning user sees current status and
        // stock.
        if (!TextUtils.isEmpty(goodsId)) {
            loadGoodsDetail(goodsId);
        }
    }

    /**
     * Fetches one item by id and binds it; an empty id does nothing, and a network failure is
     * ignored, leaving the current content in place.
     */
    private void loadGoodsDetail(final String goods_id) {
        if (TextUtils.isEmpty(goods_id)) {
            return;
        }
        HashMap<String, String> callback = new HashMap<>();
        callback.put("goodsid", goods_id);
        ApiClient.postWithPath("zgnmt", "usershop", "detail", callback, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, Exception e, int code) {
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject obj = jsonObject.getJSONObject("data");
                        // The bean replaces goodsBean before binding, so the spec dialog and
                        // checkout then use the server's copy.
                        Exchange_Goods_Bean.DataBeanX.DataBean dataBean2 = gson.fromJson(obj.toString(), Exchange_Goods_Bean.DataBeanX.DataBean.class);
                        if (dataBean2 != null) {
                            goodsBean = dataBean2;
                            bindGoods(dataBean2);
                        }
                        // Shipping fields come from the raw JSON rather than the bean and are read
                        // after bindGoods, then applied by showShippingText.
                        if (obj.has("shipping_fee")) {
                            shippingFee = obj.getString("shipping_fee");
                        }
                        if (obj.has("shipping_type")) {
                            shippingType = obj.getString("shipping_type");
                        }
                        // Status from the raw JSON overwrites the value bindGoods read from the
                        // bean, and the pay button is restyled to match it.
                        if (obj.has("status")) {
                            status = obj.getString("status");
                            if (!TextUtils.isEmpty(status) && status.equals("0")) {
                                payButton.setBackgroundResource(R.drawable.task_gray_bg);
                            } else {
                                payButton.setBackgroundResource(R.drawable.oval_red_bg);
                            }
                        }
                        showShippingText();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the shipping rule into the old-price line. Types "1" and "2" show fixed text and hide
     * the extra tip. Type "4" shows the fee, so fee "8" gives ship_3 + "8" + yuan, and shows the
     * tip. Any other type, or an empty one, leaves both views unchanged.
     */
    private void showShippingText() {
        if (!TextUtils.isEmpty(shippingType)) {
            if (shippingType.equals("1")) {
                oldPriceText.setText(getString(R.string.ship_1));
                shippingTipText.setVisibility(View.GONE);
            } else if (shippingType.equals("2")) {
                oldPriceText.setText(getString(R.string.ship_2));
                shippingTipText.setVisibility(View.GONE);
            } else if (shippingType.equals("4")) {
                oldPriceText.setText(getString(R.string.ship_3) + shippingFee + getString(R.string.yuan));
                shippingTipText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests the first 20 goods, limited to the current category when cateId is known. A
     * non-empty result replaces both goodsList and the grid adapter.
     */
    private void loadRelatedGoods() {
        HashMap<String, String> callback = new HashMap<>();
        callback.put("page", "1");
        callback.put("pagesize", "20");
        if (!TextUtils.isEmpty(cateId)) {
            callback.put("cate", cateId);
        }
        ApiClient.postWithPath("zgnmt", "usershop", "list", callback, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int code) {
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int result = jsonObject.getInt("code");
                    if (result == 200) {
                        Exchange_Goods_Bean exchange_goods_bean = gson.fromJson(data, Exchange_Goods_Bean.class);
                        Exchange_Goods_Bean.DataBeanX dataBeanX = exchange_goods_bean.getData();
                        if (dataBeanX != null) {
                            goodsList = dataBeanX.getData();
                            if (goodsList != null && goodsList.size() > 0) {
                                ExchangeGridAdapter goodsAdapter = new ExchangeGridAdapter(thisActivity, goodsList);
                                goodsGrid.setAdapter(goodsAdapter);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the item into the views and fields, and then starts the two requests that depend on
     * its id and category. Every source of an item ends here, so fields set here are the ones
     * checkout and the dialogs read.
     */
    private void bindGoods(Exchange_Goods_Bean.DataBeanX.DataBean dataBean) {
        goodsId = dataBean.getGoods_id();
        catName = dataBean.getCat_name();
        cateId = dataBean.getCat_id();
        goodsNameView.setText(dataBean.getShort_title());
        goodsTitleView.setText(dataBean.getGoods_title());
        // The price is shown as the item's money price followed by the exchange-coupon label.
        priceText.setText(dataBean.getMoney_price() + "兑换券");
        status = dataBean.getStatus();
        servicePhone = dataBean.getService_phone();

        List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> task = dataBean.getTask();
        if (task != null && task.size() > 0) {
            taskLayout.setVisibility(View.VISIBLE);
            bindTasks(task);
        } else {
            taskLayout.setVisibility(View.GONE);
        }

        goodsAttrs = dataBean.getGoods_attr();
        // The spec row is shown only for items with attributes; the same list later decides
        // whether pay must open the dialog first.
        if (goodsAttrs != null && goodsAttrs.size() > 0) {
            goodsAttrLayout.setVisibility(View.VISIBLE);
        } else {
            goodsAttrLayout.setVisibility(View.GONE);
        }

        saleNumText.setText(getString(R.string.dh_sale) + dataBean.getSales_num());
        goodsPics = dataBean.getGoods_pic();
        showBanner(goodsPics);

        // Detail images fall back to the banner images when the item has no separate small images.
        List<String> small_images = dataBean.getSmall_images();
        if (small_images != null && small_images.size() > 0) {
            smallImages = small_images;
        } else {
            smallImages = goodsPics;
        }
        if (smallImages != null && smallImages.size() > 0) {
            // The adapter is built 500 ms later and receives detailLayout's width as measured at
            // that moment, which it uses for the detail images.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailPicAdapter = new ImageGridAdapter(thisActivity, smallImages, detailLayout.getWidth());
                    goodsDetailList.setAdapter(detailPicAdapter);
                }
            }, 500);
        }

        if (!TextUtils.isEmpty(status) && status.equals("0")) {
            payButton.setBackgroundResource(R.drawable.task_gray_bg);
        } else {
            payButton.setBackgroundResource(R.drawable.oval_red_bg);
        }
        // cateId and goodsId were set at the top of this method, so both requests use the item
        // just bound.
        loadRelatedGoods();
        if (!TextUtils.isEmpty(goodsId)) {
            // Going back to page 1 makes loadLogPage clear the previous item's records before
            // appending.
            logPage = 1;
            loadLogPage();
        }
    }

    private void bindTasks(List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> taskBean) {
        taskAdapter.setData(taskBean);
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_goods_attr:
                // Opened from the spec row, the dialog only records a choice and does not go on to
                // checkout.
                needSpecSelect = false;
                showSpecDialog();
                break;
            // The two tabs switch between the detail image list and the log panel, and swap the
            // underline and text colors.
            case R.id.tx_detail:
                goodsDetailList.setVisibility(View.VISIBLE);
                logLayout.setVisibility(View.GONE);
                detailTabIndicator2.setVisibility(View.VISIBLE);
                logTabIndicator2.setVisibility(View.GONE);
                detailTab.setTextColor(getResources().getColor(R.color.black));
                detailLogTab.setTextColor(getResources().getColor(R.color.gray_));
                break;
            case R.id.tx_detail_log:
                goodsDetailList.setVisibility(View.GONE);
                logLayout.setVisibility(View.VISIBLE);
                detailTabIndicator2.setVisibility(View.GONE);
                logTabIndicator2.setVisibility(View.VISIBLE);
                detailTab.setTextColor(getResources().getColor(R.color.gray_));
                detailLogTab.setTextColor(getResources().getColor(R.color.black));
                break;
            // Checks run in order: no login token logs out, status "0" blocks with a toast, then
            // an item with attributes but no chosen spec opens the dialog in checkout mode, and
            // anything else goes to checkout.
            case R.id.tx_pay:
                if (TextUtils.isEmpty(userConfig.token)) {
                    logout();
                    break;
                }
                if (!TextUtils.isEmpty(status) && status.equals("0")) {
                    showToast("兑换条件未满足,无法兑换！");
                    return;
                }
                if (goodsAttrs != null && goodsAttrs.size() > 0) {
                    if (goodsAttrMap.isEmpty()) {
                        needSpecSelect = true;
                        showSpecDialog();
                    } else {
                        startCheckout();
                    }
                } else {
                    startCheckout();
                }
                break;
            case R.id.lin_hot_line:
                // The item's own service number wins; the app-wide number is the fallback, and a
                // toast appears when neither is set.
                if (!TextUtils.isEmpty(servicePhone)) {
                    dialPhone(servicePhone);
                } else if (!TextUtils.isEmpty(AppConfig.customerServicePhone)) {
                    dialPhone(AppConfig.customerServicePhone);
                } else {
                    showToast(getString(R.string.hot_phone_no));
                }
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Any
     * exception, such as having no dialer app, is swallowed.
     */
    public void dialPhone(String numberStr) {
        try {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + numberStr));
            startActivity(dialIntent);
        } catch (Exception e) {

        }
    }

    /**
     * Checkout needs an item id; with one, it continues in the address picker, whose result
     * arrives in onActivityResult.
     */
    private void startCheckout() {
        if (!TextUtils.isEmpty(goodsId)) {
            openAddressPicker();
        } else {
            showToast("商品ID丢失了...");
        }
    }

    /**
     * Shows AttrDialog as a full-width sheet pinned to the bottom, with no decor padding; the
     * choice comes back through onSpecSelected.
     */
    private void showSpecDialog() {
        if (goodsAttrs != null && goodsAttrs.size() > 0) {
            AttrDialog attrDialog = new AttrDialog(thisActivity, goodsBean);
            attrDialog.setListener(this);
            Window dialogWindow = attrDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.dialogAnimation);
            attrDialog.show();
        }
    }

    /**
     * 打开我的收货地址选择面板
     */
    private void openAddressPicker() {
        // Request code 1 and the isSel flag open the address list in selection mode; the picked
        // address is handled in onActivityResult.
        Intent intent = new Intent(thisActivity, Ex_Locat_ListActivity.class);
        intent.putExtra("isSel", true);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from request 1 carries a chosen address; any other result, such as
        // backing out of the picker, ends checkout quietly.
        if (requestCode == 1 && resultCode == 2) {//获取选择的地址
            Ex_Locat_List_Bean.DataBean dataBean = (Ex_Locat_List_Bean.DataBean) data.getSerializableExtra("dataBean");
            if (dataBean == null) {
                showToast("请先选择地址");
                return;
            }
            String shipping_address = dataBean.getShipping_address();
            String shipping_name = dataBean.getShipping_name();
            String shipping_phone = dataBean.getShipping_phone();
            String shipping_lat = dataBean.getShipping_lat();
            String shipping_lng = dataBean.getShipping_lng();
            // Name and address are required; phone and coordinates are optional and are left out
            // of the request when empty.
            if (TextUtils.isEmpty(shipping_address) || TextUtils.isEmpty(shipping_name)) {
                showToast("请先选择地址");
                return;
            }
            submitOrder(shipping_name, shipping_address, shipping_phone, shipping_lat, shipping_lng);
        }
    }

    /**
     * Places the order for goodsId at the given address and acts on the server's reply code. The
     * spec is sent as the map's toString with "=" swapped for ":", so a HashMap holding 颜色=红 and
     * 尺码=L gives "{颜色:红, 尺码:L}", in HashMap order.
     */
    private void submitOrder(String name, String address, String phone, String lat, String lng) {
        String spec = "";
        if (!goodsAttrMap.isEmpty()) {
            spec = goodsAttrMap.toString();
            if (!TextUtils.isEmpty(spec) && spec.contains("=")) {
                spec = spec.replace("=", ":");
            }
        }
        // The loading dialog opened here is closed in both callbacks.
        showLoadingDialog(thisActivity, getString(R.string.loading));
        HashMap<String, String> callback = new HashMap<>();
        if (!TextUtils.isEmpty(goodsId)) {
            callback.put("goodsid", goodsId);
        }
        if (!TextUtils.isEmpty(phone)) {
            callback.put("phone", phone);
        }
        if (!TextUtils.isEmpty(spec)) {
            callback.put("goods_attr", spec);
        }
        // Name and address go in without a check here because onActivityResult has already
        // required them.
        callback.put("name", name);
        callback.put("address", address);
        if (!TextUtils.isEmpty(lng)) {
            callback.put("lng", lng);
        }
        if (!TextUtils.isEmpty(lat)) {
            callback.put("lat", lat);
        }
        ApiClient.postWithPath("zgnmt", "usershopping", "buy", callback, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, Exception e, int code) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int result = jsonObject.getInt("code");
                    // On success, the reply's msg is shown first. A pay_content of "account", an
                    // empty one or a missing one opens the order list. Any other value is treated
                    // as an Alipay order string and paid.
                    if (result == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            if (object != null) {
                                if (object.has("msg")) {
                                    Toast.makeText(thisActivity, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                if (object.has("pay_content")) {
                                    String pay_content = object.getString("pay_content");
                                    if (!TextUtils.isEmpty(pay_content)) {
                                        if (pay_content.equals("account")) {
                                            startActivity(new Intent(thisActivity, Ex_Order_Activity.class));
                                        } else {
                                            payWithAlipay(pay_content);
                                        }
                                    } else {
                                        startActivity(new Intent(thisActivity, Ex_Order_Activity.class));
                                    }
                                } else {
                                    startActivity(new Intent(thisActivity, Ex_Order_Activity.class));
                                }
                            }
                        }
                    } else if (jsonObject.getInt("code") == 265) {
                        if (jsonObject.has("data")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            if (object != null) {
                                RechargeDialog dialog = new RechargeDialog(thisActivity, object);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    } else {
                        // Other codes show the server message, and code 250 also opens the order
                        // list.
                        Toast.makeText(thisActivity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getInt("code") == 250) {
                            startActivity(new Intent(thisActivity, Ex_Order_Activity.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading dialog closes on every parsed or failed-parse response, and in
                // onFailure.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pointViews == null) {
            return;
        }
        if (goodsPics == null || goodsPics.size() == 0) {
            return;
        }
        int index = position % goodsPics.size();
        for (int i = 0; i < pointViews.length; i++) {
            if (i == index) {
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onTouchStateChanged(boolean pause) {
        scrollPaused = pause;
        if (autoScrollTask != null) {
            if (scrollPaused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);// 启动定时器
            }
        }
    }

    /**
     * Loads the banner pager and rebuilds the dots. Only an item with two or more images gets dots
     * and starts autoplay, so a single image stays still.
     */
    private void showBanner(List<String> imageList) {
        if (imageList.size() > 0) {
            PicPagerAdapter adPagerAdapter = new PicPagerAdapter(thisActivity, imageList);
            adViewPager.setAdapter(adPagerAdapter);
            pointLayout.removeAllViews();
            if (imageList.size() > 1) {
                addPointIndicators(imageList.size());
                handler.postDelayed(autoScrollTask, 6000);// 启动定时器
            }
        }
    }

    /**
     * Turns the banner one page every 6 s. Before the turn, it swaps ViewPager's private mScroller
     * field by reflection for a DurationScroller so the slide takes 600 ms. If the reflection
     * fails, it falls back to the default slide speed.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!scrollPaused) {
                try {
                    Field mScroller;
                    mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    // 替换ViewPager的Scroller以控制翻页时长
                    if (fixedScroller == null) {
                        fixedScroller = new DurationScroller(adViewPager.getContext(), new AccelerateInterpolator());
                    }
                    mScroller.set(adViewPager, fixedScroller);
                    fixedScroller.setDuration(600);
                } catch (Exception e) {

                }
                // Each tick moves one page forward from the current item with animation.
                int current = adViewPager.getCurrentItem();
                adViewPager.setCurrentItem(current + 1, true);
            }
            // Removing pending copies of this runnable before reposting collapses the extra posts
            // made by showBanner or onTouchStateChanged, so only one tick stays scheduled.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);// 启动定时器
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the banner timer so the repeating runnable stops when the activity is destroyed.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    /**
     * Builds one 40x40 px dot per image with 10 px padding; the first starts selected to match
     * page 0.
     */
    private void addPointIndicators(int pointsCount) {
        pointViews = new ImageView[pointsCount];
        for (int i = 0; i < pointsCount; i++) {
            ImageView point = new ImageView(thisActivity);
            if (i == 0) {
                point.setImageResource(R.mipmap.page_point_selected);
            } else {
                point.setImageResource(R.mipmap.page_point_normal);
            }
            point.setPadding(10, 10, 10, 10);
            point.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = point;
            pointLayout.addView(point);
        }
    }

    /**
     * Runs on the main thread. It handles the Alipay result (what 1) and the toast messages for
     * what 2 and 100–102, and also schedules the detail image adapter.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // Result status "9000" goes straight to the order list; "8000" only shows a
                    // still-confirming toast; any other status shows a failure toast and still
                    // opens the order list.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        navigateTo(Ex_Order_Activity.class);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(thisActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(thisActivity, "支付失败", Toast.LENGTH_SHORT).show();
                            navigateTo(Ex_Order_Activity.class);
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(thisActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    switch (msg.what) {
                        case 100:
                            Toast.makeText(thisActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                            break;
                        case 101:
                            Toast.makeText(thisActivity, "支付成功", Toast.LENGTH_SHORT).show();
                            navigateTo(Ex_Order_Activity.class);
                            break;
                        case 102:
                            Toast.makeText(thisActivity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * PayTask.pay runs on a new thread, not the main thread, and its raw result string comes back
     * to messageHandler as what 1 for parsing.
     */
    private void payWithAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(thisActivity);
                String result = alipay.pay(payInfo);
                Message msg = messageHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onSpecSelected(String goodsAttr, String szSkuId, HashMap<String, String> map) {
        attrText.setText(goodsAttr);
        goodsAttrMap = map;
        if (needSpecSelect) {
            if (!goodsAttrMap.isEmpty()) {
                startCheckout();
            } else {
                showToast("请先选择规格");
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(thisActivity)) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            loadGoodsDetail(goodsId);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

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
}
