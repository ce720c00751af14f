/*
 * Shows a trader's voucher count, passed in by the launching intent, with the account phone number
 * and a paged list of balance log entries. initViews fills the header, attaches the adapter to the
 * LoadListView and requests the first page. Each onLoadMore call then advances the shared page
 * field and requests the next page. loadBalanceLog replaces the adapter's rows for page 1 and
 * appends them for later pages, and it steps page back when a request fails.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.BalanceLogAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.SJ_Get_LogBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换券
 */
public class SJ_DHQ_Balance_Activity extends BaseActivity implements LoadListView.OnLoadMoreListener {
    /**
     * Kept as the Context passed to the adapter, because inside the anonymous callback "this"
     * would be the callback.
     */
    private SJ_DHQ_Balance_Activity activity;
    private UserConfig userConfig;
    private LoadListView listView;
    private BalanceLogAdapter adapter;
    /**
     * One-based page index. It is shared by onLoadMore, which increments it, and the failure path,
     * which decrements it.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        // initViews reads userConfig and activity, so both must be assigned before it runs.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.sj_dhq_lay;
    }

    @Override
    protected void initViews() {
        TextView exchangeText =  getView(R.id.tx_num);
        TextView accountText =  getView(R.id.tx_account);
        accountText.setText("账号：" + userConfig.phone);
        ImageView backImage =  getView(R.id.img_back);
        backImage.setOnClickListener(this);

        exchangeText.setText(getIntent().getStringExtra("sj_quan_num"));

        listView =  getView(R.id.load_listview);
        listView.setInterface(this);
        adapter = new BalanceLogAdapter(activity);
        listView.setAdapter(adapter);
        loadBalanceLog();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 商圈日志
     */
    private void loadBalanceLog() {
        HashMap<String,String> map = new HashMap<>();
        map.put("page",String.valueOf(page));
        map.put("pagesize",String.valueOf(pageSize));
        map.put("ctype","trader_info");
        map.put("user_type","trader");
        ApiClient.postWithParams("extra", "preshopmoneylog", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject js = new JSONObject(json);
                    // A missing "code" key throws a JSONException, which is caught below. Any code
                    // other than 200 leaves the list unchanged.
                    int code = js.getInt("code");
                    if (code == 200) {
                        // The same response string is parsed a second time with Gson, this time
                        // into the typed bean.
                        List<SJ_Get_LogBean.DataBean> list = gson.fromJson(json,SJ_Get_LogBean.class).getData();
                        // A null or empty page leaves the adapter untouched, and page keeps its
                        // advanced value.
                        if (list != null && list.size() > 0){
                            // The first page replaces any existing rows, so a fresh load does not
                            // duplicate entries.
                            if (page == 1){
                                adapter.setData(list);
                            }else {
                                adapter.addData(list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // Rolls back the increment made in onLoadMore but never goes below 1. For example,
                // if the page 3 load fails, page returns to 2, and the next scroll requests page 3
                // again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request because loadBalanceLog reads the field when
        // it builds its parameters.
        page++;
        loadBalanceLog();
    }
}
