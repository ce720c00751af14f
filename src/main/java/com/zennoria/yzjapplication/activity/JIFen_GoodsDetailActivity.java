/*
 * Shows one points-shop item passed in through the launching Intent and lets the user redeem it.
 * showGoods fills the header, task list, attribute row, banner and picture list from a goods bean,
 * then requests related items; tapping one of those reloads this same screen in place. Redeeming
 * runs as a chain: pay button, an optional attribute dialog, an address picker opened for a
 * result, then an order request. Its reply either opens the order screen or hands pay content to
 * Alipay on a worker thread, and that result comes back through payHandler. A banner timer on
 * handler advances the pager every six seconds and stops while the pager is touched or the
 * activity is destroyed.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.adapter.ScoreGoodsAdapter;
import com.zennoria.yzjapplication.adapter.TaskAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.DurationScroller;
import com.zennoria.yzjapplication.custom.AttrDialog;
import com.zennoria.yzjapplication.exchange.Ex_Locat_ListActivity;
import com.zennoria.yzjapplication.exchange.Ex_Order_Activity;
import com.zennoria.yzjapplication.exchange.ImageGridAdapter;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pager, refresh, task, touch and attribute-dialog callbacks itself, so every
 * listener set in initViews points back to this activity and shares its fields.
 */
public class JIFen_GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, TaskAdapter.TaskClickListener, MyAd_ViewPager.OnViewPagerTouchListener, AttrDialog.OnAttrDialogListener {
    /**
     * Set in getLayoutId and used as the Context by adapters, dialogs, toasts and the Alipay task.
     */
    private JIFen_GoodsDetailActivity activity;
    private TextView goodsNameText, priceText, saleNumText, oldPriceText;
    private MyAd_ViewPager adViewPager;
    private LinearLayout tagLayout;
    private DurationScroller viewPagerScroller;
    /**
     * One dot per banner image, built by initPageDots; stays null when the banner has fewer than
     * two images, and onPageSelected returns early in that case.
     */
    private ImageView[] pointViews;
    /**
     * Images for the detail list: the small images when present, otherwise the banner pictures;
     * onPageSelected also uses its size to wrap pager positions.
     */
    private List<String> bannerImages;
    private TextView payText, detailText;
    private LinearLayout detailLayout;
    private MyList detailList;//商品详情
    private ImageGridAdapter picAdapter;
    private TextView msgDesText;
    private LinearLayout flagAllLayout, flag1Layout, flag2Layout, flag3Layout;
    private TextView num1Text, num2Text, num3Text;
    private TextView tag2Text, tag3Text;
    private TaskAdapter taskAdapter;
    private LinearLayout taskLayout, attrLayout;
    private String goodsId;
    private String status;
    private MyList itemList;//相关产品
    /**
     * Related items from the last successful scoreshop reply; row positions in itemList index into
     * this list.
     */
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> itemBeans;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Guards onRefresh so a second pull while the spinner is still shown does not schedule another
     * hide.
     */
    private boolean refreshing;
    private List<Exchange_Goods_Bean.DataBeanX.DataBean.Goods_Attr> goodsAttrs;
    private TextView attrText;
    private String goodsSn;
    /**
     * The item currently shown. It is replaced when a related row is tapped, and both showGoods
     * and the attribute dialog read this field.
     */
    private Exchange_Goods_Bean.DataBeanX.DataBean goodsBean;
    private TextView shippingFeeText;
    /**
     * Optional filters forwarded from the launching Intent to the related-items request.
     */
    private String sjPhone;
    private String sjOrder;
    /**
     * True only when the attribute dialog was opened by the pay button, so that confirming a
     * choice continues straight to checkout; opening the dialog from the attribute row clears it.
     */
    private boolean attrPending;
    private ScrollView scrollView;
    private UserConfig userConfig;
    /**
     * Category of the shown item, sent as the cate filter so the related items come from the same
     * category.
     */
    private String catId;
    private String catName;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.jf_goods_info;
    }

    @Override
    protected void initViews() {
        //跳转过来的信息
        Intent intent = getIntent();
        // The extras are optional; without a goodsBean extra the screen stays empty because
        // showGoods is never called.
        if (intent != null) {
            sjPhone = intent.getStringExtra("sj_phone");
            sjOrder = intent.getStringExtra("sj_order");
            goodsBean = (Exchange_Goods_Bean.DataBeanX.DataBean) intent.getSerializableExtra("goodsBean");
        }
        ImageView back_img = getView(R.id.img_back);
        // Click handling for this and the other views registered here runs through viewClick.
        back_img.setOnClickListener(this);
        goodsNameText = getView(R.id.tx_goods_name);
        priceText = getView(R.id.tx_price);
        scrollView = getView(R.id.scroll_view);
        oldPriceText = getView(R.id.tx_old_price);
        saleNumText = getView(R.id.tx_sale_num);
        tagLayout = getView(R.id.ll_tag);
        adViewPager = getView(R.id.my_ad_viewpage);
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);
        payText = getView(R.id.tx_pay);
        payText.setOnClickListener(this);
        detailLayout = getView(R.id.lin_detail);
        //------限时抢购
        msgDesText = getView(R.id.tx_msg_des);
        flagAllLayout = getView(R.id.lin_flag_all);
        flag1Layout = getView(R.id.lin_flag_1);
        flag2Layout = getView(R.id.lin_flag_2);
        flag3Layout = getView(R.id.lin_flag_3);
        num1Text = getView(R.id.txt_num_1);
        num2Text = getView(R.id.txt_num_2);
        num3Text = getView(R.id.txt_num_3);
        tag2Text = getView(R.id.txt_tag_2);
        tag3Text = getView(R.id.txt_tag_3);
        detailList = getView(R.id.listView);
        // Both embedded lists are made non-focusable, which keeps them from taking focus inside
        // the ScrollView.
        detailList.setFocusable(false);
        MyList list2 = getView(R.id.list_task);
        taskAdapter = new TaskAdapter(activity);
        taskAdapter.setListener(this);
        list2.setAdapter(taskAdapter);
        taskLayout = getView(R.id.lin_task);
        attrLayout = getView(R.id.lin_goods_attr);
        attrLayout.setOnClickListener(this);
        attrText = getView(R.id.tx_ed_attr);
        //------详情、参数
        detailText = getView(R.id.tx_detail);
        shippingFeeText = getView(R.id.tx_ispay);
        //商品详情刷新
        refreshLayout = getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        itemList = getView(R.id.listView_item);
        itemList.setFocusable(false);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A related item replaces the current one: scroll back to the top, clear any
                // chosen attributes and their label, then redraw. The field is set before
                // showGoods because showGoods reads the price from the field.
                if (itemBeans != null && itemBeans.size() > 0) {
                    Exchange_Goods_Bean.DataBeanX.DataBean goods = itemBeans.get(position);
                    if (goods != null) {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        selectedAttrs = new HashMap<>();
                        attrText.setText("");
                        goodsBean = goods;
                        showGoods(goods);
                    }
                }
            }
        });

        if (goodsBean != null) {
            showGoods(goodsBean);
        }
    }

    /**
     * Mirrors the pager touch state; while true, autoScrollTask skips its page advance but keeps
     * rescheduling itself.
     */
    private boolean paused = false;//广告轮播事件

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Fetches the first page of up to 20 related items. order is always sent, empty when no value
     * came in the Intent, while phone and cate are added only when set. A failed request is
     * ignored and the list keeps its old contents.
     */
    private void loadShopGoods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pagesize", "20");
        if (!TextUtils.isEmpty(sjPhone)) {
            params.put("phone", sjPhone);
        }
        if (!TextUtils.isEmpty(sjOrder)) {
            params.put("order", sjOrder);
        } else {
            params.put("order", "");
        }
        if (!TextUtils.isEmpty(catId)) {
            params.put("cate", catId);
        }
        ApiClient.postWithParams("discover", "scoreshop", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only a code of 200 is parsed into beans, and an empty result leaves the
                    // previous adapter in place rather than clearing the list.
                    if (code == 200) {
                        Exchange_Goods_Bean bean = gson.fromJson(response, Exchange_Goods_Bean.class);
                        Exchange_Goods_Bean.DataBeanX dataBeanX = bean.getData();
                        if (dataBeanX != null) {
                            itemBeans = dataBeanX.getData();
                            if (itemBeans != null && itemBeans.size() > 0) {
                                ScoreGoodsAdapter adapter2 = new ScoreGoodsAdapter(activity, itemBeans);
                                itemList.setAdapter(adapter2);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    @Override
    protected void initData() {

    }

    //显示数据
    private void showGoods(Exchange_Goods_Bean.DataBeanX.DataBean goodsBean) {
        //----------------基本数据
        goodsId = goodsBean.getGoods_id();
        catName = goodsBean.getCat_name();
        catId = goodsBean.getCat_id();
        goodsNameText.setText(goodsBean.getShort_title());
        msgDesText.setText(goodsBean.getGoods_title());
        // The price comes from the field, not the parameter; both callers assign the field to the
        // same bean before calling.
        priceText.setText(this.goodsBean.getScore() + activity.getString(R.string.jf));

        status = goodsBean.getStatus();
        goodsSn = goodsBean.getGoods_sn();
        String shipping_fee = goodsBean.getShipping_fee();
        // An empty or missing shipping_fee hides the shipping view; otherwise the fee is shown
        // with the ship_3 prefix and yuan suffix.
        if (!TextUtils.isEmpty(shipping_fee)) {
            shippingFeeText.setVisibility(View.VISIBLE);
            oldPriceText.setText(activity.getString(R.string.ship_3) + shipping_fee + activity.getString(R.string.yuan));
        } else {
            shippingFeeText.setVisibility(View.GONE);
        }

        List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> taskDatas = goodsBean.getTask();
        if (taskDatas != null && taskDatas.size() > 0) {
            taskLayout.setVisibility(View.VISIBLE);
            showTasks(taskDatas);
        } else {
            taskLayout.setVisibility(View.GONE);
        }

        goodsAttrs = goodsBean.getGoods_attr();
        // The attribute row shows only when the item has attributes; the pay button checks the
        // same list before asking for a choice.
        if (goodsAttrs != null && goodsAttrs.size() > 0) {
            attrLayout.setVisibility(View.VISIBLE);
        } else {
            attrLayout.setVisibility(View.GONE);
        }

        saleNumText.setText(activity.getString(R.string.clother_top) + goodsBean.getSales_num());

        //----------------轮播图
        List<String> goods_pic = goodsBean.getGoods_pic();

        // A null picture list leaves the banner untouched, while an empty list is filtered inside
        // showBanner.
        if (goods_pic != null) {
            showBanner(goods_pic);
        }

        //加入到图片显示控件中
        bannerImages = new ArrayList<>();
        List<String> small_images = goodsBean.getSmall_images();
        if (small_images != null && small_images.size() > 0) {
            bannerImages = small_images;
        } else {
            bannerImages = goods_pic;
        }
        if (bannerImages != null && bannerImages.size() > 0) {
            // The adapter needs the detail area's pixel width, and getWidth returns 0 before
            // layout, so creation is delayed by half a second to let the first layout finish.
            payHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    picAdapter = new ImageGridAdapter(activity, bannerImages, detailLayout.getWidth());
                    detailList.setAdapter(picAdapter);
                }
            }, 500);
        }

        // A status of "0" grays out the pay button; any other value, including a missing one,
        // shows it in red. Clicks are still handled either way.
        if (!TextUtils.isEmpty(status) && status.equals("0")) {//不可兑换
            payText.setBackgroundResource(R.drawable.task_gray_bg);
        } else {
            payText.setBackgroundResource(R.drawable.oval_red_bg);
        }
        loadShopGoods();
    }

    private void showTasks(List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> beans) {
        taskAdapter.setData(beans);
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void viewClick(View v) {
        // Routes clicks for the views registered in initViews.
        switch (v.getId()) {
            case R.id.img_back://关闭当前界面
                finish();
                break;
            case R.id.tx_detail://图文详情
                detailList.setVisibility(View.VISIBLE);
                detailText.setTextColor(getResources().getColor(R.color.black));

                break;
            case R.id.tx_detail_log://参数
                detailList.setVisibility(View.GONE);
                detailText.setTextColor(getResources().getColor(R.color.gray_));
                break;
            case R.id.lin_goods_attr:
                attrPending = false;
                showAttrDialog();
                break;
            case R.id.tx_pay:
                // Without a stored token the user is sent to log in and nothing else happens.
                if (TextUtils.isEmpty(userConfig.token)) {//未登录
                    logout();
                    return;
                }
                // Items with attributes need a choice first. If none is made yet, the dialog opens
                // with attrPending set, and onAttrSelected resumes checkout once a choice arrives.
                if (goodsAttrs != null && goodsAttrs.size() > 0) {
                    if (selectedAttrs.isEmpty()) {
                        attrPending = true;
                        showAttrDialog();
                    } else {
                        startCheckout();
                    }
                } else {
                    startCheckout();
                }
                break;
        }
    }

    private void startCheckout() {
        // Checkout needs a goods id from showGoods; without one only a toast is shown.
        if (!TextUtils.isEmpty(goodsId)) {
            startAddressSelect();
        } else {
            showToast("商品ID丢失了...");
        }
    }

    private void showAttrDialog() {
        // The dialog opens only when attributes exist. It sits at the bottom, spans the full width
        // and gets the dialogAnimation style; results come back through onAttrSelected.
        if (goodsAttrs != null && goodsAttrs.size() > 0) {
            AttrDialog dialog = new AttrDialog(activity, goodsBean);
            dialog.setOnAttrDialogListener(this);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.dialogAnimation);
            dialog.show();
        }
    }

    private void startAddressSelect() {
        Intent intent = new Intent(activity, Ex_Locat_ListActivity.class).putExtra("isSel", true);
        // The address list is opened in selection mode; onActivityResult matches this 0x01 request
        // code.
        startActivityForResult(intent, 0x01);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 0x02 from the address picker is handled, and the chosen address
        // must come in the "dataBean" extra; any other result, such as a plain back press, is
        // ignored.
        if (requestCode == 0x01 && resultCode == 0x02) {
            Ex_Locat_List_Bean.DataBean bean = (Ex_Locat_List_Bean.DataBean) data.getSerializableExtra("dataBean");
            if (bean == null) {
                showToast("请先选择地址");
                return;
            }
            final String shipping_address = bean.getShipping_address();
            final String shipping_name = bean.getShipping_name();
            final String shipping_phone = bean.getShipping_phone();
            // Name and address are required, while the phone may be empty and is then left out of
            // the request.
            if (!TextUtils.isEmpty(shipping_address) && !TextUtils.isEmpty(shipping_name)) {
                submitOrder(shipping_name, shipping_address, shipping_phone);
            } else {
                showToast("请先选择地址");
            }
        }
    }

    /**
     * Sends the redeem request with the chosen address and the goods serial number.
     */
    private void submitOrder(String name, String address, String phone) {//确认下单
        String attr = "";
        // The chosen attributes are sent as the map's text form with "=" turned into ":". For
        // example {color=red, size=L} becomes {color:red, size:L}; the pair order follows HashMap
        // iteration order.
        if (!selectedAttrs.isEmpty()) {
            attr = selectedAttrs.toString();
            if (!TextUtils.isEmpty(attr) && attr.contains("=")) {
                attr = attr.replace("=", ":");
            }
        }
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(goodsSn)) {
            params.put("goods_sn", goodsSn);
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(attr)) {
            params.put("goods_attr", attr);
        }
        params.put("name", name);
        params.put("address", address);
        ApiClient.postWithParams("traderscore", "buy", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("下单失败，请检查网络");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // On code 200, the data message is toasted, then pay_content decides the next
                    // step. The value "account", an empty string or a missing key all open the
                    // order list, and any other value is treated as an Alipay order string.
                    if (code == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj != null) {
                                if (dataObj.has("msg")) {
                                    String msg = dataObj.getString("msg");
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }
                                if (dataObj.has("pay_content")) {//支付宝参数
                                    String pay_content = dataObj.getString("pay_content");
                                    if (!TextUtils.isEmpty(pay_content)) {
                                        if (pay_content.equals("account")) {
                                            startActivity(new Intent(activity, Ex_Order_Activity.class));
                                        } else {
                                            payByAlipay(pay_content);
                                        }
                                    } else {
                                        startActivity(new Intent(activity, Ex_Order_Activity.class));
                                    }
                                } else {
                                    startActivity(new Intent(activity, Ex_Order_Activity.class));
                                }
                            }
                        }
                    } else {
                        // On any other code, the server message is toasted, and code 250 also
                        // opens the order list.
                        Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getInt("code") == 250) {
                            startActivity(new Intent(activity, Ex_Order_Activity.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading dialog is dismissed here on success, including after a JSON error.
                // onFailure dismisses it as well.
                dismissLoadingDialog();
            }

        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the dot for the page just selected. Positions are wrapped by the image count;
        // for example, position 7 with 3 images lights dot 1.
        if (pointViews == null) {
            return;
        }
        if (bannerImages == null || bannerImages.size() == 0) {
            return;
        }
        int index = position % bannerImages.size();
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
    public void onTouchStateChanged(boolean pause) {
        paused = pause;
        if (autoScrollTask != null) {
            if (paused) {
                handler.removeCallbacks(autoScrollTask);
            } else {
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    private void showBanner(List<String> adBeanList) {
        // An empty list leaves the pager as it was. A single image gets no dots and no
        // auto-scroll, and the old dots are cleared before new ones are added.
        if (adBeanList.size() > 0) {
            PicPagerAdapter bannerAdapter = new PicPagerAdapter(activity, adBeanList);
            adViewPager.setAdapter(bannerAdapter);

            tagLayout.removeAllViews();
            if (adBeanList.size() > 1) {
                initPageDots(adBeanList.size());
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    /**
     * Advances the banner by one page every six seconds. Each run swaps the pager's private
     * mScroller for a DurationScroller through reflection so the move takes 600 ms; if the
     * reflection fails, the page still advances with the default scroller.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                try {
                    Field mScroller;
                    mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    if (viewPagerScroller == null) {
                        viewPagerScroller = new DurationScroller(
                                adViewPager.getContext(),
                                new AccelerateInterpolator());
                    }
                    mScroller.set(adViewPager, viewPagerScroller);
                    viewPagerScroller.setDuration(600);
                } catch (Exception e) {
                }
                int index = adViewPager.getCurrentItem() + 1;
                adViewPager.setCurrentItem(index, true);
            }
            // Removing before reposting leaves at most one pending run, even when showBanner has
            // posted the task more than once.
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 6000);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the banner loop so it does not keep touching the pager after the activity is gone.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    /**
     * Builds one 40x40 px dot per image with 10 px padding on each side and marks the first dot as
     * selected, matching page 0.
     */
    private void initPageDots(int size) {
        pointViews = new ImageView[size];
        int padding = 10;
        for (int i = 0; i < pointViews.length; i++) {
            ImageView pointView = new ImageView(activity);
            if (i == 0) {
                pointView.setImageResource(R.mipmap.page_point_selected);
            } else {
                pointView.setImageResource(R.mipmap.page_point_normal);
            }
            pointView.setPadding(padding, padding, padding, padding);
            pointView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pointViews[i] = pointView;
            tagLayout.addView(pointView);
        }
    }

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on a new thread, and its result string
     * is handed to payHandler as message 1 to be handled on the main thread.
     */
    private void payByAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper. showGoods also uses it to delay creating the picture list.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String result = (String) msg.obj;
                    Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                    break;
                case 101://支付成功
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    navigateTo(Ex_Order_Activity.class);
                    break;
                case 102://支付失败
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;
                // Status 9000 opens the order list, and 8000 only reports that the payment is
                // still being confirmed. Any other status toasts a failure and also opens the
                // order list.
                case 1://阿里支付结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        navigateTo(Ex_Order_Activity.class);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                            navigateTo(Ex_Order_Activity.class);
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Attribute name to chosen value from the dialog. It is reset to an empty map when a related
     * item is shown, and submitOrder serialises it.
     */
    private HashMap<String, String> selectedAttrs = new HashMap<>();

    @Override
    public void onAttrSelected(String attrLabel, String attrInfo, HashMap<String, String> map) {
        attrText.setText(attrLabel);
        selectedAttrs = map;
        if (attrPending) {
            if (!selectedAttrs.isEmpty()) {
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
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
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
            }, 200);
        }
    }
}
