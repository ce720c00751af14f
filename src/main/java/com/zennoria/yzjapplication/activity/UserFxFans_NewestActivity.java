/*
 * Shows the user's fan totals, per-level member counts and inviting user above a two-page
 * ViewPager of fan fragments. initViews sets up the controls, builds the pages with createPages
 * and then calls loadFans once. A 200 reply goes to showFansData, a 401 logs out and closes the
 * screen, and any other code toasts the server message. The search button does not query the
 * server itself. Instead it broadcasts the text with the current page index as the Intent action,
 * and onPageSelected keeps currentPage in step with the pager. The rel_one and rel_two headers
 * switch pages, and the two indicator views follow the selected page.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PageAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.FansBean;
import com.zennoria.yzjapplication.bean.RecUserBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.NewCustomViewPager;
import com.zennoria.yzjapplication.fragment.Fans_one_Frag;
import com.zennoria.yzjapplication.fragment.Fans_two_Frag;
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
public class UserFxFans_NewestActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private UserFxFans_NewestActivity activity;
    private NewCustomViewPager viewPager;
    private UserConfig userConfig;
    private TextView tvZjNum, tvJjNum;
    private View indicator1, indicator2;
    private EditText searchEdit;
    /**
     * currentPage starts at 0, matching setCurrentItem(0) in createPages. The page-change listener
     * is attached after that call, so onPageSelected has not run for the first page.
     */
    private int currentPage;
    private TextView tvAll;
    private TextView tvVipNum3, tvVipNum2, tvVipNum1;
    private TextView tvName3, tvName2, tvName1;
    private ImageView clearButton;
    private RelativeLayout myUpLayout;
    private CircleImageView avatar;
    private TextView tvPhone, tvWx;
    private TextView tvPhoneNum;
    private String mobile;
    private String wxNum;

    @Override
    protected int getLayoutId() {
        setStatusBarColorResource(R.color.red_new2);
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.fans_lay;
    }

    @Override
    protected void initViews() {
        viewPager = (NewCustomViewPager) getView(R.id.fans_page);
        ImageView backImg = (ImageView) getView(R.id.img_back);
        backImg.setOnClickListener(this);
        RelativeLayout oneLayout = (RelativeLayout) getView(R.id.rel_one);
        RelativeLayout twoLayout = (RelativeLayout) getView(R.id.rel_two);
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);

        tvAll = (TextView) getView(R.id.tx_all);

        tvVipNum1 = (TextView) getView(R.id.tx_vipnum_1);
        tvVipNum2 = (TextView) getView(R.id.tx_vipnum_2);
        tvVipNum3 = (TextView) getView(R.id.tx_vipnum_3);

        tvName3 = (TextView) getView(R.id.tx_name_3);
        tvName2 = (TextView) getView(R.id.tx_name_2);
        tvName1 = (TextView) getView(R.id.tx_name_1);

        clearButton = (ImageView) getView(R.id.deleter);
        clearButton.setOnClickListener(this);

        myUpLayout = (RelativeLayout) getView(R.id.lin_my_up);

        avatar = (CircleImageView) getView(R.id.circle_img);
        tvPhone = (TextView) getView(R.id.tx_phone);
        tvPhoneNum = (TextView) getView(R.id.tx_phone_num);
        tvWx = (TextView) getView(R.id.tx_phone_wx);
        ImageView copyPhone = (ImageView) getView(R.id.img_copy_phone);
        ImageView copyWx = (ImageView) getView(R.id.img_copy_wx);
        copyPhone.setOnClickListener(this);
        copyWx.setOnClickListener(this);

        tvZjNum = (TextView) getView(R.id.tx_zj_num);
        tvJjNum = (TextView) getView(R.id.tx_jj_num);
        indicator1 = getView(R.id.view_1);
        indicator2 = getView(R.id.view_2);

        searchEdit = (EditText) getView(R.id.edit_search);
        TextView searchBtn = (TextView) getView(R.id.tx_search);
        searchBtn.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box holds text. The deleter click
                // sets the text to "", which runs this watcher and hides the button again.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        createPages();
        loadFans();
    }

    /**
     * Requests page 1 with 16 rows and relation=3. Only the counts and recUser are used here,
     * through showFansData. The sign is the DesEncryptor output for "account,fans," followed by
     * the configured sign key.
     */
    private void loadFans() {
        showLoadingDialog(activity, getString(R.string.loading));
        Map<String, String> map = new HashMap<>();
        String str = "account" + "," + "fans" + "," + Configure.sign_key;
        String sign = DesEncryptor.encrypt(str);
        map.put("sign", sign);
        map.put("page", "1");
        map.put("pageSize", "16");
        map.put("relation", "3");
        map.put("exchange_gold", "true");
        map.put("mobile_globle_model", "android");
        PostFormBuilder builder = OkHttpUtils.post().url(AppConfig.baseUrl + "account/fans");
        builder.params(map);
        builder.addHeader("Authorization", "Bearer " + userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                // The exception message is toasted only when it has text; otherwise the dialog
                // simply closes.
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            public void parseResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response); //直接传入字符串，构造一个JsonObject
                    if (obj.getInt("code") == 200) {
                        showFansData(obj);
                    }else if (obj.getInt("code") == 401){
                        logout();
                        finish();
                    } else {
                        // getString throws when msg is absent. The empty catch swallows that, as
                        // it does parse errors, so dismissLoadingDialog below still runs.
                        String msg = obj.getString("msg");
                        showToast(msg);
                    }
                } catch (Exception e) {

                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Each fragment gets the pager and its own index, 0 or 1, and the list order sets the page
     * order. The page-change listener is added last, after the first page is selected.
     */
    private void createPages() {
        Fans_one_Frag fans_one_frag = new Fans_one_Frag(viewPager, 0);
        Fans_two_Frag fans_two_frag = new Fans_two_Frag(viewPager, 1);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(fans_one_frag);
        fragmentList.add(fans_two_frag);
        PageAdapter fragAdapter = new PageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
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
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_one:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rel_two:
                viewPager.setCurrentItem(1);
                break;
            case R.id.img_copy_wx:
                if (!TextUtils.isEmpty(wxNum)) {
                    copyToClipboard(wxNum);
                }
                break;
            case R.id.img_copy_phone:
                if (!TextUtils.isEmpty(mobile)) {
                    copyToClipboard(mobile);
                }
                break;
            case R.id.deleter:
                if (searchEdit != null) {
                    searchEdit.setText("");
                }
                break;
            case R.id.tx_search:
                String search = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(search)) {
                    Intent intentSend = new Intent();
                    // The action is "0" or "1", taken from currentPage, so only receivers
                    // registered for that exact action string get the search_code extra.
                    intentSend.setAction(String.valueOf(currentPage));
                    intentSend.putExtra("search_code", search);
                    sendBroadcast(intentSend);
                    toggleSoftInput(searchEdit, true);
                } else {
                    showToast(getString(R.string.emty));
                }
                break;
        }
    }

    /**
     * The recUser block has its own try, so a failure there still lets the counts render.
     * Exceptions in the counts part propagate to parseResponse's empty catch.
     */
    public void showFansData(JSONObject obj) {
        //解析RecUser邀请人信息
        try {
            if (obj.has("data")) {
                JSONObject data = obj.getJSONObject("data");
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
        } catch (Exception e) {
        }

        FansBean fansBean = gson.fromJson(obj.toString(), FansBean.class);
        if (fansBean != null) {
            FansBean.DataBean data = fansBean.getData();
            if (data != null) {
                int indir_count = data.getIndir_count();
                int dir_count = data.getDir_count();
                // For example, dir_count 4 and indir_count 6 give tvZjNum "(4" plus the ren string
                // plus ")", tvJjNum "(6" plus ren plus ")", and tvAll "10" plus ren.
                tvZjNum.setText("(" + dir_count + getString(R.string.ren) + ")");
                tvJjNum.setText("(" + indir_count + getString(R.string.ren) + ")");

                int all = indir_count + dir_count;
                tvAll.setText(all + getString(R.string.ren));

                // Each level updates its title and count only when present; a missing level leaves
                // its views as the layout set them.
                FansBean.DataBean.Level1Bean level1Bean = data.getLevel_1();
                if (level1Bean != null) {
                    int count = level1Bean.getCount();
                    String title = level1Bean.getTitle();
                    tvName1.setText(title);
                    tvVipNum1.setText(count + getString(R.string.ren));
                }
                FansBean.DataBean.Level2Bean level2Bean = data.getLevel_2();
                if (level2Bean != null) {
                    int count = level2Bean.getCount();
                    String title = level2Bean.getTitle();
                    tvName2.setText(title);
                    tvVipNum2.setText(count + getString(R.string.ren));
                }
            }
        }
    }

    /**
     * Loads the avatar and masks the nickname and mobile the same way as the list screen. For
     * example, nickname "abcdefghijk" becomes "abc****hijk" and mobile "abcdefghijk" becomes
     * "a*********k". mobile and wxNum are kept for the copy buttons, which skip empty values.
     */
    private void showRecUser(RecUserBean recUserBean) {
        ImageLoader.loadImage(activity, recUserBean.getIcon(), avatar);
        String nickname = recUserBean.getNickname();
        if (!TextUtils.isEmpty(nickname) && nickname.length() >= 11) {
            nickname = nickname.substring(0, 3) + "****" + nickname.substring(7, 11);
        }
        tvPhone.setText(nickname);

        mobile = recUserBean.getMobile();
        wxNum = recUserBean.getWx_num();

        // tvWx is only overwritten when a WeChat number is present, so an empty value keeps the
        // layout's text.
        if (!TextUtils.isEmpty(wxNum)) {
            tvWx.setText(wxNum);
        }

        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            tvPhoneNum.setText(mobile.substring(0, 1) + "*********" + mobile.substring(10, 11));
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // currentPage feeds the search broadcast, and the same position is passed to the pager's
        // setCurrentPosition.
        viewPager.setCurrentPosition(position);
        // Page 0 shows indicator1; any other position shows indicator2.
        if (position == 0) {
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.GONE);
        } else {
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
