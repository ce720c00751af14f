/*
 * Shows and edits a guild's settings: whether joining is open, plus a list of editable values
 * rendered by OrganizeSetAdapter. initViews starts two independent requests, one for the guild
 * info, which sets the open-join toggle, and one for the settings list. The toggle state lives in
 * openJoinEnabled and openJoinValue, which the click handler and the submit path share. Pressing
 * post reads the list's current children and sends them, with open_join, to organize/orgset.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.OrganizeSetAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Organize_Info_Bean;
import com.zennoria.yzjapplication.bean.Organize_Set_Bean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 　description：
 * 　　　　工会权限
 */

public class Organize_Power_Activity extends BaseActivity {

    /**
     * Captured in getLayoutId so the anonymous callbacks and adapters have a context that refers
     * to this screen.
     */
    private Organize_Power_Activity activity;

    /**
     * Its children are read back on submit, so they must hold the EditText rows that
     * OrganizeSetAdapter builds.
     */
    private MyList powerList;

    private ImageView typeSelectView;
    //是否开放公会入驻
    private boolean openJoinEnabled = true;
    /**
     * Value sent as open_join. It is "1" or "0" when set locally, but it can hold any non-empty
     * server value copied by showOpenJoin.
     */
    private String openJoinValue = "1";

    @Override
    protected int getLayoutId() {
        // Set here rather than in initViews because getLayoutId is the first hook this class
        // overrides.
        activity = Organize_Power_Activity.this;
        return R.layout.organize_power_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        powerList = (MyList) getView(R.id.mylist);

        ((TextView) getView(R.id.post)).setOnClickListener(this);
        typeSelectView = (ImageView) getView(R.id.img_type_sel);
        typeSelectView.setOnClickListener(this);
        // The default state is open ("1") until the server answers, so submitting before the info
        // call returns sends "1".
        typeSelectView.setSelected(true);
        openJoinEnabled = true;
        openJoinValue = "1";

        loadOrganizeInfo();
        loadVipList();
    }

    //公会信息
    private void loadOrganizeInfo() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("organize", "info", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Organize_Info_Bean.DataBean dataBean = gson.fromJson(json, Organize_Info_Bean.class).getData();
                        if (dataBean != null) {
                            showOpenJoin(dataBean);
                        }
                    } else if (code == 401) {
                        // A 401 from the info call logs the user out and closes this screen.
                        logout();
                        finish();
                    } else {
                        // The catch below only logs, so a malformed reply leaves the toggle at its
                        // default.
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * An empty open_join leaves the defaults alone. Any value other than "1" turns the toggle off
     * but is kept as is; for example, "2" shows off yet is submitted as "2" unless the user
     * toggles it.
     */
    private void showOpenJoin(Organize_Info_Bean.DataBean infoBean) {
        String openJoin = infoBean.getOpen_join();
        if (!TextUtils.isEmpty(openJoin)) {
            openJoinValue = openJoin;
            if (openJoin.equals("1")) {
                openJoinEnabled = true;
                typeSelectView.setSelected(true);
            } else {
                openJoinEnabled = false;
                typeSelectView.setSelected(false);
            }
        }
    }

    //会长权力配置列表
    private void loadVipList() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("organize", "viplist", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    if (code == 200) {
                        List<Organize_Set_Bean.DataBean> infoList = gson.fromJson(json, Organize_Set_Bean.class).getData();
                        if (infoList != null && infoList.size() > 0) {
                            showVipList(infoList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // This runs after the try/catch, so the dialog closes even when parsing throws.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }


    private void showVipList(List<Organize_Set_Bean.DataBean> dataBeans) {
        OrganizeSetAdapter adapter = new OrganizeSetAdapter(activity, dataBeans);
        // An empty or missing list never reaches here, so post then finds no rows and sends
        // nothing.
        powerList.setAdapter(adapter);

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
            case R.id.img_type_sel:
                // The view selection and openJoinValue are set from the old flag before it flips,
                // which keeps all three in step.
                if (openJoinEnabled) {
                    typeSelectView.setSelected(false);
                    openJoinValue = "0";
                } else {
                    typeSelectView.setSelected(true);
                    openJoinValue = "1";
                }
                openJoinEnabled = !openJoinEnabled;
                break;
            case R.id.post:
                // Only rows currently attached as children are read. Each row's EditText tag is
                // used as the parameter key.
                int childCount = powerList.getChildCount();
                if (childCount > 0) {
                    HashMap<String, String> params = new HashMap<>();
                    for (int i = 0; i < childCount; i++) {
                        // The cast assumes every child row's root is a LinearLayout.
                        LinearLayout linearLayout = (LinearLayout) powerList.getChildAt(i);
                        EditText editText = (EditText) linearLayout.findViewById(R.id.edit_dis);
                        if (editText != null) {
                            String authorization = (String) editText.getTag();
                            String editString = editText.getText().toString();
                            // Rows that share a tag overwrite each other, so the last one wins.
                            params.put(authorization, editString);
                        }
                    }
                    // When no row has an edit_dis field, nothing is submitted, not even the
                    // toggle.
                    if (params.size() > 0) {
                        submitSettings(params);
                    }
                }
                break;
        }
    }

    //提交设置
    private void submitSettings(HashMap<String, String> map) {
        showLoadingDialog(activity, getString(R.string.loading));
        // The open_join entry is added to the caller's map after the row values, so a row tagged
        // "open_join" would be replaced by it.
        if (!TextUtils.isEmpty(openJoinValue)) {
            map.put("open_join", openJoinValue);
        }
        ApiClient.postWithParams("organize", "orgset", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // On success the "data" field is shown as the message, not "msg".
                        showToast(jsonObject.getString("data"));
                        if (handler != null) {
                            // The 500 ms delay lets the toast appear before the screen closes.
                            // Without a handler, the screen stays open.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500L);
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

}
