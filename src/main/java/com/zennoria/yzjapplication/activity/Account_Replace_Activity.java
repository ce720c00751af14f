/*
 * Lists the accounts saved in the "MySharedPre_Persent" preferences under key "Persent" and lets
 * the user switch to one, delete entries in an edit mode, or leave. Switching is a chain: a row
 * tap stores that account's phone and password, switchAccount logs the current session out, and
 * only on success does login sign in with the stored pair, save UserConfig and finish with result
 * 1. Two lists hold the same accounts: savedPersents is the raw stored form that gets written
 * back, and persents is the parsed form the adapter shows, so onDelete must remove from both.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.MemberListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Persent_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Description: 切换已保存的账号
 */

public class Account_Replace_Activity extends BaseActivity implements MemberListAdapter.OnMemberDeleteListener {

    /**
     * Self reference assigned in getLayoutId and handed to the adapter, the preferences store and
     * saveUserConfig.
     */
    public Account_Replace_Activity activity;

    private PrefsStore prefs;

    private TextView saveButton;

    private MemberListAdapter adapter;

    private MyList listView;

    private TextView replaceButton;

    /**
     * Captured from the tapped row before switchAccount starts, and read by login only after the
     * logout request succeeds.
     */
    private String selectedPhone;
    private String selectedPassword;
    private UserConfig userConfig;

    /**
     * Raw stored entries, one map per stored element; onDelete matches phone numbers against the
     * map keys and saves this whole list back.
     */
    private List<Map<String, Object>> savedPersents;
    /**
     * Parsed rows backing the adapter, so a click position indexes straight into this list.
     */
    private List<Persent_Bean> persents = new ArrayList<>();
    /**
     * Starts false; while true, row taps are ignored and the adapter shows delete controls.
     */
    private boolean editMode;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.replace_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        userConfig = UserConfig.instance();
        saveButton = (TextView) getView(R.id.tx_save);
        saveButton.setOnClickListener(this);

        listView = (MyList) getView(R.id.listview);
        adapter = new MemberListAdapter(activity);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        replaceButton = (TextView) getView(R.id.tx_replace);
        replaceButton.setOnClickListener(this);

        prefs = new PrefsStore(activity, "MySharedPre_Persent");

        if (prefs != null) {
            savedPersents = prefs.getList("Persent");
            if (savedPersents != null && savedPersents.size() > 0) {
                // A stored map may hold several entries, and every value is turned into its own
                // row by a JSON round trip, so a map with two entries gives two rows; a value that
                // fails to convert is logged and skipped.
                for (Map<String, Object> persent : savedPersents)
                    for (Map.Entry<String, Object> temp : persent.entrySet())
                        try {
                            String data = GsonUtil.toJson(temp.getValue());
                            Persent_Bean bean = GsonUtil.fromJson(data, Persent_Bean.class);
                            persents.add(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
            }
            // The adapter only gets data when at least one row was parsed; otherwise the list
            // stays empty.
            if (persents.size() > 0) {
                adapter.setData(persents);
                adapter.notifyDataSetChanged();
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps do nothing in edit mode, so tapping a row while deleting never switches
                // accounts.
                if (!editMode) {
                    try {
                        Persent_Bean bean = persents.get(position);
                        if (bean != null) {
                            // Tapping the account that is already signed in (same phone as
                            // userConfig.phone) does nothing; a row whose phone is null throws
                            // here and the tap is ignored by the empty catch.
                            if (!bean.getPhone().equals(userConfig.phone)) {
                                selectedPhone = bean.getPhone();
                                selectedPassword = bean.getPassword();
                                switchAccount();
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 退出当前账号
     */
    private void switchAccount() {
        // The loading dialog stays open across both the logout and the login request; it is only
        // dismissed on a failure here or at the end of login.
        showLoadingDialog(activity, getString(R.string.account_res));
        // Logs out the current session with its Bearer token; the sign parameter is DesEncryptor
        // output for "account,logout," followed by Configure.sign_key.
        OkHttpUtils.get()
                .url(AppConfig.baseUrl + "account/logout")
                .addParams("sign", DesEncryptor.encrypt("account,logout," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast(getString(R.string.account_res_err));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only code 200 moves on, and clearUserData runs before login starts;
                            // any other code shows the server's msg and leaves the user on this
                            // screen.
                            if (object.getInt("code") == 200) {
                                clearUserData();
                                login(selectedPhone, selectedPassword);
                            } else {
                                dismissLoadingDialog();
                                showToast(object.getString("msg"));
                            }
                        } catch (Exception e) {
                            dismissLoadingDialog();
                            showToast(getString(R.string.account_res_err));
                        }
                    }
                });
    }

    /**
     * 登陆
     */
    private void login(final String username, final String password) {
        // The login carries no Authorization header, because the old session was just ended; it
        // sends the stored credentials plus AppConfig.deviceGlobalNum.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "user/login")
                .addParams("username", username)
                .addParams("password", password)
                .addParams("device_global_num", AppConfig.deviceGlobalNum)
                .addParams("sign", DesEncryptor.encrypt("user,login," + Configure.sign_key))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    String msg = object.getString("msg");
                    if (code == 200) {
                        // Each field is copied only when the response has it, so a missing key
                        // leaves the current userConfig value in place.
                        if (object.has("data")) {
                            JSONObject json = object.getJSONObject("data");
                            if (json.has("token")) {
                                userConfig.token = json.getString("token");
                            }
                            if (json.has("uid")) {
                                // uid and rs_status arrive as integers and are stored as strings,
                                // so a uid of 42 is kept as "42".
                                userConfig.uid = String.valueOf(json.getInt("uid"));
                            }
                            if (json.has("rs_status")) {
                                userConfig.rs_status = String.valueOf(json.getInt("rs_status"));
                            }
                            if (json.has("level_id")) {
                                userConfig.level_id = json.getInt("level_id");
                            }
                            if (json.has("user_type")) {
                                userConfig.user_type = json.getString("user_type");
                            }
                            // Phone and password come from the arguments, not the response, so the
                            // saved config belongs to the account that was tapped.
                            userConfig.phone = username;
                            userConfig.password = password;
                            userConfig.isLogin = true;
                            userConfig.isWXLogin = false;
                            userConfig.saveUserConfig(activity);
                            // Result code 1 tells the caller the account changed; it differs from
                            // RESULT_OK, which tx_replace returns without switching.
                            setResult(1);
                            finish();
                        }
                    } else {
                        // A rejected login calls logout() and closes the screen, since the earlier
                        // request already ended the old session.
                        logout();
                        finish();
                    }
                    // The server's msg is shown on both branches; a 200 with no "data" shows it
                    // but keeps the screen open.
                    showToast(msg);
                } catch (Exception e) {
                    dismissLoadingDialog();
                    showToast("请求失败，请稍后再试");
                }
                // Runs on every path, including after the catch has already dismissed the dialog.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.img_back:
                finish();
                break;
            //编辑
            case R.id.tx_save:
                // The branch reads editMode before it is flipped below: from false, the replace
                // button is hidden, the label becomes "ok", delete controls appear and editMode
                // turns true.
                if (editMode) {
                    replaceButton.setVisibility(View.VISIBLE);
                    saveButton.setText(getString(R.string.jifen_goods_edit));
                    if (adapter != null) {
                        adapter.setDeletable(false);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    replaceButton.setVisibility(View.GONE);
                    saveButton.setText(getString(R.string.ok));
                    if (adapter != null) {
                        adapter.setDeletable(true);
                        adapter.notifyDataSetChanged();
                    }
                }
                editMode = !editMode;
                break;
            case R.id.tx_replace:
                // Leaves with RESULT_OK and changes nothing here.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onDelete(String phone) {
        // An empty phone is ignored; otherwise the account is removed from the shown rows and from
        // the stored list.
        if (!TextUtils.isEmpty(phone)) {
            if (persents.size() > 0) {
                for (Persent_Bean map : persents) {
                    String tempPhone = map.getPhone();
                    if (!TextUtils.isEmpty(tempPhone) && tempPhone.equals(phone)) {
                        // The loop breaks right after the removal, so the for-each iterator never
                        // advances over the changed list; only the first matching row is removed.
                        persents.remove(map);
                        if (adapter != null)
                            adapter.notifyDataSetInvalidated();
                        break;
                    }
                }
            }

            // In the stored maps the keys are phone numbers; the first matching key is removed,
            // the whole list is saved back, and the return leaves both loops before the key set is
            // walked again. The map itself stays in the list, even if it is now empty.
            if (savedPersents != null && savedPersents.size() > 0) {
                for (Map<String, Object> persent : savedPersents)
                    for (String temp : persent.keySet()) {
                        if (!TextUtils.isEmpty(temp) && temp.equals(phone)) {
                            persent.remove(temp);
                            if (prefs != null)
                                prefs.saveList("Persent", savedPersents);
                            return;
                        }
                    }
            }
        }
    }
}
