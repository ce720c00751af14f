/*
 * Shows one charging station fetched from the server by the "gas_id" extra, with a map marker, two
 * tabbed panels, per-type price-list popups and a QR scan that starts a charge. initViews issues
 * the detail request, and its success callback hands the parsed bean to bindStationDetail, which
 * fills the views, keeps the two price lists and stores the station coordinates that the map
 * button later needs. A scan result from CaptureActivity is posted to the qrcode endpoint, which
 * opens either a web page or a recharge dialog depending on the response code. While a price popup
 * is open, two background threads take turns stepping the shared dialogAlpha under alphaLock and
 * posting each value to alphaHandler, which applies it to the window.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ChargeMsgAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Charge_Detail_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Charge_Station_DetailActivity extends BaseActivity implements TencentLocationListener {
	@Override
	protected int getLayoutId() {
		// Kept as a field so anonymous callbacks and the popups below can use the activity as
		// their Context.
		thisActivity = this;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The cached UserConfig supplies the user's coordinates sent with the detail request.
		userConfig = UserConfig.instance();
		return R.layout.charge_station_detail;
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is missing, gasId stays null, no request is made and the layout's
			// default texts remain.
			gasId = intent.getStringExtra("gas_id");
		}
		((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
		logoImage = (CircleImageView) getView(R.id.cir_img);
		stationNameText = (TextView) getView(R.id.tx_station_name);
		addressText = (TextView) getView(R.id.tx_locat);
		distanceText = (TextView) getView(R.id.tx_locat_num);
		((TextView) getView(R.id.ok)).setOnClickListener(this);
		serviceLayout = (LinearLayout) getView(R.id.lin_msg_1);
		messageLayout = (LinearLayout) getView(R.id.lin_msg_2);
		((RelativeLayout) getView(R.id.rel_locat)).setOnClickListener(this);
		//标签
		serviceTab = (TextView) getView(R.id.tx_fw);
		messageTab = (TextView) getView(R.id.tx_msg);
		serviceTab.setOnClickListener(this);
		messageTab.setOnClickListener(this);
		// The service tab starts selected, matching the state the tx_fw branch of viewClick sets.
		serviceTab.setSelected(true);
		messageTab.setSelected(false);
		statusText = (TextView) getView(R.id.tx_status);
		openTimeText = (TextView) getView(R.id.open_time);
		directCountText = (TextView) getView(R.id.tx_num_q);
		alternateCountText = (TextView) getView(R.id.tx_num_s);
		timeTo = (TextView) getView(R.id.time_to);
		directServicePrice = (TextView) getView(R.id.tx_service_q);
		directOriginalServicePrice = (TextView) getView(R.id.tx_oldservice_q);
		directElecPrice = (TextView) getView(R.id.tx_price_q);
		alternateServicePrice = (TextView) getView(R.id.tx_service_s);
		alternateOriginalServicePrice = (TextView) getView(R.id.tx_oldservice_s);
		alternateElecPrice = (TextView) getView(R.id.tx_price_s);
		directDescription = (TextView) getView(R.id.tx_des_q);
		alternateDescription = (TextView) getView(R.id.tx_des_s);
		directDescription.setOnClickListener(this);
		alternateDescription.setOnClickListener(this);
		if (!TextUtils.isEmpty(gasId)) {
			loadStationDetail();
		}
		// bindStationDetail calls showStationMarker, which uses tencentMap, so the map must be
		// assigned before a detail response is bound.
		mapView = (MapView) findViewById(R.id.mapview);
		tencentMap = mapView.getMap();
		tencentMap.setSatelliteEnabled(false);
		tencentMap.setTrafficEnabled(false);
		tencentMap.setZoom(12);

	}

	/**
	 * Adds a centre-anchored, non-draggable default marker and recentres the map on it; note the
	 * argument order is latitude then longitude.
	 */
	private void showStationMarker(float lat, float lnt) {
		LatLng latLng = new LatLng(lat, lnt);
		tencentMap.addMarker(new MarkerOptions().position(latLng)
				.anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker())
				.draggable(false))
				.hideInfoWindow();
		tencentMap.setCenter(latLng);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	/**
	 * Posts the station id plus the user's lat/lng from UserConfig, shows a loading dialog, and
	 * binds the returned data only when the server answers code 200.
	 */
	private void loadStationDetail() {
		showLoadingDialog(thisActivity, getString(R.string.loading));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", gasId);
		params.put("lat", String.valueOf(userConfig.lat));
		params.put("lng", String.valueOf(userConfig.lnt));
		ApiClient.postWithParams("phone-charge", "detail", params, new ApiClient.ApiCallback() {
			@Override
			public void onFailure(Call call, Exception e, int errCode) {
				// A network failure only hides the loading dialog; no message is shown and the
				// views keep their defaults.
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// The whole response is parsed twice: once as a JSONObject to read "code",
					// then by gson into the bean; code 401 logs out and closes the screen, and any
					// other code is ignored.
					if (json.getInt("code") == 200) {
						Charge_Detail_Bean sfs = gson.fromJson(result,
								Charge_Detail_Bean.class);
						Charge_Detail_Bean.DataBean data = sfs.getData();
						if (data != null) {
							bindStationDetail(data);
						}
					} else if (json.getInt("code") == 401) {
						logout();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after both handled codes and after a JSONException, so the dialog is
				// hidden in those cases.
				dismissLoadingDialog();
			}
		});
	}

	private void bindStationDetail(Charge_Detail_Bean.DataBean data) {
		stationNameText.setText(data.getStationName());
		ImageLoader.loadImageWithBothPlaceholders(thisActivity, data.getLogo(), logoImage);
		addressText.setText(data.getAddress());
		// The distance value is shown with the km_dis suffix appended, e.g. 3.2 becomes "3.2"
		// followed by that string.
		distanceText.setText(data.getDistance() + getString(R.string.km_dis));
		// Arguments follow the charge_status placeholders in order: free direct, total direct,
		// free alternate, total alternate.
		statusText.setText(String.format(getString(R.string.charge_status), data.getDirectFreeCount(), data.getDirectCount(), data.getAlternateFreeCount(), data.getAlternateCount()));
		openTimeText.setText(data.getOpenTime());
		directCountText.setText(data.getDirectFeeRemark());
		alternateCountText.setText(data.getAlternateFeeRemark());
		timeTo.setText(data.getCurrentTime());
		// Each price line is built as yuan_ + remark + charge_price; e.g. a remark of "0.8" shows
		// as yuan_ "0.8" charge_price.
		directServicePrice.setText(getString(R.string.yuan_) + data.getDirectServicePriceRemark() + getString(R.string.charge_price));
		directElecPrice.setText(getString(R.string.yuan_) + data.getDirectElecPriceRemark() + getString(R.string.charge_price));
		directOriginalServicePrice.setText(getString(R.string.yuan_) + data.getOriginalDirectServicePriceRemark() + getString(R.string.charge_price));
		alternateServicePrice.setText(getString(R.string.yuan_) + data.getAlternateServicePriceRemark() + getString(R.string.charge_price));
		alternateElecPrice.setText(getString(R.string.yuan_) + data.getAlternateElecPriceRemark() + getString(R.string.charge_price));
		alternateOriginalServicePrice.setText(getString(R.string.yuan_) + data.getOriginalAlternateServicePriceRemark() + getString(R.string.charge_price));
		// Stored for the tx_des_q and tx_des_s clicks, which open the popup only when the list is
		// non-empty.
		directChargeList = data.getDirectlist();
		alternateChargeList = data.getAlternatelist();

		String lng=data.getStationLng();
		String lat=data.getStationLat();
		// The marker is drawn only when both strings parse and both values are positive; a parse
		// error is swallowed, so a field may stay 0 and the map button will then show locat_err.
		if(!TextUtils.isEmpty(lng)&&!TextUtils.isEmpty(lat)){
			try{
				stationLng=Float.valueOf(lng);
				stationLat=Float.valueOf(lat);
				if(stationLng>0&&stationLat>0){
					showStationMarker(stationLat, stationLng);
				}
			}catch(Exception e){

			}
		}
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.ok:
				// Request code 1 is the one onActivityResult checks for the scan result.
				startActivityForResult(new Intent(thisActivity, CaptureActivity.class), 1);
				break;
			case R.id.rel_locat:
				// Zero or negative coordinates mean no usable station location was received.
				if (stationLng <= 0 || stationLat <= 0) {
					showToast(getResources().getString(R.string.locat_err));
					return;
				}
				// The target screen gets the stored coordinates and whatever address text is
				// currently shown.
				startActivity(new Intent(thisActivity, Tengxun_SJMapActivity.class)
						.putExtra("lnt", stationLng)
						.putExtra("lat", stationLat)
						.putExtra("locat", addressText.getText().toString())
						.putExtra("title", getString(R.string.charge_order_station)));
				break;
			case R.id.tx_fw:
				serviceTab.setSelected(true);
				messageTab.setSelected(false);
				serviceLayout.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.GONE);
				break;
			case R.id.tx_msg:
				serviceTab.setSelected(false);
				messageTab.setSelected(true);
				serviceLayout.setVisibility(View.GONE);
				messageLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.tx_des_q:
				// With no list loaded or an empty list, no popup and no dimming start.
				if (directChargeList == null || directChargeList.size() <= 0) {
					return;
				}
				showChargeList(directDescription, directChargeList, 1);
				break;
			case R.id.tx_des_s:
				if (alternateChargeList == null || alternateChargeList.size() <= 0) {
					return;
				}
				showChargeList(alternateDescription, alternateChargeList, 2);
				break;
		}
	}

	/**
	 * Opens the popup, then fades the window from its current alpha down toward 0.5 in 0.01 steps
	 * every 6 ms; from 1.0 that is about 50 steps, roughly 300 ms plus handler delay.
	 */
	private void showChargeList(View v, List<Charge_Detail_Bean.DataBean.Charge_msg> clm, int ty) {
		showChargePopup(v, clm, ty);
		// Set before the thread starts so a fade-in thread still running from the previous
		// dismissal stops at its next check.
		popupDimming = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(6);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The lock makes the check, the decrement and the posted value one step
					// relative to the fade-in thread; msg.obj carries a boxed copy of the new
					// alpha.
					synchronized (alphaLock) {
						if (!popupDimming || dialogAlpha <= 0.5) {
							break;
						}
						Message msg = alphaHandler.obtainMessage();
						msg.what = 1;
						dialogAlpha -= 0.01f;
						msg.obj = dialogAlpha;
						alphaHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 161 is the result code this screen expects from the scanner; the scanned text arrives in
		// the "qr_scan_result" extra.
		if (requestCode == 1 && resultCode == 161) {
			Bundle bundle = data.getExtras();
			String code = bundle.getString("qr_scan_result");
			if (!TextUtils.isEmpty(code)) {
				showToast(getString(R.string.sm_suc));
				queryByQrCode(code);
			} else {
				showToast(getString(R.string.sm_err));
			}

		}
	}

	/**
	 * Sends the scanned code; code 200 with a non-empty data.url opens that page in WebActivity,
	 * code 265 with data opens a RechargeDialog built from it, and other codes only hide the
	 * loader.
	 */
	private void queryByQrCode(String code) {
		showLoadingDialog(thisActivity, getString(R.string.loading));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		ApiClient.postWithParams("phone-charge", "qrcode", params, new ApiClient.ApiCallback() {
			@Override
			public void onFailure(Call call, Exception e, int errCode) {
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("code") == 200) {
						if (json.has("data")) {
							JSONObject data = json.getJSONObject("data");
							if (data.has("url")) {
								String url = data.getString("url");
								if (!TextUtils.isEmpty(url)) {
									startActivity(new Intent(thisActivity, WebActivity.class)
											.putExtra("url", url)
											.putExtra("title", getString(R.string.charge_sm)));
								}
							}
						}
					} else if (json.getInt("code") == 265) {
						if (json.has("data")) {
							JSONObject obj = json.getJSONObject("data");
							if (obj != null) {
								RechargeDialog rd = new RechargeDialog(thisActivity, obj);
								// The dialog cannot be closed by touching outside it.
								rd.setCanceledOnTouchOutside(false);
								rd.show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissLoadingDialog();
			}
		});
	}


	private TextView timeTo;
	private TextView directServicePrice;
	private TextView directOriginalServicePrice;
	private TextView directElecPrice;
	private TextView alternateServicePrice;
	private TextView alternateOriginalServicePrice;
	private TextView alternateElecPrice;
	//描述
	private List<Charge_Detail_Bean.DataBean.Charge_msg> directChargeList, alternateChargeList;
	//描述
	private TextView directDescription, alternateDescription;

	/**
	 * Current window alpha shared by both fade threads; 1.0 is fully opaque and dimming stops at
	 * 0.5.
	 */
	private float dialogAlpha = 1.0f;
	/**
	 * Guards dialogAlpha against the fade-out and fade-in threads running at once.
	 */
	private final Object alphaLock = new Object();
	/**
	 * True while a price popup is open; each fade thread exits as soon as this flips against its
	 * direction.
	 */
	private volatile boolean popupDimming;
	private PopupWindow msgPopup;
	private View msgDialogView;

	/**
	 * @param v popup相对于的View
	 */
	private void showChargePopup(View v, List<Charge_Detail_Bean.DataBean.Charge_msg> cdb, int flag) {
		// A new view and PopupWindow are built on every call; title charge_kc is used for flag 1
		// (direct list) and charge_mc otherwise.
		msgDialogView = LayoutInflater.from(thisActivity).inflate(R.layout.charge_msg_dialog, null);
		ListView chargeMsg = (ListView) msgDialogView.findViewById(R.id.listview);
		TextView titleText = (TextView) msgDialogView.findViewById(R.id.tx_title);
		if (flag == 1) {
			titleText.setText(getString(R.string.charge_kc));
		} else {
			titleText.setText(getString(R.string.charge_mc));
		}
		ChargeMsgAdapter cma = new ChargeMsgAdapter(thisActivity, cdb);
		chargeMsg.setAdapter(cma);
		msgPopup = new PopupWindow(msgDialogView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		msgPopup.setFocusable(true);
		msgPopup.setOutsideTouchable(true);
		msgPopup.setTouchable(true);
		// A background drawable is set so that outside touches and back presses can dismiss the
		// popup.
		msgPopup.setBackgroundDrawable(new BitmapDrawable());

		msgPopup.setAnimationStyle(R.style.pop_shop_anim);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The y offset is the anchor's on-screen top negated; e.g. an anchor at y = 900 gives an
		// offset of -900 from the bottom.
		msgPopup.showAtLocation(msgDialogView, Gravity.BOTTOM, 0, -location[1]);
		// Dismissal starts the fade back to full opacity.
		msgPopup.setOnDismissListener(new DismissFadeListener());
	}

	/**
	 * On dismissal clears popupDimming, stopping any fade-out, then raises dialogAlpha by 0.01
	 * every 6 ms until it reaches 1 or a new popup sets popupDimming again.
	 */
	class DismissFadeListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			popupDimming = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(6);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						synchronized (alphaLock) {
							if (popupDimming || dialogAlpha >= 1) {
								break;
							}
							Message msg = alphaHandler.obtainMessage();
							msg.what = 1;
							dialogAlpha += 0.01f;
							msg.obj = dialogAlpha;
							alphaHandler.sendMessage(msg);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Receives alpha values from the fade threads and applies them on the thread that created this
	 * handler, since window attributes are changed from there.
	 */
	Handler alphaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setWindowAlpha((Float) msg.obj);
			}
		}
	};

	/**
	 * Writes the alpha into the window's layout params and re-adds FLAG_DIM_BEHIND on every step.
	 */
	public void setWindowAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	}

	@Override
	protected void onDestroy() {
		// mapView is assigned in initViews; the null check covers lifecycle calls that may arrive
		// before that.
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (mapView != null) {
			mapView.onStop();
		}
		super.onStop();
	}

	private CircleImageView logoImage;
	private TextView stationNameText;
	private TextView addressText;
	private TextView distanceText;
	private LinearLayout serviceLayout, messageLayout;
	private TextView serviceTab, messageTab;
	private TextView statusText;
	private TextView openTimeText;
	private TextView directCountText;
	private TextView alternateCountText;
	private String gasId;
	private Charge_Station_DetailActivity thisActivity;
	/**
	 * Both stay 0 until bindStationDetail parses positive values; viewClick treats 0 as no
	 * location.
	 */
	private float stationLng, stationLat;
	private UserConfig userConfig;
	private TencentMap tencentMap;
	private MapView mapView;

    /**
     * The location listener callbacks are empty, so no location updates are handled here.
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
