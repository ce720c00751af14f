/*
 * Lists the user's fans with summary counts and the inviting user's details, reloading from the
 * account/fans endpoint whenever a filter changes. Clicks on the all/part summaries, the four tabs
 * or the search icon update sortField, sortValue, page and, for search, mobileFilter, and then
 * call loadFans. loadFans posts the form with a Bearer token; its parseResponse writes the counts,
 * replaces the adapter list and shows recUser. Selection highlighting is kept by hand:
 * allNumLayout and partNumLayout exclude each other, and the four tab layouts are switched through
 * tabViews. Once a search sets mobileFilter, it stays in every later request, whichever tab is
 * chosen.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.FansAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.RecUserBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.User_fans_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 用户分销-粉丝
 */
public class UserFxFans_NewActivity extends BaseActivity {

    private UserFxFans_NewActivity activity;
    private CircleImageView avatar;
    private TextView tvPhone, tvWx;
    private TextView tvPhoneNum;
    private String mobile;
    private String wxNum;
    private TextView tvAllNum, tvPartNum;
    private TextView tvTodayNum, tvYesterdayNum;
    private TextView tvOneLevel, tvTwoLevel;
    private LinearLayout allNumLayout, partNumLayout;
    private FansAdapter adapter;
    private MyList listView;
    private UserConfig userConfig;
    private Gson fansGson;
    /**
     * Every click path resets page to 1 before reloading, and pageSize fixes 16 rows per request.
     */
    private int page = 1;
    private int pageSize = 16;
    /**
     * Sent as the "mobile" form field; empty until a search sets it to the typed text.
     */
    private String mobileFilter = "";
    /**
     * The initial pair relation=1 is the same one the part summary sends, which matches
     * partNumLayout being preselected in initViews.
     */
    private String sortField = "relation";
    private String sortValue = "1";
    private LinearLayout todayLayout;
    private LinearLayout yesterdayLayout;
    private LinearLayout oneLevelLayout;
    private LinearLayout twoLevelLayout;
    private List<View> tabViews;
    private EditText searchEdit;
    private RelativeLayout myUpLayout;

    @Override
    protected int getLayoutId() {
        // activity, fansGson and userConfig are set here because initViews and loadFans read them,
        // so this must run before initViews.
        activity = this;
        fansGson = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.lay_fans_new;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        allNumLayout = (LinearLayout) findViewById(R.id.lin_all_num);
        partNumLayout = (LinearLayout) findViewById(R.id.lin_part_num);
        allNumLayout.setOnClickListener(this);
        partNumLayout.setOnClickListener(this);

        // The part summary starts highlighted, matching the relation=1 request made at the end of
        // this method.
        partNumLayout.setSelected(true);
        todayLayout = (LinearLayout) findViewById(R.id.lin_today_num);
        yesterdayLayout = (LinearLayout) findViewById(R.id.lin_yestoday_num);
        oneLevelLayout = (LinearLayout) findViewById(R.id.lin_onelevel_fx);
        twoLevelLayout = (LinearLayout) findViewById(R.id.lin_teolevel_fx);
        todayLayout.setOnClickListener(this);
        yesterdayLayout.setOnClickListener(this);
        oneLevelLayout.setOnClickListener(this);
        twoLevelLayout.setOnClickListener(this);

        // Only these four tabs are cleared by clearTabSelection or switched by selectTab; the all/part
        // layouts are handled separately.
        tabViews = new ArrayList<>();
        tabViews.add(todayLayout);
        tabViews.add(yesterdayLayout);
        tabViews.add(oneLevelLayout);
        tabViews.add(twoLevelLayout);

        myUpLayout = (RelativeLayout) getView(R.id.lin_my_up);
        tvPartNum = (TextView) getView(R.id.tx_part_num);
        tvAllNum = (TextView) getView(R.id.tx_all_num);

        tvTodayNum = (TextView) getView(R.id.tx_today_num);
        tvYesterdayNum = (TextView) getView(R.id.tx_yestoday_num);
        tvOneLevel = (TextView) getView(R.id.tx_onelevel_fx);
        tvTwoLevel = (TextView) getView(R.id.tx_teolevel_fx);

        avatar = (CircleImageView) getView(R.id.circle_img);
        tvPhone = (TextView) getView(R.id.tx_phone);
        tvPhoneNum = (TextView) getView(R.id.tx_phone_num);
        tvWx = (TextView) getView(R.id.tx_phone_wx);
        ImageView copyWx = (ImageView) getView(R.id.img_copy_wx);
        ImageView copyPhone = (ImageView) getView(R.id.img_copy_phone);
        copyWx.setOnClickListener(this);
        copyPhone.setOnClickListener(this);

        ImageView search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.edit_str);

        listView = (MyList) getView(R.id.my_listview);
        adapter = new FansAdapter(activity);
        listView.setAdapter(adapter);
        loadFans(sortField, sortValue);
    }

    /**
     * Builds and posts one account/fans request, with field/value as the filter pair, and renders
     * the reply through parseResponse.
     */
    private void loadFans(String field, String value) {
        showLoadingDialog(activity, getString(R.string.loading));
        Map<String, String> map = new HashMap<>();
        // sign is the DesEncryptor output for "account,fans," followed by the configured sign key.
        // The same string is used on every call, so only the other fields vary between requests.
        String str = "account" + "," + "fans" + "," + Configure.sign_key;
        String sign = DesEncryptor.encrypt(str);
        map.put("sign", sign);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("mobile", mobileFilter);
        map.put("exchange_gold", "true");
        map.put("mobile_globle_model", "android");
        map.put(field, value);
        // A ctime filter is always sent together with relation=3. So the today tab sends ctime=1
        // and relation=3, and the yesterday tab sends ctime=2 and relation=3.
        if (field.equals("ctime")) {
            map.put("relation", "3");
        }

        PostFormBuilder builder = OkHttpUtils.post().url(AppConfig.baseUrl + "account/fans");
        builder.params(map);
        // The token is read from the UserConfig singleton each time a request is built, so a
        // refreshed token applies to the next load.
        builder.addHeader("Authorization", "Bearer " + userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On error only the dialog is closed: counts and list keep their previous values
                // and no message is shown.
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            public void parseResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response); //直接传入字符串，构造一个JsonObject
                    // A non-200 code leaves the screen unchanged. The catch below is empty, so
                    // JSON or Gson failures also fall through to dismissLoadingDialog.
                    if (jsonObject.getInt("code") == 200) {
                        //把数据转换为实体类
                        User_fans_Bean user_fans_Bean = fansGson.fromJson(response, User_fans_Bean.class);
                        User_fans_Bean.DataBean dataBean = user_fans_Bean.getData();

                        if (dataBean != null) {
                            int dir_count = dataBean.getDir_count();
                            int indir_count = dataBean.getIndir_count();
                            int day_invite = dataBean.getDay_invite();
                            int yes_day_invite = dataBean.getYes_day_invite();
                            // For example, dir_count 5 and indir_count 3 show 8 in the all summary
                            // and 3 in the part summary. The one-level tab then shows indir_count
                            // (3) and the two-level tab shows dir_count (5).
                            tvAllNum.setText(String.valueOf(dir_count + indir_count));
                            tvPartNum.setText(String.valueOf(indir_count));

                            tvTodayNum.setText(String.valueOf(day_invite));
                            tvYesterdayNum.setText(String.valueOf(yes_day_invite));
                            tvOneLevel.setText(String.valueOf(indir_count));
                            tvTwoLevel.setText(String.valueOf(dir_count));

                            // Every load starts from page 1, so the returned list replaces the
                            // shown one.
                            adapter.setData(dataBean.getList());
                            adapter.notifyDataSetChanged();

                            //解析RecUser邀请人信息
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.has("recUser")) {
                                    JSONObject recUser = data.getJSONObject("recUser");
                                    RecUserBean recUserBean = gson.fromJson(recUser.toString(), RecUserBean.class);
                                    if (recUserBean != null) {
                                        myUpLayout.setVisibility(View.VISIBLE);
                                        showRecUser(recUserBean);
                                    } else {
                                        myUpLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Loads the avatar, shows a masked nickname and masked mobile, and stores mobile and wxNum for
     * the copy buttons.
     */
    private void showRecUser(RecUserBean recUserBean) {
        ImageLoader.loadImage(activity, recUserBean.getIcon(), avatar);
        String nickname = recUserBean.getNickname();
        // A nickname of 11 or more characters keeps its first three characters and those at
        // indexes 7 to 10, with four stars between them. For example, "abcdefghijk" becomes
        // "abc****hijk", and anything past index 10 is dropped. Shorter names are shown unchanged.
        if (!TextUtils.isEmpty(nickname) && nickname.length() >= 11) {
            nickname = nickname.substring(0, 3) + "****" + nickname.substring(7, 11);
        }
        tvPhone.setText(nickname);
        mobile = recUserBean.getMobile();
        wxNum = recUserBean.getWx_num();
        // The mobile is shown as its first character, nine stars and the character at index 10, so
        // "abcdefghijk" becomes "a*********k". Shorter or empty values leave tvPhoneNum as it was.
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            tvPhoneNum.setText(mobile.substring(0, 1) + "*********" + mobile.substring(10, 11));
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.img_copy_wx:
                // wxNum and mobile hold whatever showRecUser last stored; they stay null until a
                // response carries recUser.
                copyToClipboard(wxNum);
                break;
            case R.id.img_copy_phone:
                copyToClipboard(mobile);
                break;
            // The all summary requests relation=3 and clears all four tab highlights.
            case R.id.lin_all_num:
                allNumLayout.setSelected(true);
                partNumLayout.setSelected(false);
                clearTabSelection();
                sortField = "relation";
                sortValue = "3";
                page = 1;
                loadFans(sortField, sortValue);
                break;
            // The part summary sends relation=1, the same request as the one-level tab; only the
            // highlighted view differs.
            case R.id.lin_part_num:
                allNumLayout.setSelected(false);
                partNumLayout.setSelected(true);
                clearTabSelection();
                sortField = "relation";
                sortValue = "1";
                page = 1;
                loadFans(sortField, sortValue);
                break;
            // The today and yesterday tabs filter by ctime 1 or 2, which loadFans pairs with
            // relation=3. The one-level and two-level tabs send relation 1 and 2.
            case R.id.lin_today_num:
                selectTab(todayLayout);
                sortField = "ctime";
                sortValue = "1";
                page = 1;
                loadFans(sortField, sortValue);
                break;
            case R.id.lin_yestoday_num:
                selectTab(yesterdayLayout);
                sortField = "ctime";
                sortValue = "2";
                page = 1;
                loadFans(sortField, sortValue);
                break;
            case R.id.lin_onelevel_fx:
                selectTab(oneLevelLayout);
                sortField = "relation";
                sortValue = "1";
                page = 1;
                loadFans(sortField, sortValue);
                break;
            case R.id.lin_teolevel_fx:
                selectTab(twoLevelLayout);
                sortField = "relation";
                sortValue = "2";
                page = 1;
                loadFans(sortField, sortValue);
                break;
            case R.id.search:
                // Empty search text only shows a toast: no reload happens, and any earlier
                // mobileFilter stays in place.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    showToast(getString(R.string.emty));
                    return;
                }
                toggleSoftInput(searchEdit, true);
                // The typed text becomes the filter for this and every later load, and the request
                // switches to relation=3. The summary and tab highlights are left as they were.
                mobileFilter = searchEdit.getText().toString();
                page = 1;
                sortField = "relation";
                sortValue = "3";
                loadFans(sortField,sortValue);
                break;
        }
    }

    /**
     * Only the four tabs are deselected here; callers set the all/part summaries themselves.
     */
    private void clearTabSelection() {
        for (View v : tabViews) {
            v.setSelected(false);
        }
    }

    /**
     * Deselects both summaries and highlights only the passed view among tabViews; a view that is
     * not in the list leaves all four tabs deselected.
     */
    private void selectTab(View view) {
        allNumLayout.setSelected(false);
        partNumLayout.setSelected(false);
        for (View v : tabViews) {
            if (v == view) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }
}
