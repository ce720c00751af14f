/*
 * Runs the account page. It wires every entry to an activity, and it shows the user's name, phone,
 * avatar, order-history count and favourites count. When a token is present, initRootView fetches
 * account/my, and updateUserInfo writes the returned id, nickname and icon into the shared
 * UserConfig before showing them. On each resume, onResume reapplies the cached nickname and icon
 * and, when logged in, chains two requests: the history count first, then the favourites count
 * from its callback. The same Gson instance and CircleTransform serve every parse and every avatar
 * load.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.All_Works_Activity;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.My_CollectActivity;
import com.zennoria.yzjapplication.activity.My_HistoryActivity;
import com.zennoria.yzjapplication.activity.My_OrderListActivity;
import com.zennoria.yzjapplication.activity.SettingActivity;
import com.zennoria.yzjapplication.activity.UserMsgActivity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.HistoryBean;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.transform.CircleTransform;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class Me_Fragment extends BaseLazyFragment implements View.OnClickListener{


    /**
     * Shared singleton. This fragment reads token and phone from it and writes uid, nickname and
     * icon into it.
     */
    private UserConfig userConfig;
    private Gson gson;
    private ImageView iconImg;
    private TextView nameText,phoneText,collectNumText,historyNumText;
    /**
     * A single instance is reused for every avatar load so all of them are cropped to a circle the
     * same way.
     */
    private CircleTransform circleTransform;
    @Override
    protected void initRootView(View view) {
        // Set up here, before the views, because the callbacks below use gson and circleTransform.
        userConfig = UserConfig.instance();
        gson = new Gson();
        circleTransform = new CircleTransform();
        //设置
        ImageView settingImg = (ImageView) view.findViewById(R.id.img_setting);
        settingImg.setOnClickListener(this);
        //个人信息
        RelativeLayout meRela = (RelativeLayout) view.findViewById(R.id.rel_me);
        meRela.setOnClickListener(this);

        iconImg = (ImageView) view.findViewById(R.id.img_icon_me);
        nameText = (TextView) view.findViewById(R.id.tx_name_me);
        phoneText = (TextView) view.findViewById(R.id.tx_phone_me);
        collectNumText = (TextView) view.findViewById(R.id.tx_collect_num);
        historyNumText = (TextView) view.findViewById(R.id.tx_history_num);
        //我的收藏
        RelativeLayout collectRela = (RelativeLayout) view.findViewById(R.id.rel_collect);
        //历史订单
        RelativeLayout historyRela = (RelativeLayout) view.findViewById(R.id.rel_history);
        collectRela.setOnClickListener(this);
        historyRela.setOnClickListener(this);
        //订单列表
        LinearLayout orderLin = (LinearLayout) view.findViewById(R.id.lin_all_list);
        LinearLayout orderLin1 = (LinearLayout) view.findViewById(R.id.lin_part_list);
        orderLin.setOnClickListener(this);
        orderLin1.setOnClickListener(this);

        // These four entries are not gated on the token and open the same for guests.
        RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.rel_new_user);
        RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.rel_user_persion);
        RelativeLayout layout3 = (RelativeLayout) view.findViewById(R.id.rel_office_bro);
        RelativeLayout layout4 = (RelativeLayout) view.findViewById(R.id.rel_about_us);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        // Without a token no request is made and the name field becomes a login prompt; tapping
        // rel_me then opens LoginActivity.
        if (TextUtils.isEmpty(userConfig.token)){
            nameText.setText("点击此处进行登录...");
        }else{
            loadAccountInfo();
        }
    }

    //取用户信息
    private void loadAccountInfo() {
        // GET account/my with the sign and the bearer token; the result only updates the views
        // when the reply code is 200.
        OkHttpUtils.get()
                .url(AppConfig.baseUrl+"account/my")
                .addParams("sign",DesEncryptor.encrypt("account,my,"+Configure.sign_key))
                .addHeader("Authorization","Bearer "+userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast is shown, and the name field keeps whatever it
                        // showed before.
                        showToast("网络异常，请检查重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A non-200 code is ignored, and a parse failure is swallowed, leaving
                            // the views untouched.
                            My_Bean my_bean = gson.fromJson(response, My_Bean.class);
                            if (my_bean.getCode() == 200){
                                My_Bean.DataBean data = my_bean.getData();
                                updateUserInfo(data);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * 用户信息设置和存储
     */
    private void updateUserInfo(My_Bean.DataBean data) {
        // The phone shown comes from the stored config, not from this response.
        phoneText.setText(userConfig.phone);
        // The returned id becomes the uid that the recharge screen sends as user_id.
        userConfig.uid = data.getId();
        My_Bean.DataBean.AppuserBean appuser = data.getAppuser();
        // Without an appuser block only the phone and uid are updated.
        if (appuser != null){
            String nickname = appuser.getNickname();
            // An empty nickname leaves both the name view and the cached nickname as they were.
            if (!TextUtils.isEmpty(nickname)){
                nameText.setText(nickname);
                userConfig.nickname = nickname;
            }
            String icon = appuser.getIcon();
            if (!TextUtils.isEmpty(icon)){
                userConfig.icon = icon;
                // A remote avatar is resized to 300 by 300, center-cropped, decoded as RGB_565 and
                // made round.
                Picasso.with(getActivity()).load(userConfig.icon).config(Bitmap.Config.RGB_565)
                        .resize(300, 300).centerCrop().transform(circleTransform).into(iconImg);
            }else{
                // With no icon the bundled image is shown, and the cached icon is not cleared.
                Picasso.with(getActivity()).load(R.mipmap.aa).transform(circleTransform).into(iconImg);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies whatever nickname and icon are cached in userConfig, so values stored there
        // since the last visit show without a new request.
        if (!TextUtils.isEmpty(userConfig.nickname)){
            nameText.setText(userConfig.nickname);
        }
        if (!TextUtils.isEmpty(userConfig.icon)){
            if (!userConfig.icon.startsWith("http")){
                Picasso.with(getActivity()).load("file://"+userConfig.icon).resize(300, 300)
                        .config(Bitmap.Config.RGB_565).transform(circleTransform).into(iconImg);
            }else{
                Picasso.with(getActivity()).load(userConfig.icon).config(Bitmap.Config.RGB_565)
                        .resize(300, 300).centerCrop().transform(circleTransform).into(iconImg);
            }

        }
        // Counts are only requested when logged in, and they are requested again on every resume.
        if (!TextUtils.isEmpty(userConfig.token)){
            loadOrderCount();
        }
    }

    /**
     * 查看我的历史订单
     */
    private void loadOrderCount() {
        // POST account/history; the count shown is the length of the returned list.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl+"account/history")
                .addParams("sign",DesEncryptor.encrypt("account,history,"+Configure.sign_key))
                .addParams("exchange_gold","true")
                .addHeader("Authorization","Bearer "+userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The favourites request still runs when this one fails, so the chain
                        // always continues.
                        loadCollectCount();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // The code is read with JSONObject first, so a 401 is caught before
                            // Gson maps the body.
                            if (object.getInt("code") == 200){
                                //历史订单
                                HistoryBean history = gson.fromJson(response, HistoryBean.class);
                                List<HistoryBean.DataBean> hisData = history.getData();
                                if (hisData != null && hisData.size() > 0){
                                    // The size is turned into a String first, because setText with
                                    // an int would be taken as a resource id; three entries show
                                    // "3".
                                    historyNumText.setText(""+hisData.size());
                                }else{
                                    historyNumText.setText("0");
                                }
                            }else if (object.getInt("code") == 401){
                                // After navigating to login, the favourites request below is still
                                // made.
                                navigateToLogin();
                            }else{
                                historyNumText.setText("0");
                            }
                        } catch (Exception e) {

                        }

                        // Sits after the try block, so it runs after any reply, including one that
                        // fails to parse.
                        loadCollectCount();
                    }
                });
    }

    /**
     * 加载收藏数量
     */
    private void loadCollectCount() {
        // GET account/collectlist; this request is only started from the history callback.
        OkHttpUtils.get()
                .url(AppConfig.baseUrl+"account/collectlist")
                .addParams("sign",DesEncryptor.encrypt("account,collectlist,"+Configure.sign_key))
                .addHeader("Authorization","Bearer "+userConfig.token)
                .build()
                .execute(new StringCallback() {
                    // On failure the favourites count keeps its previous text.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            CollectBean collectBean = gson.fromJson(response, CollectBean.class);
                            // Any non-200 code, 401 included, just shows "0" here without going to
                            // login.
                            if (collectBean.getCode() == 200){
                                List<CollectBean.DataBean> data = collectBean.getData();
                                if (data != null && data.size() > 0){
                                    collectNumText.setText(""+data.size());
                                }else{
                                    collectNumText.setText("0");
                                }
                            }else{
                                collectNumText.setText("0");
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_me://编辑个人信息
                // Every account entry checks the token on tap, so a user who logs out while here
                // is sent to LoginActivity.
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    // Each account entry below follows the same pattern, opening its own screen
                    // only when a token is present.
                    startActivity(new Intent(getActivity(),UserMsgActivity.class));
                }
                break;
            case R.id.img_setting://设置页面
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),SettingActivity.class));
                }

                break;
            case R.id.rel_collect://我的收藏
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),My_CollectActivity.class));
                }
                break;
            case R.id.rel_history://历史订单
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),My_HistoryActivity.class));
                }

                break;
            case R.id.lin_all_list: //全部订单
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    // The two order entries open the same list activity and differ only in the
                    // index extra, 1 or 2.
                    startActivity(new Intent(getActivity(),My_OrderListActivity.class).putExtra("index",1));
                }
                break;
            case R.id.lin_part_list://部分订单
                if (TextUtils.isEmpty(userConfig.token)){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),My_OrderListActivity.class).putExtra("index",2));
                }
                break;
            case R.id.rel_new_user://新手必看
                // The three help entries open one activity and differ only in type_code, 1, 2 or
                // 3.
                startActivity(new Intent(getActivity(),All_Works_Activity.class).putExtra("type_code",1));
                break;
            case R.id.rel_user_persion:
                startActivity(new Intent(getActivity(),All_Works_Activity.class).putExtra("type_code",2));
                break;
            case R.id.rel_office_bro:
                startActivity(new Intent(getActivity(),All_Works_Activity.class).putExtra("type_code",3));
                break;
            case R.id.rel_about_us: //关于我们
                // The about page is a WebActivity given a title and the article URL that AppTools
                // builds for about.
                startActivity(new Intent(getActivity(),WebActivity.class)
                        .putExtra("title","关于我们")
                        .putExtra("url",AppTools.getArticleUrl("about")));

                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.meua_frag_lay;
    }
}
