/*
 * Shows the same paged, filterable user list as the agent/tradeuser screen, but the merchant
 * filter is always on, and each row's state button can switch a merchant's up_agent flag. Loaded
 * rows are also kept in the users field, so a row position from the adapter maps to its bean. A
 * state click stores that row's upAgent and userId and asks for confirmation; onDialogOk sends the
 * flipped value to extra/setupagent, and on success the list is reloaded from page 1. Searching,
 * paging, the merchant lists and the date pickers work as in the other screen, with an options
 * picker for the merchant.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.UserListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Sj_User_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.UsersBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row state clicks from the adapter and load-more calls from the list.
 */
public class SJ_UserManager_DL_Activity extends BaseActivity implements UserListAdapter.OnStateClickListener,
        LoadListView.OnLoadMoreListener {

    private SJ_UserManager_DL_Activity activity;

    /**
     * Here it only chooses apuiser_type "2" or "3"; the merchant row is shown whatever its value.
     */
    private boolean isDl;

    private EditText searchEdit;

    private LoadListView listView;

    private UserListAdapter adapter;

    private TextView startTimeView, endTimeView, merchantView;

    private TimeSelector timeSelector;

    // 商家options value列表
    private List<String> merchantNames = new ArrayList<>(), merchantIds = new ArrayList<>();

    /**
     * traderId comes from selectMerchant. upAgent and userId are written by onStateClick and read
     * by onDialogOk and setUpAgent, so they hold the row awaiting confirmation.
     */
    private String traderId, upAgent, userId;
    /**
     * Each load asks for up to 30 rows.
     */
    private int page = 1, pageSize = 30;
    private String startDate = "", endDate = "", keyword = "", startTime;
    /**
     * Rows that back adapter positions for onStateClick: replaced by a page-1 response and
     * extended by later pages.
     */
    private List<Sj_User_Bean.DataBeanX.DataBean> users = new ArrayList<>();

    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.user_manager_dl_lay;
    }

    @Override
    protected void initViews() {
        isDl = getIntent().getBooleanExtra("isDL", false);
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);

        TextView searchView = (TextView) findViewById(R.id.tx_search);
        searchView.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.edit);

        listView = (LoadListView) findViewById(R.id.loadView);
        listView.setInterface(SJ_UserManager_DL_Activity.this);
        // The adapter gets this activity as its state-click listener, so row taps reach
        // onStateClick.
        adapter = new UserListAdapter(activity, true);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        startTimeView = (TextView) findViewById(R.id.tx_start_time);
        startTimeView.setOnClickListener(this);
        endTimeView = (TextView) findViewById(R.id.tx_end_time);
        endTimeView.setOnClickListener(this);
        TextView typeView = (TextView) findViewById(R.id.tx_sel_type);
        typeView.setOnClickListener(this);
        merchantView = (TextView) findViewById(R.id.tx_all_sj);
        merchantView.setOnClickListener(this);
        LinearLayout selMerchantView = (LinearLayout) findView(R.id.lin_sel_sj);

        // Unlike the isDL check in the other screen, the merchant row is always visible here and
        // traders are always requested.
        selMerchantView.setVisibility(View.VISIBLE);
        loadTraders();
        loadUsers(keyword, startDate, endDate, traderId);
    }

    /**
     * Same request and paging rules as the other list screen. The local users list inside the
     * callback shadows the field, which is updated explicitly below.
     */
    private void loadUsers(String key, String startDate, String endDate, String userId) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("page", String.valueOf(page));
        dataMap.put("pagesize", String.valueOf(pageSize));
        dataMap.put("apuiser_type", isDl ? "2" : "3");
        if (!TextUtils.isEmpty(key)) {
            dataMap.put("moblie", key);
        }
        if (!TextUtils.isEmpty(startDate)) {
            dataMap.put("start_time", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            dataMap.put("end_time", endDate);
        }
        if (!TextUtils.isEmpty(userId)) {
            dataMap.put("trader_id", userId);
        }
        ApiClient.postWithParams("agent", "tradeuser", dataMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("code") == 200) {
                        listView.resetLoading();
                        dismissLoadingDialog();
                        Sj_User_Bean bean = gson.fromJson(response, Sj_User_Bean.class);
                        Sj_User_Bean.DataBeanX dataBeanX = bean.getData();
                        if (dataBeanX != null) {
                            List<Sj_User_Bean.DataBeanX.DataBean> users = dataBeanX.getData();
                            if (users != null && users.size() > 0) {
                                if (page == 1) {
                                    // Page 1 makes the response list the field list and hands that
                                    // same object to the adapter.
                                    SJ_UserManager_DL_Activity.this.users = users;
                                    adapter.setData(SJ_UserManager_DL_Activity.this.users);
                                } else {
                                    // Later pages extend the field list, the same object given to
                                    // setData on page 1, before the adapter is notified.
                                    SJ_UserManager_DL_Activity.this.users.addAll(users);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                if (page == 1) {
                                    adapter.clear();
                                }
                            }
                        }
                    } else {
                        listView.resetLoading();
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                // The failed page is stepped back (never below 1) so the next load-more requests
                // it again.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
                dismissLoadingDialog();
                showToast(getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Same trader request as the other screen: a non-200 code toasts msg, a parse error toasts the
     * network error, and onFailure leaves the lists empty.
     */
    private void loadTraders() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "trader");
        ApiClient.postWithParams("agent", "traderall", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        UsersBean bean = gson.fromJson(response, UsersBean.class);
                        List<UsersBean.DataBean> users = bean.getData();
                        if (users != null && users.size() > 0) {
                            fillMerchants(users);
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
            }
        });
    }

    /**
     * Builds parallel label and id lists: "全部" with an empty id at index 0, then one "商家:<mobile>;
     * ID:<id>" label per trader at the same index as its id.
     */
    private void fillMerchants(List<UsersBean.DataBean> listBeans) {
        String name = "全部";
        merchantNames.add(name);
        merchantIds.add("");
        for (UsersBean.DataBean model : listBeans) {
            String uuid = model.getId();
            merchantIds.add(uuid);
            String mobile = model.getMobile();
            String str = "商家:" + mobile + "; ID:" + uuid;
            merchantNames.add(str);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_all_sj:
                if (merchantNames.size() > 0) {
                    showMerchantPicker(merchantNames);
                } else {
                    showToast("暂无商家可查询");
                }
                break;
            case R.id.tx_start_time:
                pickStartDate();
                break;
            case R.id.tx_end_time:
                if (TextUtils.isEmpty(startTime)) {
                    showToast("请先选择开始时间");
                } else {
                    pickEndDate();
                }
                break;
            case R.id.tx_search:
                startDate = startTimeView.getText().toString().trim();
                endDate = endTimeView.getText().toString().trim();
                keyword = searchEdit.getText().toString().trim();
                String sName = merchantView.getText().toString().trim();
                if (!TextUtils.isEmpty(sName)) {
                    selectMerchant(sName);
                }
                toggleSoftInput(searchEdit, true);
                page = 1;
                loadUsers(keyword, startDate, endDate, traderId);
                break;
            default:
                break;
        }
    }

    /**
     * Shows an options picker over a copy of the labels; its title comes from R.string.sel_meua.
     */
    private void showMerchantPicker(List<String> cars) {
        List<String> items = new ArrayList<>();
        items.addAll(cars);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes the copy, which has the same order as merchantNames, so the
                // label written here is one selectMerchant can match at the next search.
                String tx = items.get(options1);
                merchantView.setText(tx);
            }
        }).setTitleText(getString(R.string.sel_meua))
                .a(0xFFFFFFFF)
                .e(0xFF000000)
                .f(0xFF000000)
                .d(20)
                .b(16)
                .c(16)
                .a(false)
                .build();
        pvOptions.setPicker(items);
        pvOptions.show();
    }

    // Maps the picked merchant label back to its trader id
    private void selectMerchant(String mName) {
        for (String s : merchantNames) {
            if (mName.equals(s)) {
                int index = merchantNames.indexOf(s);
                traderId = merchantIds.get(index);
            }
        }
    }

    public void pickStartDate() {
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String s) {
                if (!TextUtils.isEmpty(s) && s.contains(" ")) {
                    String[] slice = s.split(" ");
                    String time = slice[0];
                    startTimeView.setText(time);
                    startTime = s;
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate());

        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    public void pickEndDate() {
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String s) {
                if (!TextUtils.isEmpty(s) && s.contains(" ")) {
                    String[] slice = s.split(" ");
                    String time = slice[0];
                    endTimeView.setText(time);
                }
            }
        }, startTime, DateUtils.getEndDate());

        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadUsers(keyword, startDate, endDate, traderId);
    }

    /**
     * position indexes the users field. The row's up_agent and id are stored for the confirmation
     * step; "0" asks whether to allow the upgrade and any other non-empty value asks whether to
     * close it. An empty up_agent shows no dialog.
     */
    @Override
    public void onStateClick(int position) {
        if (users.size() > 0) {
            Sj_User_Bean.DataBeanX.DataBean bean = users.get(position);
            if (bean != null) {
                upAgent = bean.getUp_agent();
                userId = bean.getId();
                if (!TextUtils.isEmpty(upAgent)) {
                    if (upAgent.equals("0")) {
                        showConfirmDialog(activity, "是否允许商家升级" + userConfig.level_name_dl_first + "？");
                    } else {
                        showConfirmDialog(activity, "是否关闭商家升级" + userConfig.level_name_dl_first + "？");
                    }
                }
            }
        }
    }

    // Toggles the merchant's upgrade permission after confirmation
    @Override
    public void onDialogOk() {
        // Flips the value stored by the last state click: "0" becomes "1", and anything else
        // becomes "0".
        if (!TextUtils.isEmpty(upAgent)) {
            if (upAgent.equals("0")) {
                setUpAgent("1");
            } else {
                setUpAgent("0");
            }
        }
    }

    /**
     * Posts the stored userId and the new status, each only if non-empty. Code 200 toasts the
     * returned data and reloads page 1, code 401 logs out, and any other code toasts msg.
     */
    private void setUpAgent(String status) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            map.put("id", userId);
        }
        if (!TextUtils.isEmpty(status)) {
            map.put("up_agent", status);
        }
        ApiClient.postWithParams("extra", "setupagent", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("code") == 200) {
                        showToast(result.getString("data"));
                        // Back to page 1 so the reload replaces the list and shows the changed
                        // flag.
                        page = 1;
                        loadUsers(keyword, startDate, endDate, traderId);
                    } else if (result.getInt("code") == 401) {
                        logout();
                    } else {
                        showToast(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                dismissLoadingDialog();
                showToast(getResources().getString(R.string.net_error));
            }
        });
    }
}
