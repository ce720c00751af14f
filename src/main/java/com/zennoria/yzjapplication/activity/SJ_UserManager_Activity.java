/*
 * Shows a paged, filterable list of users fetched from the agent/tradeuser endpoint, filtered by a
 * phone keyword, a start and end date and, only when the isDL intent extra is true, a merchant.
 * initViews reads that flag, requests the merchant list if needed and loads page 1. The search
 * button copies the on-screen filters into fields and reloads from page 1, and the list's
 * load-more callback advances page and reuses those same fields. The merchant and date pickers
 * only write to text views, so a new choice takes effect at the next search. page is shared by
 * every load and decides whether a response replaces or extends the adapter's rows.
 */
package com.zennoria.yzjapplication.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.UserListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Sj_User_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.UsersBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.PickerView;
import com.zennoria.yzjapplication.tools.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class SJ_UserManager_Activity extends BaseActivity implements LoadListView.OnLoadMoreListener {

    /**
     * Set in getLayoutId and used as the Context for the adapter, dialogs and inflater.
     */
    private SJ_UserManager_Activity activity;

    /**
     * Chooses apuiser_type "2" (true) or "3" (false) in every user request, and whether the
     * merchant filter row is shown and filled.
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
     * Written only by selectMerchant. It is null until a search matches a picker label, and it is
     * empty for the first picker entry, which loadUsers then leaves out of the request.
     */
    private String traderId;
    /**
     * page is 1-based and sent as "page"; pageSize is sent as "pagesize", so each load asks for up
     * to 16 rows.
     */
    private int page = 1, pageSize = 16;
    /**
     * startDate, endDate and keyword are snapshots taken at the last search, so load-more pages
     * keep the same filters. startTime is the full string from the start picker; it gates the end
     * picker and is its lower bound.
     */
    private String startDate = "", endDate = "", keyword = "", startTime;

    /**
     * Holds the last merchant picker dialog so the tx_cancle and tx_ok clicks can dismiss it.
     */
    private Dialog dialog;
    private TextView cancelView, okView;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, captures this activity and the UserConfig instance for
        // later use.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.user_manager_lay;
    }

    @Override
    protected void initViews() {
        // Read first, because the visibility and requests below depend on it.
        isDl = getIntent().getBooleanExtra("isDL", false);
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);

        ((TextView) findViewById(R.id.tx_search)).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.edit);

        listView = (LoadListView) findViewById(R.id.loadView);
        listView.setInterface(this);
        adapter = new UserListAdapter(activity, false);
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

        if (isDl) {
            selMerchantView.setVisibility(View.VISIBLE);
            loadTraders();
        } else {
            selMerchantView.setVisibility(View.GONE);
        }
        // First load with empty filters and a null traderId, so none of the optional parameters
        // are sent.
        loadUsers(keyword, startDate, endDate, traderId);
    }

    /**
     * Builds the request from page and pageSize plus whichever filters are non-empty; the userId
     * argument is sent as trader_id. On code 200 the body is parsed with gson: page 1 replaces the
     * adapter's rows and later pages append. For example, a load-more for page 2 that returns 16
     * rows calls addData.
     */
    private void loadUsers(String key, String startDate, String endDate, String userId) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("page", String.valueOf(page));
        dataMap.put("pagesize", String.valueOf(pageSize));
        dataMap.put("apuiser_type", isDl ? "2" : "3");
        if (!TextUtils.isEmpty(key)) {
            // The keyword goes under the request key "moblie", spelled as shown.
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
                        // Loading state is reset here, and also on a JSON error or onFailure.
                        listView.resetLoading();
                        dismissLoadingDialog();
                        Sj_User_Bean bean = gson.fromJson(response, Sj_User_Bean.class);
                        Sj_User_Bean.DataBeanX dataBeanX = bean.getData();
                        if (dataBeanX != null) {
                            List<Sj_User_Bean.DataBeanX.DataBean> users = dataBeanX.getData();
                            if (users != null && users.size() > 0) {
                                // Page 1 comes from a search or the initial load, so its rows
                                // replace whatever was shown.
                                if (page == 1) {
                                    adapter.setData(users);
                                } else {
                                    adapter.addData(users);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty first page clears stale rows from the previous filter;
                                // an empty later page leaves the list unchanged.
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
                    listView.resetLoading();
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorCode) {
                listView.resetLoading();
                dismissLoadingDialog();
                showToast(getResources().getString(R.string.net_error));
                // Only above page 1, so page never drops below 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Fetches every trader with type=trader and turns them into the picker lists. A non-200 code
     * toasts the server's msg and a parse error toasts the network error; onFailure does nothing,
     * so the lists stay empty and the merchant click shows a "no merchants" toast.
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
     * Appends to two parallel lists that share indexes: index 0 is the "全部" label with an empty
     * id, followed by one "商家:<mobile>; ID:<id>" label per trader. With two traders both lists
     * hold 3 entries, and the label at index 2 maps to merchantIds.get(2). The lists are never
     * cleared.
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
                // The list is empty until loadTraders has succeeded with at least one trader.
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
                // The end picker needs startTime as its lower bound, so it opens only after a
                // start date has been picked.
                if (TextUtils.isEmpty(startTime)) {
                    showToast("请先选择开始时间");
                } else {
                    pickEndDate();
                }
                break;
            // Both buttons only close the dialog; the picked label was already written to
            // merchantView by the picker's listener.
            case R.id.tx_cancle:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.tx_ok:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.tx_search:
                // Filters are copied into fields here so onLoadMore sends the same ones.
                startDate = startTimeView.getText().toString().trim();
                endDate = endTimeView.getText().toString().trim();
                keyword = searchEdit.getText().toString().trim();
                String sName = merchantView.getText().toString().trim();
                // With no merchant label shown, traderId keeps its previous value.
                if (!TextUtils.isEmpty(sName)) {
                    selectMerchant(sName);
                }
                toggleSoftInput(searchEdit, true);
                // Reset before loading so the response replaces the list instead of appending to
                // it.
                page = 1;
                loadUsers(keyword, startDate, endDate, traderId);
                break;
            default:
                break;
        }
    }


    /**
     * Opens a bottom dialog holding a PickerView over a copy of the labels. Each selection writes
     * its label into merchantView, and selectMerchant turns that label into traderId at the next
     * search.
     */
    private void showMerchantPicker(List<String> cars) {
        List<String> consume = new ArrayList<>();
        consume.addAll(cars);
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout v2 = (RelativeLayout) inflater.inflate(R.layout.act_dialog_sel_num, null);
        dialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before its window's content view is replaced with the inflated
        // layout.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true); //点击界面消失
        dialog.getWindow().setContentView(v2);
        cancelView = (TextView) v2.findViewById(R.id.tx_cancle);
        okView = (TextView) v2.findViewById(R.id.tx_ok);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        PickerView pv = (PickerView) v2.findViewById(R.id.picker);
        pv.setData(consume);
        pv.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String value) {
                merchantView.setText(value);
            }
        });
        // Preselects index 1, the first trader after the "全部" entry, when there is one; otherwise
        // index 0.
        if (consume.size() > 1) {
            pv.setSelected(1);
        } else {
            pv.setSelected(0);
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lay = dialogWindow.getAttributes();
        lay.y = 40;
        dialogWindow.setAttributes(lay);
        dialogWindow.setWindowAnimations(R.style.DataSheetAnimation);
    }

    // Maps the picked merchant label back to its trader id
    private void selectMerchant(String mName) {
        // When no label matches, traderId is left unchanged.
        for (String s : merchantNames) {
            if (mName.equals(s)) {
                int index = merchantNames.indexOf(s);
                traderId = merchantIds.get(index);
            }
        }
    }

    /**
     * Offers dates between DateUtils.getStartDate() and getEndDate(). The result's text before the
     * first space is shown, and the whole result is kept in startTime.
     */
    public void pickStartDate() {
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String s) {
                // A result without a space is ignored, so neither the view nor startTime changes.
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

    /**
     * Uses startTime as the lower bound, so the end date can't precede the start. Only the text
     * view is updated; endDate is read from it at search time.
     */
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
        // Advances before loading. A failed request steps it back, so the next load-more asks for
        // the same page again.
        page++;
        loadUsers(keyword, startDate, endDate, traderId);
    }
}
