/*
 * Logs a user in with a phone number and an SMS code. Tapping the code button checks the phone,
 * locks the button and starts a two-minute countdown while a code is requested. Tapping commit
 * posts phone, code, device number and a signature. On status 200 it stores the returned token,
 * uid and rs_status in the shared UserConfig and opens the main page in a fresh task; on status
 * 300 it opens Account_Sale_Activity with the phone from the response.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Code_LoginActivity extends BaseActivity {

	private Code_LoginActivity activity;
	private EditText phoneEdit,codeEdit;
	/**
	 * Shared user settings from UserConfig.instance(); a successful login writes into this object
	 * and saves it.
	 */
	private UserConfig userConfig;
	private TextView sendCodeView;
	private String phone,code;
	private SendCodeTimer countDownTimer;

	@Override
	protected int getLayoutId() {
		return R.layout.code_login_lay;
	}

	@Override
	protected void initViews() {
		activity = this;
		userConfig = UserConfig.instance();
		// 2*60*1000 = 120000 ms with 1000 ms ticks; each tick shows whole seconds left by integer
		// division, e.g. 45500 ms shows 45.
		countDownTimer = new SendCodeTimer(2*60*1000, 1000);

		ImageView back = (ImageView) getView(R.id.back);
		back.setOnClickListener(this);

		phoneEdit = (EditText) getView(R.id.edit_phone);
		codeEdit = (EditText) getView(R.id.edit_key);

		sendCodeView = (TextView) getView(R.id.register_key);
		sendCodeView.setOnClickListener(this);

		TextView loginView = (TextView) getView(R.id.register_commit);
		loginView.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.register_key:
				sendCode();
				break;
			case R.id.register_commit:
				commitLogin();
				break;
		}
	}

	@Override
	protected void onStop() {
		// Cancelling stops further ticks and also skips onFinish, so the label is not touched once
		// the activity stops.
		if(countDownTimer !=null){
			countDownTimer.cancel();
		}
		super.onStop();
	}

	private void commitLogin(){
		// Both inputs are trimmed, so a field of only spaces counts as empty and is rejected
		// below.
		phone = phoneEdit.getText().toString().trim();
		code = codeEdit.getText().toString().trim();

		if(TextUtils.isEmpty(phone)){
			showToast("手机号码不能为空");
			return ;
		}

		if(TextUtils.isEmpty(code)){
			showToast("验证码不能为空");
			return ;
		}

		// The dialog stays up until a callback dismisses it: onError always does, and
		// handleResponse does after parsing even when parsing throws.
		showLoadingDialog(activity,getString(R.string.login_ing));

		// The sign value encrypts the endpoint path parts joined by commas plus
		// Configure.sign_key; sendCode builds its own the same way.
		OkHttpUtils.post()
				.url(AppConfig.baseUrl+"user/smslogin")
				.addParams("username", phone)
				.addParams("code", code)
				.addParams("device_global_num",AppConfig.deviceGlobalNum)
				.addParams("sign", DesEncryptor.encrypt("user,smslogin,"+ Configure.sign_key))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						handleResponse(response,id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						showToast("出现未知错误");
						dismissLoadingDialog();
					}

					public void handleResponse(String response, int id){
						try {
							JSONObject resp = new JSONObject(response);
							// This local shadows the field named code; it holds the server status,
							// not the SMS code.
							int code = resp.getInt("code");
							String msg = resp.getString("msg");

							if(code ==200){
								if(resp.has("data")){
									JSONObject data = resp.getJSONObject("data");
									if(data !=null){
										// token, uid and rs_status are each copied only if
										// present; uid and rs_status are read as ints and stored
										// as strings, e.g. 42 becomes "42".
										if(data.has("token")){
											userConfig.token = data.getString("token");
										}
										if(data.has("uid")){
											userConfig.uid = data.getInt("uid") + "";
										}

										if (data.has("rs_status")) {
											userConfig.rs_status = data.getInt("rs_status") + "";
										}

										userConfig.phone = phone;
										userConfig.isLogin = true;
										userConfig.isWXLogin = false;
										// Saved before navigating; the new-task and clear-task
										// flags remove this screen and everything below it from
										// the back stack.
										userConfig.saveUserConfig(activity);

										Intent intent=new Intent(activity, Main_Page_Activity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
									}

								}
							}else if(code ==300){
								if(resp.has("data")){
									JSONObject data = resp.getJSONObject("data");
									if(data.has("phone")){
										// Shadows the phone field; this number comes from the
										// response data, not the edit box.
										String phone = data.getString("phone");
										startActivity(new Intent(activity, Account_Sale_Activity.class).putExtra("phone",phone));
									}
								}
							}

							// The server msg is shown for every status, including 200 and 300;
							// malformed JSON skips this toast.
							showToast(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						dismissLoadingDialog();
					}

				});

	}

	/**
	 * Drives the label and clickability of the send-code button through the activity's
	 * sendCodeView.
	 */
	class SendCodeTimer extends CountDownTimer {
		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeView.setText("倒计时(" + (millisUntilFinished / 1000) + ")");
		}

		@Override
		public void onFinish() {
			sendCodeView.setText("获取验证码");
			sendCodeView.setClickable(true);
		}
	}

	private void sendCode(){
		phone = phoneEdit.getText().toString().trim();

		if(TextUtils.isEmpty(phone)){
			showToast("手机号码不能为空");
			return ;
		}

		// The button is locked and the countdown started before the request goes out, so the wait
		// runs whatever the server answers; only onFinish makes it clickable again.
		sendCodeView.setClickable(false);
		sendCodeView.setSelected(true);
		countDownTimer.start();

		OkHttpUtils.post()
				.url(AppConfig.baseUrl+"sms/send")
				.addParams("phone", phone)
				.addParams("type", "3")
				.addParams("sign", DesEncryptor.encrypt("sms,send,"+Configure.sign_key))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						handleResponse(response,id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						showToast("网络异常，请检查重试...");
					}

					public void handleResponse(String response, int id){
						try {
							JSONObject resp = new JSONObject(response);
							// Only msg is read; any exception during parsing, not just
							// JSONException, falls back to the network-error toast.
							String msg = resp.getString("msg");
							showToast(msg);
						} catch (Exception e) {
							showToast("网络异常，请检查重试...");
						}
					}

				});
	}

}
