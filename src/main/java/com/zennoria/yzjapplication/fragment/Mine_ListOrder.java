/*
 * Shows an order summary, with paid count, paid amount and a total, above four tabbed order-detail
 * pages. The fragment arguments pick the starting tab (index) and the time range (time). The user
 * setting isFans_order picks whether fans' or own orders are requested. loadOrderStats posts these
 * choices to account/order and fills the three totals. The tabs are built once with their own
 * ctime. An OrderBro receiver, registered in initRootView and unregistered in onDestroy, listens
 * for ORDER_UPDATE, replaces orderType with the broadcast's value and reloads only the totals.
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Mine_ListOrder extends BaseLazyFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private Material_PagerAdapter pagerAdapter;

    /**
     * Tab opened first; stays 0 when no arguments are given.
     */
    private int startTab = 0;
    /**
     * 0 maps to ctime "1" and any other value to "2", both for the totals and for every page.
     */
    private int timeType;

    private UserConfig userConfig;
    /**
     * These three strings are the otype, ctime and order_type parameters of the totals request.
     * Only orderType changes after setup, through the broadcast.
     */
    private String orderScope = "my";
    private String ctimeParam = "1";
    private String orderType = "1";

    private Gson gson;
    private TextView payNumText,payMoneyText,totalRecText;
    private OrderBro orderReceiver;

    @Override
    protected int getLayoutId() {
        // Set here because initRootView reads userConfig right away.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.shouyi_frag;
    }

    @Override
    protected void initRootView(View rootView) {

        // Bundle.getInt returns 0 for a missing key, so absent extras give the first tab and time
        // type 0.
        Bundle b = getArguments();
        if (b != null){
            startTab = b.getInt("index");
            timeType = b.getInt("time");
        }
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_lay);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        payNumText = (TextView) rootView.findViewById(R.id.tx_balance1);
        payMoneyText = (TextView) rootView.findViewById(R.id.tx_balance2);
        totalRecText = (TextView) rootView.findViewById(R.id.tx_balance3);

        //参数处理
        if (userConfig.isFans_order){
            // The otype parameter is "fans" when the user setting isFans_order is on, otherwise
            // "my".
            orderScope = "fans";
        }else{
            orderScope = "my";
        }
        if (timeType == 0){
            ctimeParam = "1";
        }else{
            // Any non-zero time value gives "2", which is sent as is as the ctime parameter.
            ctimeParam = "2";
        }
        //加载统计数据
        loadOrderStats();
        //设置每个订单标签
        setupTabs();

        registerOrderReceiver();
    }

    //订单的广播接受器
    private void registerOrderReceiver() {
        // 设置需要接受广播的类型
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ORDER_UPDATE");
        // 创建接收器并注册接收器到系统中
        orderReceiver = new OrderBro();
        // Registered on the hosting activity, so the receiver gets ORDER_UPDATE broadcasts until
        // onDestroy removes it.
        getActivity().registerReceiver(orderReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when registration never happened.
        if (orderReceiver != null){
            getActivity().unregisterReceiver(orderReceiver);
        }
    }

    /**
     * 加载订单数据汇总
     */
    private void loadOrderStats(){
        // type is fixed at "3", and the other parameters come from the fields set in initRootView
        // or by the receiver.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl+"account/order")
                .addParams("type","3")
                .addParams("ctime",ctimeParam)
                .addParams("otype",orderScope)
                .addParams("order_type",orderType)
                .addParams("exchange_gold","true")
                .addParams("sign",DesEncryptor.encrypt("account,order,"+Configure.sign_key))
                .addHeader("Authorization","Bearer "+userConfig.token)
                .build()
                .execute(new StringCallback() {
                    // On failure the totals keep their previous text.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200){

                                // The JSON code is checked first, and only then is the body mapped
                                // with Gson.
                                New_OrderBean new_orderBean = gson.fromJson(response, New_OrderBean.class );
                                New_OrderBean.DataBeanX dataBeanX = new_orderBean.getData();
                                // Missing data leaves all three totals unchanged.
                                if (dataBeanX != null){
                                    payNumText.setText(dataBeanX.getPay_num());
                                    payMoneyText.setText(dataBeanX.getPay_money());
                                    totalRecText.setText(dataBeanX.getTotal_rec());
                                }

                            }else if (jsonObject.getInt("code") == 401){
                                // Codes other than 200 and 401 are ignored.
                                navigateToLogin();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }
    private void setupTabs() {
        // Title order sets the tab order, and position 0 to 3 matches each page's type_code.
        titles.add(getString(R.string.alls));
        titles.add(getString(R.string.has_pay));
        titles.add(getString(R.string.has_js));
        titles.add(getString(R.string.has_xs));
        List<Fragment> data = new ArrayList<>();
        // Four pages, each given its position as type_code and the same ctime, derived from
        // timeType as for the totals.
        for (int i = 0; i < 4; i++) {
            String ctime = "1";
            // Pages get "1" or "2", the same values used for the summary request.
            if (timeType == 0){
                ctime = "1";
            }else{
                ctime = "2";
            }
            Bundle b = new Bundle();
            b.putInt("type_code",i);//对应tab中的第几个标签
            b.putString("ctime",ctime);
            My_Order_DetailFrag detail_frag = new My_Order_DetailFrag();
            detail_frag.setArguments(b);
            data.add(detail_frag);
        }
        setupPager(titles,data);

    }

    private void setupPager(List<String> mTitles,List<Fragment> fragments) {
        // The adapter is created on the first call only, and a later call just refreshes the
        // existing one.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getChildFragmentManager(), mTitles, fragments);
            viewPager.setAdapter(pagerAdapter);
            // A starting index of 2, for example, opens the third page.
            viewPager.setCurrentItem(startTab);

        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // A limit of 3 keeps all four pages alive while swiping, so their fragments are not
        // rebuilt.
        viewPager.setOffscreenPageLimit(3);
        // Fixed mode gives the four tabs equal width with no scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 订单广播接收
     */
    public class OrderBro extends BroadcastReceiver {

        /**
         * 广播接收器
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The order_type extra replaces orderType for this and later totals requests; the tab
            // pages are not rebuilt.
            if (!TextUtils.isEmpty(action) && action.equals("ORDER_UPDATE")){
                //订单类型
                orderType = intent.getStringExtra("order_type");
                //重新加载统计数据
                loadOrderStats();
            }
        }
    }
}
