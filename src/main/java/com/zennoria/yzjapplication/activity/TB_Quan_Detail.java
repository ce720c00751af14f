/*
 * Shows a coupon product screen, lets the user pick a quantity, and pays for the order through the
 * Alipay SDK. Intent extras supply a starting category id and a list of categories, which become
 * tabs. Each tab selection posts a list request through ApiClient. The returned products fill a
 * one-row grid, and the chosen product's fields go into goodsNo, price, oriPrice and maxBuyNum.
 * The quantity buttons and placeOrder read those fields later. A successful order returns payment
 * info, which PayTask runs on a worker thread, and its result is posted to payHandler for toasts.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.adapter.CouponGoodsAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Quan_ListBean;
import com.zennoria.yzjapplication.bean.TB_QuanBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程券详情
 */
public class TB_Quan_Detail extends BaseActivity {
    /**
     * Set in getLayoutId and used as the Context for the loading dialog, the adapter,
     * RechargeDialog, PayTask and the toasts inside the anonymous callbacks.
     */
    private TB_Quan_Detail activity;
    /**
     * Only its phone field is used, sent as the mobile parameter when placing an order.
     */
    private UserConfig userConfig;

    /**
     * 层券列表布局
     */
    private GridView gridHost;


    /**
     * Holds the purchase count as text; nothing else stores the count, so the plus and minus
     * handlers parse it back and placeOrder sends it as is.
     */
    private TextView numText;
    private TextView totalNumText;

    private TextView lastTimeText;
    private TextView priceText;
    private TextView payPriceText;
    private TextView msgText;
    private TextView payButton;


    private String oriPrice;    //原始价格
    private String price;   //特惠价格
    /**
     * Kept as the server string; the add handler parses it, and an empty or unparseable value
     * becomes 0, so the count cannot rise above 1.
     */
    private String maxBuyNum;   //最大购买数量
    /**
     * 商品编号
     */
    private String goodsNo;
    /**
     * Category id taken from the "goodsBean" extra; it chooses the first list to load and the tab
     * to scroll to.
     */
    private String goodsId;


    private TabLayout tabLayout;
    /**
     * Tab order matches this list, so a tab's position is used directly as an index into it.
     */
    private List<TB_QuanBean.DataBean.HotBean> hotList;


    @Override
    protected int getLayoutId() {
        // Both fields are assigned here rather than in initViews.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.tb_quan_detail;
    }

    @Override
    protected void initViews() {
        gridHost = getView(R.id.grid_host);
        ImageView backImg = getView(R.id.img_back);
        backImg.setOnClickListener(this);

        numText = getView(R.id.txt_num);
        totalNumText = getView(R.id.tx_all_num);

        ImageView addImg = getView(R.id.img_add);
        ImageView cutImg = getView(R.id.img_cut);
        addImg.setOnClickListener(this);
        cutImg.setOnClickListener(this);

        lastTimeText = getView(R.id.tx_last_time);
        priceText = getView(R.id.tx_price);
        payPriceText = getView(R.id.tx_pay_price);
        msgText = getView(R.id.tx_msg);
        payButton = getView(R.id.pay);
        payButton.setOnClickListener(this);


        RelativeLayout rel_card_list2 = getView(R.id.rel_card_list);
        rel_card_list2.setOnClickListener(this);

        tabLayout = getView(R.id.tabs_lay);

        TB_QuanBean.DataBean.HotBean serializableExtra = (TB_QuanBean.DataBean.HotBean) getIntent().getSerializableExtra("goodsBean");
        if (serializableExtra != null) {
            goodsId = serializableExtra.getId();
        }

        // Tabs are built only when this extra carries a non-empty list; otherwise the screen shows
        // only the category from goodsId.
        TB_QuanBean.DataBean.ListBeanX goodsBeanList = (TB_QuanBean.DataBean.ListBeanX) getIntent().getSerializableExtra("goodsBean_list");
        if (goodsBeanList != null) {
            hotList = goodsBeanList.getList();
            if (hotList != null && hotList.size() > 0) {
                initTabs(hotList);
            }
        }

        // Runs after initTabs, and the tab listener is attached after the tabs are added, so
        // adding the first tab does not fire a second load.
        if (!TextUtils.isEmpty(goodsId)) {
            loadQuanList(goodsId);
        }
    }

    /**
     * 初始化菜单栏
     *
     * @param hotList 分类列表
     */
    private void initTabs(List<TB_QuanBean.DataBean.HotBean> hotList) {
        for (TB_QuanBean.DataBean.HotBean mHotBean : hotList) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(mHotBean.getName());
            tabLayout.addTab(tab);
        }
        // Mode 0 is TabLayout.MODE_SCROLLABLE, so a long category list scrolls instead of
        // squeezing the tabs.
        tabLayout.setTabMode(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                // A null bean, or one with an empty id, is skipped and the current grid stays as
                // it is.
                TB_QuanBean.DataBean.HotBean hotBean = hotList.get(position);
                if (hotBean != null) {
                    String mId = hotBean.getId();
                    if (TextUtils.isEmpty(mId)) {
                        return;
                    }
                    loadQuanList(mId);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab loads the same category again, which acts as a
                // refresh.
                int position = tab.getPosition();

                TB_QuanBean.DataBean.HotBean hotBean = hotList.get(position);
                if (hotBean != null) {
                    String mId = hotBean.getId();
                    if (TextUtils.isEmpty(mId)) {
                        return;
                    }
                    loadQuanList(mId);
                }
            }
        });

        // setScrollPosition only moves the indicator and does not select the tab, so no listener
        // runs and no load is repeated. For example, with goodsId "7" at index 2, the indicator
        // moves to the third tab.
        if (!TextUtils.isEmpty(goodsId)) {
            for (TB_QuanBean.DataBean.HotBean mBeanX : hotList) {
                String id = mBeanX.getId();

                if (!TextUtils.isEmpty(id)) {
                    if (goodsId.equals(id)) {
                        int indexOf = hotList.indexOf(mBeanX);

                        tabLayout.setScrollPosition(indexOf, 0, true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 加载层券产品
     *
     * @param cateId 分类id
     */
    private void loadQuanList(String cateId) {
        // Duplicates the callers' checks so that an empty id never sends a request.
        if (TextUtils.isEmpty(cateId)) {
            return;
        }

        showLoadingDialog(activity, getString(R.string.loading));

        HashMap<String, String> map = new HashMap<>();
        // Fetches only the first page of at most 40 items; no later page is ever requested.
        map.put("page", "1");
        map.put("pagesize", "40");
        map.put("cate_id", cateId);

        ApiClient.postWithParams("chengquan", "list", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject mJSONObject = new JSONObject(result);

                    int code = mJSONObject.getInt("code");
                    // A code other than 200, a null data list, or an empty one leaves the previous
                    // grid and details on screen.
                    if (code == 200) {
                        Quan_ListBean gsonBean = gson.fromJson(result, Quan_ListBean.class);
                        List<Quan_ListBean.DataBean> data = gsonBean.getData();

                        if (data != null && data.size() > 0) {
                            showGoodsGrid(data);
                        }

                    }
                } catch (JSONException e) {
                    // The catch does not return, so the loading dialog is still dismissed after a
                    // parse error.
                    e.printStackTrace();
                }

                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
                showToast("网络异常，请稍后重试");
            }

        });
    }

    /**
     * 显示层券商品列表
     *
     * @param dataList 商品列表
     */
    private void showGoodsGrid(final List<Quan_ListBean.DataBean> dataList) {
        // Callers pass only non-empty lists, which the get(0) at the end relies on.
        final int size = dataList.size();

        //动态设置布局的宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float density = dm.density;

        // Each item gets 144 dp of grid width but a 140 dp column. For example, 5 items at density
        // 2.0 give a 1440 px grid and 280 px columns, so 40 px stay unused at the end.
        int gridWidth = (int) (144 * size * density);
        int itemWidth = (int) (140 * density);

        // These LinearLayout params take effect only if gridHost sits directly in a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridHost.setLayoutParams(params);

        gridHost.setColumnWidth(itemWidth);
        gridHost.setHorizontalSpacing(0);
        gridHost.setStretchMode(GridView.NO_STRETCH);
        // One column per item puts every product in a single row.
        gridHost.setNumColumns(size);

        final CouponGoodsAdapter adapter = new CouponGoodsAdapter(activity, dataList, false);
        gridHost.setAdapter(adapter);
        gridHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any exception from here on is swallowed, so a bad tap only leaves the
                    // details unchanged.
                    adapter.selectPosition(position);

                    Quan_ListBean.DataBean mBean = dataList.get(position);
                    if (mBean != null) {
                        showGoodsDetail(mBean);
                    }
                } catch (Exception e) {
                }
            }
        });

        //默认选择第一个显示
        showGoodsDetail(dataList.get(0));
    }

    /**
     * 显示层券商品详情
     *
     * @param dataBean 商品
     */
    private void showGoodsDetail(Quan_ListBean.DataBean dataBean) {
        // Overwrites the shared state used by the quantity buttons and by placeOrder, and resets
        // the count to 1 to match the new unit prices.
        goodsNo = dataBean.getGoodsID();    //商品id
        numText.setText("1");
        maxBuyNum = dataBean.getGoodBuyMaxNum();    //商品最大购买量
        totalNumText.setText("（最多可购买" + maxBuyNum + "张）");
        lastTimeText.setText(dataBean.getGoodExpiry()); //有效期
        price = dataBean.getPrice();    //商品价格
        oriPrice = dataBean.getGoodOriPrice();  //商品原价格

        //原始价格
        if (!TextUtils.isEmpty(oriPrice)) {
            try {
                // Example: "12.5" is shown as the yuan prefix plus "12.50"; a non-numeric value
                // falls back to the raw string.
                priceText.setText(getString(R.string.yuan_) + String.format("%.2f", Double.valueOf(oriPrice)));
            } catch (Exception e) {
                priceText.setText(getString(R.string.yuan_) + oriPrice);
            }
        }
        // The sale price is shown unformatted here, while the quantity handlers later redraw it
        // with two decimals.
        payPriceText.setText(getString(R.string.yuan_) + price);
        msgText.setText(dataBean.getGoodNote());//提示注意

        String sellStatus = dataBean.getSellStatus();//销售状态
        // Only a sell status of exactly "1" enables paying; null, empty or any other value
        // disables the button.
        if (!TextUtils.isEmpty(sellStatus) && sellStatus.equals("1")) {
            payButton.setBackgroundResource(R.color.red3);
            payButton.setEnabled(true);
        } else {
            payButton.setBackgroundResource(R.color.gray_new_del);
            payButton.setEnabled(false);
        }
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.img_cut:
                // The count is parsed as a float; an empty or unparseable value stays 0, which the
                // check below treats as already at the minimum.
                String numS1 = numText.getText().toString();
                float numaF1 = 0;
                if (!TextUtils.isEmpty(numS1)) {
                    try {
                        numaF1 = Float.valueOf(numS1);
                    } catch (Exception e) {
                    }
                }

                // Keeps the count at 1 or more.
                if (numaF1 <= 1) {
                    return;
                }
                numaF1 = numaF1 - 1;
                numText.setText(String.valueOf((int) numaF1));

                float finalNumAF = numaF1;

                // Totals are unit price times count. For example, price "9.9", oriPrice "12" and
                // count 3 give 29.70 and 36.00. If either price fails to parse, the count changes
                // but both totals keep their old text.
                if (!TextUtils.isEmpty(price)) {
                    try {
                        float salePrice = Float.valueOf(price);    //特惠价格
                        float originalPrice = Float.valueOf(oriPrice);   //原价

                        priceText.setText(getString(R.string.yuan_) + String.format("%.2f", originalPrice * finalNumAF));
                        payPriceText.setText(getString(R.string.yuan_) + String.format("%.2f", salePrice * finalNumAF));
                    } catch (Exception e) {
                    }
                }
                break;

            case R.id.img_add:
                String numS = numText.getText().toString();
                float maxBuyNumF = 0;
                if (!TextUtils.isEmpty(maxBuyNum)) {
                    try {
                        maxBuyNumF = Float.valueOf(maxBuyNum);
                    } catch (Exception e) {
                    }
                }

                float numaF = 0;
                if (!TextUtils.isEmpty(numS)) {
                    try {
                        numaF = Float.valueOf(numS);
                    } catch (Exception e) {
                    }
                }

                // For example, with maxBuyNum "5" a count of 4 goes to 5, and a count of 5 stays
                // unchanged.
                if (numaF >= maxBuyNumF) {
                    return;
                }
                numaF = numaF + 1;
                // The count is written as a whole number like "2". It is always read back with
                // Float.valueOf, so that form parses again.
                numText.setText(String.valueOf((int) numaF));

                float finalNumAF2 = numaF;
                if (!TextUtils.isEmpty(price)) {
                    try {
                        float salePrice = Float.valueOf(price);
                        float originalPrice = Float.valueOf(oriPrice);

                        priceText.setText(getString(R.string.yuan_) + String.format("%.2f", originalPrice * finalNumAF2));
                        payPriceText.setText(getString(R.string.yuan_) + String.format("%.2f", salePrice * finalNumAF2));
                    } catch (Exception e) {
                    }
                }
                break;

            case R.id.pay:
                // goodsNo is null until showGoodsDetail has run for some product, so paying does
                // nothing before a list has loaded.
                if (TextUtils.isEmpty(goodsNo)) {
                    return;
                }

                placeOrder();
                break;

            case R.id.rel_card_list:
                navigateTo(OrderSearch_Activity.class);
                break;
        }
    }

    /**
     * 下单支付
     */
    private void placeOrder() {
        showLoadingDialog(activity, getString(R.string.loading));
        // The count is sent exactly as displayed, such as "3".
        String numS = numText.getText().toString();

        HashMap<String, String> map = new HashMap<>();
        map.put("goods_no", goodsNo);
        map.put("count", numS);
        map.put("mobile", userConfig.phone);
        ApiClient.postWithParams("chengquan", "orderpay", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject mJSONObject = new JSONObject(result);

                    int code = mJSONObject.getInt("code");
                    if (code == 200) {
                        // On success the server message is toasted, and the data string is used as
                        // the Alipay order info.
                        String msg = mJSONObject.getString("msg");
                        showToast(msg);

                        String aliPayInfo = mJSONObject.getString("data");
                        if (!TextUtils.isEmpty(aliPayInfo)) {
                            payByAlipay(aliPayInfo);
                        }
                    } else if (code == 265) {
                        if (mJSONObject.has("data")) {
                            JSONObject data = mJSONObject.getJSONObject("data");

                            if (data != null) {
                                RechargeDialog levelDialog = new RechargeDialog(TB_Quan_Detail.this.activity, data);
                                levelDialog.setCanceledOnTouchOutside(false);
                                levelDialog.show();
                            }
                        }
                    } else {
                        String msg = mJSONObject.getString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the dialog closes on both a JSON error and a normal
                // response.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
                showToast("网络异常，请稍后重试");
            }

        });
    }


    /**
     * 支付宝支付
     *
     * @param orderInfo 订单信息
     */
    private void payByAlipay(final String orderInfo) {

        // PayTask.pay blocks until the payment flow finishes, so it runs on a new thread and hands
        // its result back through payHandler.
        Runnable payRunnable = new Runnable() { //支付宝

            @Override
            public void run() {
                //构造PayTask对象
                PayTask alipay = new PayTask(activity);
                //调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo);
                Message msg = payHandler.obtainMessage();
                // what 1 routes the raw result string to the result branch in handleMessage.
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //支付宝支付
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult splits the raw string into status and result parts; only the
                    // status decides which toast appears.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，此时不提示
                    if (TextUtils.equals(resultStatus, "9000")) {
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case 2: {
                    // Shows whatever object the message carries after a fixed prefix.
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }

                default:
                    break;
            }

            // This second switch runs on every message, independent of the first; what values 1
            // and 2 match none of its cases.
            switch (msg.what) {
                case 100:
                    String obj = (String) msg.obj;
                    Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
                    break;

                case 101:
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    break;

                case 102:
                    Toast.makeText(activity, "支付失败，请联系商家", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };


}
