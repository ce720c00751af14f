/*
 * Fetches a paged list from the agent tradelist endpoint, lets the user search it in one of three
 * modes, load further pages and set a per-row commission. Tab clicks set searchType. A search
 * click or the first load calls loadTrades, and onLoadMore advances page and calls it again. The
 * response replaces dataList on page 1 and extends it on later pages. Adapter row clicks open a
 * 0–100 picker, whose choice is written into the row and posted via submitCommission. With the
 * isTrader_sel extra true, the screen acts as a chooser: tapping a row returns that row's login
 * name as the result and closes.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.SearchResultAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Sj_Search_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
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

public class SJ_Manager_Activity extends BaseActivity  implements SearchResultAdapter.SearchClickListener, LoadListView.OnLoadMoreListener {

    /**
     * Same object as this; assigned in getLayoutId and used wherever an Activity context is needed
     * inside listeners and builders.
     */
    private SJ_Manager_Activity activity;
    private TextView tabAll, tabSecond, tabDate, searchButton;
    private List<TextView> tabViews;
    private EditText searchInput;
    private LoadListView listView;
    private SearchResultAdapter adapter;
    /**
     * page is 1-based and sent as "page", and pageSize 16 is sent as "pagesize". searchType 1 and
     * 2 send the search text as "keyword"; 3 sends it as "start_time".
     */
    private int page = 1, pageSize = 16, searchType = 1;
    /**
     * Read once from the "isTrader_sel" extra. True hides the tx_yj_set button and turns row taps
     * into a result-returning selection.
     */
    private boolean isTrader;
    /**
     * Last submitted search text, which onLoadMore reuses so later pages follow the same query. It
     * starts empty, so the first load sends an empty keyword.
     */
    private String keyword = "";
    private UserConfig userConfig;

    /**
     * Rows currently shown, indexed by list position in the item-click handler. Page 1 replaces it
     * with the response list; later pages append to it.
     */
    private List<Sj_Search_Bean.DataBeanX.DataBean> dataList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        // activity and userConfig are set as a side effect of supplying the layout id.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.sj_manager_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // Without an intent or the extra, isTrader stays false and the screen runs in management
        // mode.
        if (intent != null) isTrader = intent.getBooleanExtra("isTrader_sel",false);

        tabAll = getView(R.id.sj_search_1);
        tabSecond = getView(R.id.sj_search_2);
        tabDate = getView(R.id.sj_search_3);

        // The first tab starts selected, matching the default searchType of 1.
        tabAll.setSelected(true);
        tabAll.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        tabDate.setOnClickListener(this);

        searchInput = getView(R.id.edit_search);
        searchButton = getView(R.id.tx_search_start);
        searchButton.setOnClickListener(this);

        final TextView tvLeftBtn = getView(R.id.tx_yj_set);
        tvLeftBtn.setOnClickListener(this);
        if (isTrader){
            tvLeftBtn.setVisibility(View.GONE);
        }else {
            tvLeftBtn.setVisibility(View.VISIBLE);
        }

        final ImageView imgBack = getView(R.id.img_back);
        imgBack.setOnClickListener(this);

        tabViews = new ArrayList<>();
        tabViews.add(tabAll);
        tabViews.add(tabSecond);
        tabViews.add(tabDate);

        listView = getView(R.id.load_listview);
        listView.setInterface(this);
        // The adapter also receives isTrader; its row callback arrives in onSearchItemClick.
        adapter = new SearchResultAdapter(this.activity, isTrader);
        adapter.setClickListener(SJ_Manager_Activity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap does something only in chooser mode.
                if (isTrader == false) return;
                // A position outside dataList throws inside this block and is caught, so the
                // screen stays open with no result.
                try {
                    String phone = dataList.get(position).getLogin_name();
                    Intent intent = new Intent();
                    intent.putExtra("sj_phone",phone);
                    // The caller receives the login name under "sj_phone" with RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }catch (Exception e){

                }
            }
        });

        // Must run before any picker opens, because showCommissionPicker returns without showing
        // anything while commissionValues is null or empty.
        fillCommissionValues();
        // Initial load uses page 1, searchType 1 and an empty keyword.
        loadTrades(keyword);
    }

    /**
     * Holds the strings "0" through "100", so each entry's index equals its numeric value; index
     * 37 holds "37".
     */
    private List<String> commissionValues;

    private void fillCommissionValues() {
        commissionValues = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            commissionValues.add( String.valueOf(i));
        }
    }

    /**
     * key goes into start_time for the date tab and into keyword otherwise. page decides whether
     * the response replaces or extends dataList.
     */
    private void loadTrades(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        if (searchType == 3) {
            params.put("start_time", key);
        } else {
            params.put("keyword", key);
        }
        ApiClient.postWithParams("agent", "tradelist", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int code) {
                // On failure only a toast is shown; dataList and page are left as they were.
                showToast(getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // The result is parsed twice: JSONObject for code and msg, Gson for the
                        // typed rows.
                        Sj_Search_Bean bean = gson.fromJson(result, Sj_Search_Bean.class);
                        Sj_Search_Bean.DataBeanX bean1 = bean.getData();
                        if (bean1 != null) {
                            List<Sj_Search_Bean.DataBeanX.DataBean> lists = bean1.getData();
                            if (lists != null && lists.size() > 0) {
                                // Page 1 replaces dataList and rebinds the adapter to it, so a new
                                // search discards the old rows.
                                if (page == 1) {
                                    dataList = lists;
                                    adapter.setData(dataList);
                                } else {
                                    // Later pages append, and notifyDataSetChanged below refreshes
                                    // the list.
                                    dataList.addAll(lists);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty first page clears both dataList and the adapter. An
                                // empty later page leaves the shown rows as they are.
                                if (page == 1) {
                                    dataList.clear();
                                    adapter.clear();
                                }
                            }
                        }
                    } else {
                        String msg = object.getString("msg");
                        showToast(msg);
                    }
                } catch (Exception e) {

                }
                // Runs after a success, a server error code or a parse exception alike, so the
                // load-more state is reset in each of those cases.
                listView.resetLoading();
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            //主页面搜索
            case R.id.tx_search_start:
                // This local shadows the field; it is stored into this.keyword only after passing
                // the empty check.
                final String keyword = searchInput.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast(getResources().getString(R.string.emty));
                    return;
                }
                this.keyword = keyword;
                // Resetting to page 1 makes the response replace the current rows.
                page = 1;
                loadTrades(this.keyword);
                toggleSoftInput(searchInput, true);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.sj_search_1:
                // Switching tab clears the text and changes the hint but does not reload; the new
                // searchType applies at the next search or load-more.
                selectTab(tabAll);
                searchInput.setText("");
                searchInput.setHint(R.string.sj_search_txt_1);
                searchType = 1;
                // Tabs 1 and 2 let the user type into the box.
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                break;
            case R.id.sj_search_2:
                selectTab(tabSecond);
                searchInput.setText("");
                searchInput.setHint(R.string.sj_search_txt_2);
                searchType = 2;
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                break;
            case R.id.sj_search_3:
                selectTab(tabDate);
                // The box gets a click listener and can no longer take focus, so a tap reaches the
                // edit_search case and opens the date picker instead of typing.
                searchInput.setOnClickListener(SJ_Manager_Activity.this);
                searchInput.setText("");
                searchInput.setHint(R.string.sj_search_txt_3);
                searchType = 3;
                toggleSoftInput(searchInput, true);
                searchInput.setFocusable(false);
                searchInput.setFocusableInTouchMode(false);
                break;
            // The listener added on the date tab stays after switching back, so a tap in a text
            // mode makes the box focusable again.
            case R.id.edit_search:
                if (searchType == 3) {
                    toggleSoftInput(searchInput, true);
                    pickDate();
                } else {
                    searchInput.setFocusable(true);
                    toggleSoftInput(searchInput, false);
                }
                break;
            case R.id.tx_yj_set:
                navigateTo(SJ_YJ_SetActivity.class);
                break;
        }
    }

    /**
     * 选择时间
     */
    private TimeSelector timeSelector;

    /**
     * Opens a year-month-day picker bounded by the DateUtils start and end dates. The chosen value
     * only fills the search box; a search runs when the search button is pressed.
     */
    public void pickDate() {
        timeSelector = new TimeSelector(SJ_Manager_Activity.this.activity, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String s) {
                // Only the text before the first space is kept. A result with no space is ignored,
                // and the box keeps its text.
                if (!TextUtils.isEmpty(s) && s.contains(" ")) {
                    searchInput.setText(s.split(" ")[0]);
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate());
        //只选择年月日
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    /**
     * 重置所有文本的选中状态
     */
    public void selectTab(TextView tab) {
        // Compares by reference, so exactly one tab in tabViews ends up selected, provided tab is
        // one of them.
        for (TextView view : tabViews) {
            if (view == tab) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onLoadMore() {
        // Advances page and repeats the last submitted keyword with the current searchType.
        page++;
        loadTrades(keyword);
    }

    @Override
    public void onSearchItemClick(String value, String traderId, TextView text) {
        // Called by the adapter with the row's current commission text, its trader id and the
        // TextView to update.
        showCommissionPicker(value, traderId, text);
    }

    private void showCommissionPicker(String value, final String traderId, final TextView text) {
        if ( commissionValues == null || commissionValues.size() == 0) return;
        // Defaults to the first option ("0") when value is empty, not numeric, or not a whole
        // number from 0 to 100.
        int index = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                // Parsed as a float so "12.0" still matches: Integer 12 widens to 12.0, which
                // gives index 12. "12.5" matches nothing, and a non-number throws and is caught;
                // both keep index 0.
                float itemValue = Float.valueOf(value);
                for (String name : commissionValues) {
                    if (Integer.valueOf(name) == itemValue) {
                        index = commissionValues.indexOf(name);
                    }
                }
            } catch (Exception e) {
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String payValue = commissionValues.get(options1);
                // The row text is updated at once, independent of the request's outcome.
                text.setText(payValue);

                submitCommission(traderId,payValue);
            }
        }).setTitleText(getString(R.string.sj_yj_set))
                .a(0xFFFFFFFF)
                .e(0xFF000000)
                .f(0xFF000000)
                .d(20)
                .b(16)
                .c(16)
                .setSelectOptions(index)
                .a(false)
                .build();
        // A single-level picker over the 101 values.
        pvOptions.setPicker(commissionValues);
        pvOptions.show();
    }

    /**
     * Posts commission and trader_id to agent tradeset behind a loading dialog, which is dismissed
     * on failure and after any success response.
     */
    private void submitCommission(String traderId,String commission){
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("commission", commission);
        params.put("trader_id", traderId);
        ApiClient.postWithParams("agent", "tradeset", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int code) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
                    // The server's msg is shown whatever the response code; a missing msg or bad
                    // JSON is logged instead.
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }
}
