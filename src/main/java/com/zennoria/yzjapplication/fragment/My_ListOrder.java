/*
 * Shows an order summary header above four tabs of order lists. initRootView reads "index" (the
 * starting tab) and "time" (0 maps to ctime "1", anything else to "2"). It then picks the order
 * owner, "fans" or "my", from the user config, fetches the summary from "account/order", builds
 * four My_Order_DetailFrag pages and registers a receiver. An "ORDER_UPDATE" broadcast stores its
 * "order_type" extra and fetches the summary again, while each detail page listens for the same
 * action on its own. The receiver is removed in onDestroy.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.New_OrderBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

//订单列表
public class My_ListOrder extends BaseLazyFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * startTab is the page shown first; timeType selects the time filter passed to the summary and
     * to every page.
     */
    private int startTab = 0, timeType;
    private List<String> tabTitles = new ArrayList<>();
    private Material_PagerAdapter pagerAdapter;
    /**
     * Summary request filters; orderType starts at "1" and is later replaced by the broadcast
     * extra.
     */
    private String orderOwner = "my", ctime = "1", orderType = "1";
    private OrderBro orderReceiver;

    private UserConfig userConfig;
    private Gson gson;

    private TextView payNumText, payMoneyText, totalReceText;

    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.shouyi_frag;
    }

    @Override
    protected void initRootView(View v) {
        Bundle arg = getArguments();
        if (arg != null) {
            startTab = arg.getInt("index");
            timeType = arg.getInt("time");
        }
        tabLayout = (TabLayout) v.findViewById(R.id.tabs_lay);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        payNumText = (TextView) v.findViewById(R.id.tx_balance1);
        payMoneyText = (TextView) v.findViewById(R.id.tx_balance2);
        totalReceText = (TextView) v.findViewById(R.id.tx_balance3);

        // The user config flag decides whose orders are summed; the detail pages read the same
        // flag themselves.
        if (userConfig.isFans_order) {
            orderOwner = "fans";
        } else {
            orderOwner = "my";
        }

        if (timeType == 0) {
            ctime = "1";
        } else {
            ctime = "2";
        }

        loadOrderSummary();
        setupTabs();
        registerOrderReceiver();
    }

    private void registerOrderReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ORDER_UPDATE");
        orderReceiver = new OrderBro();
        // Registered on the host activity, so it has to be paired with the unregister call in
        // onDestroy.
        getActivity().registerReceiver(orderReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // orderReceiver is only set in registerOrderReceiver, so it is null if registration never
        // happened.
        if (orderReceiver != null) {
            getActivity().unregisterReceiver(orderReceiver);
        }
    }

    private void loadOrderSummary() {
        // The summary uses type "3", the same status value the detail list sends for tab position
        // 0.
        PostFormBuilder builder = OkHttpUtils.post()
                .url(AppConfig.baseUrl + "account/order")
                .addParams("type", "3")
                .addParams("ctime", ctime)
                .addParams("otype", orderOwner) //订单类型:my-我的订单；fans-粉丝订单
                .addParams("order_type", orderType)
                .addParams("exchange_gold", "true")
                .addParams("sign", DesEncryptor.encrypt("account,order," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token);

        // Failures are ignored, leaving the header text as it was.
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String result, int i) {
                try {
                    // The code is read with org.json first, so a 401 is handled without mapping
                    // the whole reply through Gson.
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // 200 fills the three header values and 401 calls navigateToLogin; any other
                    // code or an exception leaves the header unchanged.
                    if (code == 200) {
                        New_OrderBean bean = gson.fromJson(result, New_OrderBean.class);
                        New_OrderBean.DataBeanX data = bean.getData();
                        if (data != null) {
                            payNumText.setText(data.getPay_num());
                            payMoneyText.setText(data.getPay_money());
                            totalReceText.setText(data.getTotal_rec());
                        }
                    } else if (code == 401) {
                        navigateToLogin();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void setupTabs() {
        tabTitles.add(getString(R.string.alls));
        tabTitles.add(getString(R.string.has_pay));
        tabTitles.add(getString(R.string.has_js));
        tabTitles.add(getString(R.string.has_xs));

        List<Fragment> fragments = new ArrayList<>();
        // Four pages, one per title above; the loop index becomes "type_code", which
        // My_Order_DetailFrag maps to a status (0 to "3", 1 to "1", 2 to "2", 3 to "0").
        for (int i = 0; i < 4; i++) {
            String stime = "";
            // Same mapping as ctime: timeType 0 gives "1" and any other value gives "2", so every
            // page gets the same time filter.
            if (timeType == 0) {
                stime = "1";
            } else {
                stime = "2";
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type_code", i);
            bundle.putString("ctime", stime);
            My_Order_DetailFrag frag = new My_Order_DetailFrag();
            frag.setArguments(bundle);
            fragments.add(frag);
        }
        setupPager(tabTitles, fragments);
    }

    private void setupPager(List<String> titles, List<Fragment> fragments) {
        // The first call creates the adapter and moves to startTab; a later call only refreshes
        // the existing adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getChildFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(startTab);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // A limit of 3 pages on each side keeps all four pages loaded while any one is shown.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }

    public class OrderBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getAction();
            if (!TextUtils.isEmpty(type) && type.equals("ORDER_UPDATE")) {
                // The extra becomes the order type for this and every later summary request.
                orderType = intent.getStringExtra("order_type");
                loadOrderSummary();
            }
        }
    }
}
