/*
 * Agent dashboard screen: a header with avatar, phone, level name and balance figures, a grid of
 * management entries, and a dialog for setting a WeChat number. During view setup it starts two
 * network requests. One ("call", "auser") fills the balance text views and copies values into the
 * shared UserConfig singleton; the other (user/appinfo) stores app_id and share_text there. When
 * AppConfig.option4 is "1", the grid holds one extra entry at position 6, which shifts every later
 * entry by one. For that reason the click handler checks the flag again from position 6 onward.
 * Coming back from Up_Activity with RESULT_OK reloads the balances.
 */
package com.zennoria.yzjapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.IconTitleAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Organize_MsgActivity extends BaseActivity{
    private Organize_MsgActivity activity;
    private TextView goldNumText,goldLineText,exchangeMoneyText,levelNameText;
    private MyGridview sjGrid,menuGrid;

    private int[] menuIcons={R.mipmap.dl_1, R.mipmap.dl_2, R.mipmap.dl_3, R.mipmap.dl_4, R.mipmap.dl_6,
            R.mipmap.dl_12, R.mipmap.dl_7, R.mipmap.dl_11, R.mipmap.ic_goods_manager, R.mipmap.ic_xiaofeilist,
            R.mipmap.ic_comment_m, R.mipmap.ic_add_management};

    /**
     * Holds the most recently built dialog so the save callback can dismiss it; each call to
     * showRechargeDialog replaces it.
     */
    private AlertDialog rechargeDialog;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        activity=this;
        // The translucent status flag lets the layout draw under the status bar; the top spacer
        // sized in initViews makes up for that space.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        userConfig=UserConfig.instance();
        return R.layout.organize_msg_lay;
    }

    @Override
    protected void initViews() {
        View topView=getView(R.id.view_top);
        CircleImageView circleImageView=(CircleImageView)getView(R.id.cir_img);
        TextView name=(TextView)getView(R.id.tx_name);
        // Gives the top spacer exactly the status-bar height so the header content starts below
        // the translucent bar.
        topView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getStatusBarHeight(activity)));
        ImageView imgBack=(ImageView)getView(R.id.img_back);
        imgBack.setOnClickListener(this);
        goldLineText=(TextView)getView(R.id.tx_gold_line);
        goldNumText=(TextView)getView(R.id.gold_num);
        menuGrid=(MyGridview)getView(R.id.gridView);
        sjGrid=(MyGridview)getView(R.id.gridView_sj);
        exchangeMoneyText=(TextView)getView(R.id.tx_dh_money);
        LinearLayout lin_dh_money=(LinearLayout)getView(R.id.lin_dh_money);
        lin_dh_money.setOnClickListener(this);
        LinearLayout shopGoldLayout=(LinearLayout)getView(R.id.lin_shop_gold);
        shopGoldLayout.setOnClickListener(this);

        // Only an option4 value of exactly "1" shows the shop-gold area; any other value hides it.
        if (AppConfig.option4.equals("1")) {
            shopGoldLayout.setVisibility(View.VISIBLE);
        } else {
            shopGoldLayout.setVisibility(View.GONE);
        }

        LinearLayout lin_gold= (LinearLayout) getView(R.id.lin_gold);
        lin_gold.setOnClickListener(this);
        levelNameText = (TextView) getView(R.id.level_name_dl);
        // The cached level name is shown first and may be replaced when the balance response
        // arrives.
        levelNameText.setText(userConfig.level_name_dl);
        menuGrid.setVisibility(View.VISIBLE);
        sjGrid.setVisibility(View.GONE);
        setupMenu();
        // Balances are requested before the avatar loads, and app info is requested last. Both
        // requests report back through callbacks, so the views may fill in after this method
        // returns.
        loadBalances();
        ImageLoader.loadImageWithError(activity,userConfig.icon,circleImageView);
        name.setText(getString(R.string.dl_name)+userConfig.phone);
        fetchAppInfo();
   }


    private void setupMenu(){
        String[] menuTitles;
        int[] iconArray;

        // With option4 "1" there are 15 titles and 15 icons, because dl_txt_8 and dl_8 are
        // inserted at position 6. Otherwise there are 14 of each. Titles and icons are kept in
        // step, one icon for the title at the same position, so an entry added to one array must
        // go into the other at the same place.
        if (AppConfig.option4.equals("1")) {
            menuTitles = new String[]{
                    getString(R.string.dl_txt_1), getString(R.string.dl_txt_2),
                    getString(R.string.dl_txt_4), getString(R.string.dl_txt_5),
                    getString(R.string.dl_txt_6), getString(R.string.dl_txt_7),
                    getString(R.string.dl_txt_8), getString(R.string.dl_txt_9),
                    getString(R.string.dl_txt_11), getString(R.string.dl_txt_19),
                    getString(R.string.dl_txt_18), getString(R.string.dl_txt_22),
                    getString(R.string.dl_txt_29), getString(R.string.dl_txt_30),
                    getString(R.string.dl_txt_31)
            };

            iconArray = new int[]{
                    R.mipmap.dl_1, R.mipmap.dl_2, R.mipmap.dl_4, R.mipmap.dl_5, R.mipmap.dl_6,
                    R.mipmap.dl_7, R.mipmap.dl_8, R.mipmap.dl_9, R.mipmap.dl_11, R.mipmap.ic_wechat,
                    R.mipmap.ic_certificate, R.mipmap.ic_dl_upgrade, R.mipmap.ic_video_learning,
                    R.mipmap.org_msg, R.mipmap.org_power
            };
        } else {
            menuTitles = new String[]{
                    getString(R.string.dl_txt_1), getString(R.string.dl_txt_2),
                    getString(R.string.dl_txt_4), getString(R.string.dl_txt_5),
                    getString(R.string.dl_txt_6), getString(R.string.dl_txt_7),
                    getString(R.string.dl_txt_9), getString(R.string.dl_txt_11),
                    getString(R.string.dl_txt_19), getString(R.string.dl_txt_18),
                    getString(R.string.dl_txt_22), getString(R.string.dl_txt_29),
                    getString(R.string.dl_txt_30), getString(R.string.dl_txt_31)
            };

            iconArray = new int[]{
                    R.mipmap.dl_1, R.mipmap.dl_2, R.mipmap.dl_4, R.mipmap.dl_5, R.mipmap.dl_6,
                    R.mipmap.dl_7, R.mipmap.dl_9, R.mipmap.dl_11, R.mipmap.ic_wechat,
                    R.mipmap.ic_certificate, R.mipmap.ic_dl_upgrade, R.mipmap.ic_video_learning,
                    R.mipmap.org_msg, R.mipmap.org_power
            };
        }
       // The menu always shows this grid; sjGrid is hidden in initViews and gets no adapter here.
       IconTitleAdapter adapter=new IconTitleAdapter(activity, menuTitles,iconArray );
        menuGrid.setFocusable(false);
        menuGrid.setAdapter(adapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions 0 to 5 open the same screens in both layouts. From position 6 on, each
                // case checks option4 because the extra entry shifts the rest. For example,
                // Up_Activity is at position 11 when option4 is "1" and at 10 otherwise, and
                // position 14 only exists in the 15-entry layout.
                switch (position) {
                    case 0:
                        startActivity(new Intent(activity, SJ_Manager_Activity.class));
                        break;
                    case 1:
                        startActivity(new Intent(activity, SJ_UserManager_DL_Activity.class).putExtra("isDL",true));
                        break;
                    case 2:
                        startActivity(new Intent(activity, SJDL_Card_Manager_Activity.class)
                                .putExtra("isDL", true));
                        break;
                    case 3:
                        navigateTo(Card_PostOut_Activity.class);
                        break;
                    case 4:
                        startActivity(new Intent(activity, New_SJ_AdManager_Activity.class)
                                .putExtra("isDL", true));
                        break;
                    case 5:
                       startActivity(new Intent(activity, DL_BaoBiaoActivity.class).putExtra("isDL",true));
                        break;
                    case 6:
                        // With option4 "1", position 6 is the inserted dl_txt_8 entry; otherwise
                        // the fans entry moves up into this slot.
                        if (AppConfig.option4.equals("1")) {
                            navigateTo(Line_Manager_Activity.class);
                        } else {
                            navigateTo(Fans_Manager_Activity.class);
                        }
                        break;
                    case 7:
                        if (AppConfig.option4.equals("1")) {
                            navigateTo(Fans_Manager_Activity.class);
                        } else {
                            startActivity(new Intent(activity, Invite_ShareActivity.class)
                                    .putExtra("user_type", 3));
                        }
                        break;
                    case 8:
                        if (AppConfig.option4.equals("1")) {
                            startActivity(new Intent(activity, Invite_ShareActivity.class)
                                    .putExtra("user_type", 3));
                        } else {
                            // In the 14-entry layout the WeChat-number dialog sits at position 8;
                            // with option4 "1" it is at position 9.
                            showRechargeDialog();
                        }
                        break;
                    case 9:
                        if (AppConfig.option4.equals("1")) {
                            showRechargeDialog();
                        } else {
                            startActivity(new Intent(activity, Recharge_DHQ_Activity.class));
                        }
                        break;
                    case 10:
                        if (AppConfig.option4.equals("1")) {
                            startActivity(new Intent(activity, Recharge_DHQ_Activity.class));
                        } else {
                            // Request code 1 matches the check in onActivityResult, so a
                            // successful return from this screen refreshes the balances.
                            startActivityForResult(new Intent(activity, Up_Activity.class), 1);
                        }
                        break;
                    case 11:
                        if (AppConfig.option4.equals("1")) {
                            startActivityForResult(new Intent(activity, Up_Activity.class), 1);

                        } else {
                            startActivity(new Intent(activity, Video_Learning_Activity.class));
                        }
                        break;
                    case 12:
                        if (AppConfig.option4.equals("1")) {
                            startActivity(new Intent(activity, Video_Learning_Activity.class));
                        } else {
                            startActivity(new Intent(activity, Apply_Join_SMMT_Activity.class));
                        }
                        break;
                    case 13:
                        if (AppConfig.option4.equals("1")) {
                            startActivity(new Intent(activity, Apply_Join_SMMT_Activity.class));
                        } else {
                            startActivity(new Intent(activity, Organize_Power_Activity.class));
                        }
                        break;
                    case 14:
                        // Reached only with option4 "1"; in the 14-entry layout this screen is at
                        // position 13.
                        startActivity(new Intent(activity, Organize_Power_Activity.class));
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK triggers a reload; every other result is ignored.
        if (requestCode ==1&&resultCode==RESULT_OK)
            loadBalances();
    }

    /**
     * Builds a new dialog on every call and stores it in rechargeDialog.
     */
    private void showRechargeDialog() {
        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.recharge_dialog, null);
        rechargeDialog = new AlertDialog.Builder(activity).create();
        // A placeholder EditText is set before show() so the AlertDialog window treats itself as
        // taking text input. That lets the soft keyboard open for the field in the custom layout.
        // The window content can only be replaced after show() has created it.
        rechargeDialog.setView(new EditText(activity));
        rechargeDialog.show();
        rechargeDialog.setCanceledOnTouchOutside(false);
        rechargeDialog.getWindow().setContentView(dialogLayout);
        final EditText wxEdit = (EditText) dialogLayout.findViewById(R.id.edit_phone);
        wxEdit.setHint(getString(R.string.wx_code));
        final TextView okBtn = (TextView) dialogLayout.findViewById(R.id.shangjia_ok);
        TextView cancelBtn = (TextView) dialogLayout.findViewById(R.id.shangjia_cancle);

        TextView titleText = (TextView) dialogLayout.findViewById(R.id.tx_tip);
        titleText.setText(getString(R.string.wx_set));
        TextView wx_tip = (TextView) dialogLayout.findViewById(R.id.tx_wx_tip);
        wx_tip.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String wxPhone = wxEdit.getText().toString().trim();
                // An empty or whitespace-only entry shows the hint as a toast and leaves the
                // dialog open.
                if (TextUtils.isEmpty(wxPhone)) {
                    Toast.makeText(activity, getString(R.string.wx_code),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is closed before the request goes out, and the OK button is disabled
                // so this dialog cannot submit a second time.
                rechargeDialog.dismiss();
                okBtn.setEnabled(false);
                submitWxNumber(wxPhone);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechargeDialog.dismiss();
            }
        });
    }

    private void submitWxNumber(String wxNumber) {
        // Checks for emptiness again, so an empty value never reaches the request.
        if (!TextUtils.isEmpty(wxNumber)) {
            saveWxNumber(wxNumber);
        }
    }

    private void saveWxNumber(String wxNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wx_num",wxNumber);
        // Posts wx_num to the "agent"/"set" call. A network failure is ignored silently, so the
        // user gets no message.
        ApiClient.postWithParams("agent", "set", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The server's msg is shown before the code is read, so rejections are also
                    // reported through that text. A missing "msg" key throws, which skips the code
                    // check.
                    showToast(json.getString("msg"));
                    int code = json.getInt("code");
                    if (code == 200) {
                        // The click handler has usually closed the dialog already; this closes it
                        // again on code 200.
                        if (rechargeDialog!=null) rechargeDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    //分利、金币
    private void loadBalances() {
        // Every field is optional and read only when present, so a partial response leaves the
        // other views and UserConfig values unchanged. "money" is used twice: it is stored as
        // new_money and also shown in goldLineText. line_money and agent_shop_money are only
        // stored and are not displayed here.
        ApiClient.postWithDefaults("call", "auser", new ApiClient.ApiCallback() {
          @Override
          public void onSuccess(String response) {
              try {
                  JSONObject jsonObject = new JSONObject(response);
                  // Any code other than 200 is ignored, and the views keep their earlier values.
                  if (jsonObject.getInt("code") == 200) {
                      JSONObject data = jsonObject.getJSONObject("data");
                      if (data.has("line_money")) {
                          userConfig.line_money = data.getString("line_money");
                      }
                      if (data.has("money")) {
                          userConfig.new_money = data.getString("money");
                      }
                      if (data.has("agent_shop_money")) {
                          userConfig.agent_shop_money = data.getString("agent_shop_money");
                      }
                      if (data.has("pick_up")) {
                          String pickup = data.getString("pick_up");
                          // pick_up goes to the exchange-balance text and ex_money to the
                          // gold-count text.
                          exchangeMoneyText.setText(pickup);
                      }
                      if (data.has("money")) {
                          String money = data.getString("money");
                          goldLineText.setText(money);
                      }
                      if (data.has("ex_money")) {
                          String exMoney = data.getString("ex_money");
                          goldNumText.setText(exMoney);
                      }

                      if (data.has("level_name")) {
                          // The level name is updated only for user_type "2". An empty name is
                          // stored, but the label keeps its old text.
                          if (userConfig.user_type.equals("2")) {
                              userConfig.level_name_dl = data.getString("level_name");
                              if (!TextUtils.isEmpty(userConfig.level_name_dl))
                                  levelNameText.setText(userConfig.level_name_dl);
                          }
                      }
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }

          @Override
          public void onFailure(Call call, Exception e, int id) {
          }
      });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void fetchAppInfo() {
        // A null or empty invite code is set to "" so that the invite parameter always has a
        // non-null value.
        if (TextUtils.isEmpty(userConfig.invite_code)) {
            userConfig.invite_code = "";
        }
        // The request is signed by passing "user,appinfo," plus the sign key through DesEncryptor.
        // The key itself goes in signkey, and the user's token is sent as a Bearer Authorization
        // header.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl+"user/appinfo")
                .addParams("sign", DesEncryptor.encrypt("user,appinfo," + Configure.sign_key))
                .addParams("signkey", Configure.sign_key)
                .addParams("invite", userConfig.invite_code)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                // app_id is overwritten only with a non-empty value; share_text is
                                // stored even when empty.
                                if (dataObj.has("app_id")) {
                                    String appId = dataObj.getString("app_id");
                                    if (!TextUtils.isEmpty(appId)) {
                                        userConfig.app_id = appId;
                                    }
                                }
                                if (dataObj.has("share_text")) {
                                    userConfig.share_text = dataObj.getString("share_text");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    @Override
    public void viewClick(View v) {
        // The gold, exchange-balance and shop-gold areas all open DL_BaoBiaoActivity with isDL
        // true, the same screen as grid position 5.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_gold:
                //金币
                startActivity(new Intent(activity, DL_BaoBiaoActivity.class).putExtra("isDL",true));
                break;
            case R.id.lin_dh_money:
                //兑换余额
                startActivity(new Intent(activity, DL_BaoBiaoActivity.class).putExtra("isDL",true));
                break;

            case R.id.lin_shop_gold:
                //商城金币
                startActivity(new Intent(activity, DL_BaoBiaoActivity.class).putExtra("isDL",true));
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
