/*
 * Runs the sign-in screen with two paths that both end by saving the shared UserConfig and opening
 * Main_Page_Activity on a cleared task. The phone/password path validates the input in login() and
 * posts it to user/login. The WeChat path sends a SendAuth request from viewClick. It then waits
 * for a WX_LOGIN broadcast whose extras reach saveWxUser, which posts the openid to user/wxlogin.
 * initViews must run first, because it fills in the views, wxApi and the receiver that later calls
 * use; onDestroy unregisters that receiver.
 */
package com.zennoria.yzjapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.smothbox;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.CommonUtil;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.wxapi.WXEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	
	/**
	 * Assigned in initViews and used as the Context for intents built inside the network
	 * callbacks.
	 */
	private static LoginActivity activityInstance;
	/**
	 * Stays null until registerWxReceiver runs, which is why unregisterWxReceiver checks it before
	 * unregistering.
	 */
	private WX_LoginBrocast wxReceiver;
	private UserConfig userConfig;
	//---微信登录参数
	private final static String SCOPE = "snsapi_userinfo";
	/**
	 * Copied with SCOPE into every SendAuth request; it is a fixed value, not generated per
	 * request.
	 */
	private final static String STATE = "wechat_sdk_demo_test";
	private IWXAPI wxApi;

	private EditText  phoneEdit;
	private EditText  passwordEdit;
	private TextView  registerView;
	private TextView  forgetView;
	private TextView  loginButton;
	private RelativeLayout wxLayout;
	private smothbox agreementCheckBox;
	
	/**
	 * Set in login() before the request, so the callback saves exactly the phone and password that
	 * were submitted.
	 */
	private String phoneNumber;
	private String password;
	


	@Override
	protected int getLayoutId() {
		return R.layout.login_lay;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initViews() {
        // One shared UserConfig object; both login flows write into it and then persist it with
        // saveUserConfig.
        userConfig = UserConfig.instance();      
		activityInstance = this;
		
		phoneEdit = (EditText) getView(R.id.edit_phone);
		passwordEdit = (EditText) getView(R.id.edit_password);
		
		//---用户协议
		TextView roule = (TextView) getView(R.id.tx_roule);
		roule.setText(getString(R.string.app_name)+getString(R.string.roule));
		roule.setOnClickListener(this);
		
		//---登录短信验证码
		TextView yzmLogin = (TextView) getView(R.id.yzm_login);
		yzmLogin.setOnClickListener(this);

		//---返回
		ImageView backBtn = (ImageView) getView(R.id.back);
		backBtn.setOnClickListener(this);

		//---注册
		registerView = (TextView) getView(R.id.login_register);
		registerView.setOnClickListener(this);

		//---忘记密码
		forgetView = (TextView) getView(R.id.login_miss);
		forgetView.setOnClickListener(this);

		//---登录
		loginButton = (TextView) getView(R.id.login_commit);
		loginButton.setOnClickListener(this);

		//---用户协议
		agreementCheckBox = (smothbox) getView(R.id.cb_pro);
		// Starts checked, and the click handler below re-checks it, so clicking never leaves it
		// unchecked.
		agreementCheckBox.setChecked(true);
		agreementCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agreementCheckBox.setChecked(true);
			}
		});

		//---微信登录
		wxLayout = (RelativeLayout) getView(R.id.rel_wx);
		wxLayout.setOnClickListener(this);

		// The API object is created and registered with AppConfig.wxAppId here, before any sendReq
		// can happen in viewClick.
		wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, true);
		wxApi.registerApp(AppConfig.wxAppId);
		registerWxReceiver();
	}
	
	//---注册微信登录广播
	private void registerWxReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WX_LOGIN");
		wxReceiver = new WX_LoginBrocast();
		// On API 33 and later, RECEIVER_NOT_EXPORTED limits delivery to this app. Earlier versions
		// instead require senders to hold WXEntryActivity.WX_LOGIN_PERMISSION. The handler is
		// null, so onReceive runs on the main thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(wxReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(wxReceiver,intentFilter,WXEntryActivity.WX_LOGIN_PERMISSION,null);
		}
	}
	
	/**
	 * 保存微信用户信息并登录
	 */
	public void saveWxUser(String openid,String unionid, String name,String pictureUrl) {
		// These fields are written before the request, so they stay set even if wxLogin fails;
		// isLogin only becomes true on code 200.
		userConfig.openId = openid;
		userConfig.unionId = unionid;
		userConfig.nickname_l = name;
		userConfig.user_icon_l = pictureUrl;
		wxLogin(openid);
	}
	
	//---微信登录 
	private void wxLogin(String openid){
		// The sign value is DesEncryptor.encrypt of "user,wxlogin," plus Configure.sign_key, and
		// its route pieces match the URL path.
		OkHttpUtils.post()
		.url(AppConfig.baseUrl +  "user/wxlogin")
		.addParams("openid", openid)
		.addParams("sign", DesEncryptor.encrypt("user,wxlogin,"+Configure.sign_key))
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(LoginActivity.this,"登录异常，请重试...",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response, int id) {
				handleWxLoginResponse(response,id);
			}	
			// Code 200 stores the returned ids and enters the main page; code 250 shows msg and
			// opens registration with isWXLogin still true. Any other code does nothing, and
			// malformed JSON shows the error toast.
			public void handleWxLoginResponse(String response, int totalId) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					if (code == 200) {
						JSONObject data = jsonObject.getJSONObject("data");
						if (data.has("uid")) {
							// uid is read as an int and kept as a string, so a non-numeric uid
							// throws JSONException and reaches the catch.
							userConfig.uid = String.valueOf(data.getInt("uid"));
						}
						if (data.has("token")) {
							userConfig.token = data.getString("token");
						}
						if (data.has("rs_status")) {
							userConfig.rs_status = String.valueOf(data.getInt("rs_status"));
						}
						
						//---保存配置文件
						userConfig.isLogin = true;
						userConfig.isWXLogin =true;
						userConfig.saveUserConfig(LoginActivity.this);
						Intent intent = new Intent(activityInstance,Main_Page_Activity.class);
						// NEW_TASK together with CLEAR_TASK empties the back stack, so pressing
						// back from the main page does not return here.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}else if(code == 250){
						Toast.makeText(LoginActivity.this,msg,Toast.LENGTH_SHORT).show();
						userConfig.isWXLogin =true;
						startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
					}
				} catch (JSONException e) {
					Toast.makeText(LoginActivity.this,"登录异常，请重试...",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void viewClick(View v) {
		// Each id handled here belongs to a view whose click listener was set to this activity in
		// initViews.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tx_roule://---用户协议
			startActivity(new Intent(activityInstance,WebActivity.class).putExtra("url", AppTools.getArticleUrl("userprotocol")));
			break;
		case R.id.login_register://---注册
			// Clears the flag so registration opened from here is not treated like the code 250
			// WeChat case, which sets it to true.
			userConfig.isWXLogin =false;
			navigateTo(RegisterActivity.class);
			break;
		case R.id.yzm_login://---登录短信验证码
			navigateTo(Code_LoginActivity.class);
			break;
		case R.id.login_commit://---登陆提交
			login();
			break;
		case R.id.login_miss://---忘记密码
			navigateTo(Forget_Pwd_Activity.class);
			break;
		case R.id.rel_wx:
			//---提交数据到微信服务器,获取认证信息
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = SCOPE;
				req.state = STATE;
				wxApi.sendReq(req);
			break;
		default:
			break;
		}
	}
	
	//---登录
	public void login() {
		CommonUtil.hideKeyboard(this);
		phoneNumber = phoneEdit.getText().toString();
		password = passwordEdit.getText().toString();
		// Only the character count is tested: 10 or 12 characters are rejected, and any 11
		// characters pass.
		if (phoneNumber.length() != 11) {
			Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
			return;
		} 
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Shown before the request; it is dismissed either in onError or after the response has
		// been handled.
		showLoadingDialog(this,"登录中...");
		OkHttpUtils.post()
		.url(AppConfig.baseUrl +  "user/login")
		.addParams("username", phoneNumber)
		.addParams("password", password)
		.addParams("device_global_num", AppConfig.deviceGlobalNum)
		.addParams("sign", DesEncryptor.encrypt("user,login,"+Configure.sign_key))
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dismissLoadingDialog();
				showToast("网络异常，请检查重试...");
			}
			@Override
			public void onResponse(String response, int id) {
				handleLoginResponse(response,id);
			}	
			// Code 200 with data stores the session fields and enters the main page. Code 300 with
			// data.phone opens Account_Sale_Activity with that phone. Other codes only show msg.
			public void handleLoginResponse(String response, int totalId) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					if (code == 200) {
						if (jsonObject.has("data")) {
							JSONObject data = jsonObject.getJSONObject("data");
							if (data.has("token")) {
								userConfig.token = data.getString("token");
							}
							if (data.has("uid")) {
								userConfig.uid = String.valueOf(data.getInt("uid"));
							}
							if (data.has("rs_status")) {
								userConfig.rs_status = String.valueOf(data.getInt("rs_status"));
							}
							if (data.has("level_id")) {
								// level_id is kept as an int, while uid and rs_status are
								// converted to strings.
								userConfig.level_id = data.getInt("level_id");
							}
							if (data.has("user_type")) {
								userConfig.user_type = data.getString("user_type");
							}
							
							
							//---保存配置文件
							userConfig.phone = phoneNumber;
							userConfig.password = password;
							userConfig.isLogin = true;
							userConfig.isWXLogin =false;
							userConfig.saveUserConfig(LoginActivity.this);
							Intent intent = new Intent(activityInstance,Main_Page_Activity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}
					}else if(code == 300){
						if (jsonObject.has("data")) {
							JSONObject data = jsonObject.getJSONObject("data");
							if (data.has("phone")) {
								String phone = data.getString("phone");
								startActivity(new Intent(activityInstance,Account_Sale_Activity.class).putExtra("phone", phone));
							}
						}
					}
					// Reached for every parsed response, including success, so the server's msg is
					// always shown.
					showToast(msg);
				} catch (Exception e) {
					dismissLoadingDialog();
					showToast("请求失败，请稍后再试");
				}
				// Runs after both the normal path and the catch block.
				dismissLoadingDialog();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver so that no WX_LOGIN broadcast reaches this activity after it is
		// destroyed.
		unregisterWxReceiver();
	}

	//---停止监听微信登录广播
	private void unregisterWxReceiver() {
		if (wxReceiver != null) {
			unregisterReceiver(wxReceiver);
		}
	}

	/**
	 * Non-static inner class, so onReceive can call saveWxUser on the enclosing activity.
	 */
	public class WX_LoginBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing extra comes back as null from getStringExtra and is passed through to
			// saveWxUser unchanged.
			if (!TextUtils.isEmpty(action) && action.equals("WX_LOGIN")) {
				String openid = intent.getStringExtra("openid");
				String unionid = intent.getStringExtra("unionid");
				String name = intent.getStringExtra("nickname");
				String pictureUrl = intent.getStringExtra("headimgurl");
				saveWxUser(openid,unionid,name,pictureUrl);
			}
		}
	}
	
}
