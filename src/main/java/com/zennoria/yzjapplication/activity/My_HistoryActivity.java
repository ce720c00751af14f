/*
 * Loads the user's browsing history from the server, where data is an object whose keys each map
 * to an array of entries. Each key becomes one New_HistoryBean holding its parsed His_Bean items,
 * and the beans are shown through HistoryAdapter. The clean-all button asks for confirmation, then
 * deleteHistory posts a delete-all request. On success the adapter is emptied and the
 * "MySharedPre_His" store is cleared. clearAll carries the user's choice from the dialog to the
 * reply callback.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.HistoryAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.bean.New_HistoryBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_HistoryActivity extends BaseActivity {
    private My_HistoryActivity activity;

    private UserConfig userConfig;

    private Gson gson;
    private ListView listView;

    private HistoryAdapter adapter;
    /**
     * Starts empty and is only appended to by loadHistory; it is handed to the adapter and is the
     * list the clean-all check reads.
     */
    private List<New_HistoryBean> historyList = new ArrayList<>();
    /**
     * Set to true only by the clean-all button; deleteHistory reads it to choose the ids it sends
     * and whether to clear local state.
     */
    private boolean clearAll;

    private String pendingId;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.my_history;
    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        gson = new Gson();

        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);

        listView = getView(R.id.load_listview);
        adapter = new HistoryAdapter(activity);
        listView.setAdapter(adapter);

        TextView tx_clean_all = getView(R.id.tx_clean_all);
        tx_clean_all.setOnClickListener(this);

        loadHistory();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Posts the history request with the same bearer token and signed-parameter pattern as the
     * other account requests, and shows a loading dialog until the reply arrives.
     */
    private void loadHistory() {
        showLoadingDialog(activity, getString(R.string.loading));
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "account/history")
                .addParams("sign", DesEncryptor.encrypt("account,history," + Configure.sign_key))
                .addParams("format", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                // Each key of data becomes one group; for example,
                                // {"a":[{...},{...}],"b":[{...}]} yields two beans, "a" with two
                                // items and "b" with one.
                                JSONObject jsonFormat = jsonObject.getJSONObject("data");
                                Iterator it = jsonFormat.keys();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    JSONArray array = jsonFormat.getJSONArray(key);
                                    JSONObject arrayObj;
                                    List<His_Bean> items = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        arrayObj = (JSONObject) array.get(i);
                                        // Each array element is turned back into text and parsed
                                        // by Gson, so His_Bean field names must match the JSON
                                        // keys.
                                        items.add(gson.fromJson(String.valueOf(arrayObj), His_Bean.class));
                                    }
                                    New_HistoryBean bean = new New_HistoryBean(key, items);
                                    // Groups are appended rather than replaced, and the only call
                                    // to loadHistory is from initViews.
                                    historyList.add(bean);
                                }
                                // If parsing throws partway, the groups already built stay in
                                // historyList but the adapter is never given them.
                                adapter.setData(historyList);
                                adapter.notifyDataSetChanged();
                            } else if (jsonObject.getInt("code") == 401) {
                                logout();
                                // A 401 logs the user out and closes this screen.
                                finish();
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                        }
                        // Placed after the try so the loading dialog closes even when parsing
                        // fails.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                    }
                });
    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_clean_all:
                // historyList is never null because of its initializer, so only its size decides
                // between the dialog and the toast.
                if (historyList != null && historyList.size() > 0) {
                    clearAll = true;
                    showConfirmDialog(activity, "确认要清空所有足迹吗？");
                }else {
                    showToast("暂无数据可清空，你可以先去留下足迹哦...");
                }
                break;
        }
    }

    @Override
    public void onDialogOk() {
        super.onDialogOk();
        // The only dialog in this class is the clean-all one, so this always leads to
        // deleteHistory.
        deleteHistory();
    }
    private void deleteHistory(){
        // When clearAll is set, ids is sent empty; otherwise it carries pendingId.
        String ids=clearAll?"":pendingId;
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "account/historydel")
                .addParams("sign", DesEncryptor.encrypt("account,historydel," + Configure.sign_key))
                .addParams("ids", ids)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server message is shown whatever the code is.
                            showToast(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                // Local state changes only when the request succeeds and clearAll
                                // is set.
                                if(clearAll){
                                    if (adapter != null) {
                                        adapter.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    // This is a different store from "MySharedPre", which the
                                    // saved-items screen uses.
                                    new PrefsStore(activity,"MySharedPre_His").clearAll();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // On failure nothing changes locally and no message is shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

}
