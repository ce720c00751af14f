/*
 * Shows shareable images in a card-styled ViewPager and lets the user share them or share a text
 * link. The "user_type" extra picks the source. Type 1 loads a poster from "account/poster". Other
 * types set ctype to "trader" or "agent" and may chain three requests: "account/my" gives the
 * invite code, "user/appinfo" gives app_id, and "extra/share" gives the images, with each step
 * skipped when UserConfig already holds its value. Both sources fill shareUrl and picUrls and then
 * build one New_ShareFrag per image. A 401 reply from any of the four requests logs out and
 * finishes.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.MyTestFragemtAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CardTransformer;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.fragment.New_ShareFrag;
import com.zennoria.yzjapplication.tools.ShareUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invite_ShareActivity extends BaseActivity implements New_ShareFrag.ShareCompleteListener {
    private Invite_ShareActivity activity;
    private ViewPagerIndicator indicator;
    private ViewPager adViewPager;
    private MyTestFragemtAdapter adapter;
    /**
     * Updated by the page-change listener and sent as "index" in the share broadcast. It matches
     * the "index" argument given to the fragment at that position.
     */
    private int currentPage = 0;
    private String shareUrl;
    /**
     * Each successful image response appends to this list, which is never cleared here.
     */
    private List<String> picUrls = new ArrayList<>();
    private int userType;
    private UserConfig userConfig;
    private String shareType;
    /**
     * Set from the "user_dh" extra; its only effect is in onShareComplete.
     */
    private boolean fromDh = false;

    @Override
    protected int getLayoutId() {
        activity = this;
        // The cached app_id, invite_code, encode_uid and token live in this UserConfig instance,
        // which this screen both reads and writes.
        userConfig = UserConfig.instance();
        return R.layout.invite_share;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 1, the poster path. If getIntent returned null, userType
            // would stay 0 and fall into the final else branch, the "agent" share.
            userType = intent.getIntExtra("user_type", 1);
            fromDh = intent.getBooleanExtra("user_dh", false);
        }
        ImageView back = (ImageView) getView(R.id.img_back);
        back.setOnClickListener(this);
        adViewPager = getView(R.id.ad_viewpage);
        indicator = (ViewPagerIndicator) getView(R.id.indicator_line);
        TextView txSharePic = getView(R.id.tx_share_pic);
        TextView txShareTix = getView(R.id.tx_share_tx);
        txShareTix.setOnClickListener(this);
        txSharePic.setOnClickListener(this);
        TextView textView = getView(R.id.tx_title);
        // Only type 1 uses the poster; every other value goes through resolveShareData with a
        // ctype.
        if (userType == 1) {
            textView.setText(getString(R.string.sj_pic));
            loadPoster();
        } else if (userType == 2) {
            shareType = "trader";
            textView.setText(getString(R.string.dl_txt_11));
            resolveShareData();
        } else {
            shareType = "agent";
            textView.setText(getString(R.string.dl_txt_11));
            resolveShareData();
        }
    }

    /**
     * Picks the first request that is still needed. For example, with app_id empty and invite_code
     * "ABC", it skips "account/my" and calls loadAppInfo, which stores app_id and then calls
     * loadShareData. With app_id already set, both earlier requests are skipped.
     */
    private void resolveShareData() {
        if (TextUtils.isEmpty(userConfig.app_id)) {
            if (TextUtils.isEmpty(userConfig.invite_code)) {
                loadInviteCode();
            } else {
                loadAppInfo();
            }
        } else {
            loadShareData(userConfig.app_id);
        }
    }

    private void loadShareData(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", url);
        // In the code shown, shareType is always set before this path runs, so "ctype" is sent on
        // every call.
        if (!TextUtils.isEmpty(shareType)) {
            params.put("ctype", shareType);
        }
        ApiClient.postWithParams("extra", "share", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // shareUrl must be assigned before setupPager, because each fragment's
                        // arguments copy its current value.
                        if (object.has("url")) {
                            shareUrl = object.getString("url");
                        }
                        if (object.has("img")) {
                            JSONArray images = object.getJSONArray("img");
                            if (images != null && images.length() > 0) {
                                for (int i = 0; i < images.length(); i++) {
                                    picUrls.add(images.getString(i));
                                }
                                if (picUrls.size() > 0) {
                                    setupPager(picUrls);
                                }
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Fetches the account profile, parses it into My_Bean, and copies the invite code into both
     * encode_uid and invite_code before continuing with loadAppInfo.
     */
    private void loadInviteCode() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postPlain("account", "my", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        My_Bean my_bean = gson.fromJson(response, My_Bean.class);
                        My_Bean.DataBean dataBean = my_bean.getData();
                        // If the data or the invite code is missing, the chain stops here: the
                        // dialog is closed and no message is shown.
                        if (dataBean != null && !TextUtils.isEmpty(dataBean.getInviteCode())) {
                            userConfig.encode_uid = dataBean.getInviteCode();
                            userConfig.invite_code = dataBean.getInviteCode();
                            if (!TextUtils.isEmpty(userConfig.invite_code)) {
                                loadAppInfo();
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception ignored) {
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Builds this request with OkHttpUtils instead of ApiClient, so it adds its own sign and
     * signkey parameters, the invite code, two fixed flags, and a Bearer token header.
     */
    private void loadAppInfo() {
        if (TextUtils.isEmpty(userConfig.invite_code)) {
            // Without an invite code the request is not sent, and the toast tells the user to get
            // one first.
            showToast("请先获取邀请码");
            return;
        }
        showLoadingDialog(activity, getString(R.string.loading));
        OkHttpUtils.post().url(AppConfig.baseUrl + "user/appinfo")
                .addParams("sign", DesEncryptor.encrypt("user,appinfo," + Configure.sign_key))
                .addParams("signkey", Configure.sign_key)
                .addParams("invite", userConfig.invite_code)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object.has("app_id")) {
                            String app_id = object.getString("app_id");
                            if (!TextUtils.isEmpty(app_id)) {
                                // Caching app_id here means the next resolveShareData call on this
                                // config goes straight to loadShareData.
                                userConfig.app_id = app_id;
                                loadShareData(userConfig.app_id);
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取海报
     */
    private void loadPoster() {
        // Parses the reply in the same way as loadShareData, but calls a different endpoint with
        // default parameters and no ctype; it is used only for userType 1.
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("account", "poster", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object.has("url")) {
                            shareUrl = object.getString("url");
                        }
                        if (object.has("img")) {
                            JSONArray images = object.getJSONArray("img");
                            if (images != null && images.length() > 0) {
                                for (int i = 0; i < images.length(); i++) {
                                    picUrls.add(images.getString(i));
                                }
                                if (picUrls.size() > 0) {
                                    setupPager(picUrls);
                                }
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Creates one fragment per image URL, with arguments "index", "pic_url" and "url"; three URLs
     * give fragments with indexes 0, 1 and 2. Only the first call builds the adapter, and later
     * calls only notify it.
     */
    private void setupPager(List<String> list) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("pic_url", list.get(i));
            bundle.putString("url", shareUrl);
            New_ShareFrag fragment = new New_ShareFrag();
            // Each fragment reports back through onShareComplete on this activity.
            fragment.setShareListener(this);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Disabling child clipping lets the pages transformed by CardTransformer draw outside the
        // pager's own bounds.
        adViewPager.setClipChildren(false);
        adViewPager.setPageTransformer(true, new CardTransformer());
        if (adapter == null) {
            adapter = new MyTestFragemtAdapter(getSupportFragmentManager(), fragments);
            adViewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The listener only copies the selected position into currentPage. A new one is added on
        // each call to setupPager.
        adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The indicator is bound after the adapter is set, so it reads the page count.
        indicator.setViewPager(adViewPager);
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
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_share_tx://分享app
                shareApp();
                break;
            case R.id.tx_share_pic:
                sendShareBroadcast();
                break;
        }
    }

    /**
     * Shares the cached app_id as plain text, not shareUrl; with no app_id it shows no_share_url
     * instead.
     */
    private void shareApp() {
        if (TextUtils.isEmpty(userConfig.app_id)) {
            showToast(getString(R.string.no_share_url));
            return;
        }
        ShareUtils.shareText(activity, userConfig.app_id);
    }

    /**
     * Any receiver registered for the "share" action gets the index of the page that is currently
     * selected.
     */
    private void sendShareBroadcast() {
        Intent intent = new Intent();
        intent.setAction("share");
        intent.putExtra("index", currentPage);
        sendBroadcast(intent);
    }

    @Override
    public void onShareComplete() {
        if (fromDh) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
