/*
 * Shows the user's saved addresses in a pull-to-refresh list. loadAddresses fetches them from the
 * usershopping/addresslist endpoint and hands them to LocationListAdapter. The first start, a
 * pull-to-refresh and a return from the add or edit screens with result code 2 all call
 * loadAddresses, and each call replaces the addresses field. When the activity is started with the
 * boolean extra isSel set, tapping a row returns that address to the caller under result code 2
 * and closes the screen. The edit button on each row opens the edit screen for the address at that
 * position.
 */
package com.zennoria.yzjapplication.exchange;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Ex_Locat_ListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LocationListAdapter.OnEditClickListener {
    /**
     * Set in getLayoutId and used as the Context for the adapter, the intents and the network
     * check, so those uses rely on getLayoutId having run first.
     */
    private Ex_Locat_ListActivity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean refreshing; // 是否正在刷新
    private ListView listView;
    private LocationListAdapter adapter;
    /**
     * Holds the list last returned by the server; row positions from the list view and the adapter
     * index into it, so it must stay in the same order as the adapter's items.
     */
    private List<Ex_Locat_List_Bean.DataBean> addresses = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.ex_locat_list;
    }

    @Override
    protected void initViews() {
        ImageView back_btn = getView(R.id.back_btn);
        back_btn.setOnClickListener(this);
        listView = getView(R.id.listview);
        adapter = new LocationListAdapter(activity);
        adapter.setOnEditListener(this);
        listView.setAdapter(adapter);
        TextView tx_add = getView(R.id.tx_add);
        tx_add.setOnClickListener(this);
        swipeRefreshLayout = getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Selection mode is opt-in: without the extra, rows get no click listener and only the
        // edit button and the add text react.
        boolean isSel = getIntent().getBooleanExtra("isSel", false);
        if (isSel) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against taps before the first load or after a load that returned no
                    // data; the tapped row position is used directly as the index into addresses.
                    if (addresses != null && addresses.size() > 0) {
                        Ex_Locat_List_Bean.DataBean dataBean = addresses.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("dataBean", dataBean);
                        // The caller receives result code 2 with the chosen address under the key
                        // dataBean; the same code is what onActivityResult here treats as a reason
                        // to reload.
                        setResult(2, intent);
                        finish();
                    }
                }
            });
        }
        loadAddresses();
    }

    private void loadAddresses() {
        ApiClient.postWithDefaults("usershopping", "addresslist",
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The JSON is read twice: once as a plain object to check code, then
                            // by Gson into the bean that feeds the list.
                            if (jsonObject.getInt("code") == 200) {
                                Ex_Locat_List_Bean bean = gson.fromJson(response, Ex_Locat_List_Bean.class);
                                addresses = bean.getData();
                                if (addresses != null && addresses.size() > 0) {
                                    adapter.setItems(addresses);
                                } else {
                                    // A null or empty data list clears the adapter, so addresses
                                    // missing from the new response do not linger from an earlier
                                    // load.
                                    adapter.clear();
                                }
                                adapter.notifyDataSetChanged();
                            } else if (jsonObject.getInt("code") == 401) {
                                logout();
                                finish();
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int id) {

                    }
                }

        );
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_add:
                Intent intent = new Intent(activity, Ex_Locat_Add_Activity.class);
                // Request code 1 is shared with the edit screen, so a return from either one with
                // result code 2 triggers a reload.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; returning from the add or edit screen with any other result code
        // leaves the list as it is.
        if (requestCode == 1 && resultCode == 2) {
            loadAddresses();
        }
    }

    @Override
    public void onRefresh() {
        // The refreshing flag drops repeat pulls while one is in progress. Without a network the
        // spinner stops at once and no request is made.
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            loadAddresses();

            // The spinner is stopped after a fixed 1500 ms whatever the state of the request, and
            // only then can another pull start a load.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onEditClick(int position) {
        try {
            // Any exception while looking up the row or starting the edit screen is caught and
            // ignored, so the click just does nothing.
            if (addresses != null && addresses.size() > 0) {
                Ex_Locat_List_Bean.DataBean dataBean = addresses.get(position);
                Intent intent = new Intent(activity, Ex_Locat_Edit_Activity.class);
                intent.putExtra("dataBean", dataBean);
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }


}
