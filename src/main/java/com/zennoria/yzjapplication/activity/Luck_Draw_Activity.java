/*
 * Loads a trader's lottery settings from the "lotteryset/traderset" endpoint and shows them in
 * edit fields, an on/off toggle and eight fixed prize slots matched by the prize's position string
 * "1" to "8". The user can edit these and save them through "tradersave". Tapping a slot or the
 * add button opens Lottery_Goods_Activity, and the scan button opens CaptureActivity. All three
 * launches use request code 1, so onActivityResult tells them apart by result code: RESULT_OK
 * reloads, -2 clears a deleted slot, and 161 sends the scanned order to "traderscan".
 * Pull-to-refresh reloads the same settings and hides the spinner after a fixed delay.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Lotter_SetBean;
import com.zennoria.yzjapplication.bean.PrizeBean_up;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.HintDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.zxing_sm.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖设置页面
 * */
public class Luck_Draw_Activity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * These fields are filled by applySettings after a load and read back only when Done is
	 * tapped.
	 */
	private EditText limitTimesEdit, scoreEdit, distanceEdit, ruleEdit;// 限制次数、抽奖积分、距离不抽奖、抽奖规则
	/**
	 * Each container is a slot's click target. Tag tag_first holds its slot number, 1 to 8, from
	 * initViews. Tag tag_second holds the prize id from showPrizes, or "" after resetPrizeSlot,
	 * and stays unset (null) for a slot never filled.
	 */
	private RelativeLayout prize1Container, prize2Container, prize3Container,
			prize4Container, prize5Container, prize6Container,
			prize7Container, prize8Container;// 详情点击
	/**
	 * A slot's layout is made visible when a prize occupies it, and its matching emptyHint is
	 * hidden; resetPrizeSlot reverses both.
	 */
	private LinearLayout prize1Layout, prize2Layout, prize3Layout, prize4Layout,
			prize5Layout, prize6Layout, prize7Layout, prize8Layout;// 奖品内容
	private ImageView prize1Image, prize2Image, prize3Image, prize4Image,
			prize5Image, prize6Image, prize7Image, prize8Image;// 奖品图片
	private TextView prize1Name, prize2Name, prize3Name, prize4Name, prize5Name,
			prize6Name, prize7Name, prize8Name;// 奖品名称
	private TextView emptyHint1, emptyHint2, emptyHint3, emptyHint4,
			emptyHint5, emptyHint6, emptyHint7, emptyHint8;// 暂无设置提示
	private ImageView pickImage;// 点击开启抽奖
	private SwipeRefreshLayout refreshLayout;// 刷新控件
	/**
	 * Guards onRefresh against overlapping refreshes; it is cleared by the delayed runnable or by
	 * the no-network branch.
	 */
	private boolean refreshing;// 是否正在刷新

	/**
	 * Holds this activity so the anonymous callbacks and dialogs below can use it as their
	 * Context.
	 */
	private Luck_Draw_Activity activity;
	/**
	 * Starts true and is replaced by the loaded status only when that status is non-empty;
	 * saveSettings sends it as "1" or "0".
	 */
	private boolean luckEnabled = true;// 是否开启抽奖
	/**
	 * Last prize list received; it is used only to drive showPrizes.
	 */
	private List<Lotter_SetBean.DataBean.PrizeBean> prizes;// 全部奖品信息
	/**
	 * activityId comes from the loaded settings and is passed as "act_id", so it is null until a
	 * load succeeds. distance and ruleText are captured on the Done click before saveSettings
	 * reads them.
	 */
	private String activityId, distance, ruleText;// 活动id、不抽奖距离、抽奖规则

	/**
	 * Shared config whose phone gates every request here; applySettings overwrites its
	 * trader_order, so later requests send the server's value.
	 */
	private UserConfig userConfig;// 配置信息
	private List<PrizeBean_up> upPrizes = new ArrayList();// 已设置的奖品信息

	@Override
	protected int getLayoutId() {
		// Besides returning the layout id, this assigns activity and userConfig, which the loaders
		// and callbacks read.
		activity = this;
		userConfig = UserConfig.instance();
		return R.layout.luck_draw_lay;
	}

	@Override
	protected void initViews() {
		// 返回
		((ImageView) getView(R.id.img_back)).setOnClickListener(this);
		// 点击开启抽奖
		pickImage = (ImageView) getView(R.id.img_pick);
		// The selected state of pickImage is kept equal to luckEnabled by applySettings and by the
		// img_pick click.
		pickImage.setOnClickListener(this);
		// 限制次数
		limitTimesEdit = (EditText) getView(R.id.edit_times);
		// 抽奖积分
		scoreEdit = (EditText) getView(R.id.edit_jf);
		// 距离不抽奖
		distanceEdit = (EditText) getView(R.id.edit_un_luck);
		// 添加新的奖品
		((TextView) getView(R.id.tx_add)).setOnClickListener(this);
		// 刷新控件初始化
		refreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
		// A swipe calls onRefresh below.
		refreshLayout.setOnRefreshListener(this);
		// 完成
		((TextView) getView(R.id.tx_ok)).setOnClickListener(this);
		// 扫码
		((ImageView) getView(R.id.sm_img)).setOnClickListener(this);

		// 抽奖规则
		ruleEdit = (EditText) getView(R.id.ed_rule);
		// 容器1
		prize1Container = (RelativeLayout) getView(R.id.rel_1);
		// 暂无设置提示1
		emptyHint1 = (TextView) getView(R.id.txt_1);
		// 奖品1
		prize1Layout = (LinearLayout) getView(R.id.lin_1);
		// 奖品图片1
		prize1Image = (ImageView) getView(R.id.img_1);
		// 奖品名称1
		prize1Name = (TextView) getView(R.id.name_1);

		// 容器2
		prize2Container = (RelativeLayout) getView(R.id.rel_2);
		// 暂无设置提示2
		emptyHint2 = (TextView) getView(R.id.txt_2);
		// 奖品2
		prize2Layout = (LinearLayout) getView(R.id.lin_2);
		// 奖品图片2
		prize2Image = (ImageView) getView(R.id.img_2);
		// 奖品名称2
		prize2Name = (TextView) getView(R.id.name_2);

		// 容器3
		prize3Container = (RelativeLayout) getView(R.id.rel_3);
		// 暂无设置提示3
		emptyHint3 = (TextView) getView(R.id.txt_3);
		// 奖品3
		prize3Layout = (LinearLayout) getView(R.id.lin_3);
		// 奖品图片3
		prize3Image = (ImageView) getView(R.id.img_3);
		// 奖品名称3
		prize3Name = (TextView) getView(R.id.name_3);

		// 容器4
		prize4Container = (RelativeLayout) getView(R.id.rel_4);
		// 暂无设置提示4
		emptyHint4 = (TextView) getView(R.id.txt_4);
		// 奖品4
		prize4Layout = (LinearLayout) getView(R.id.lin_4);
		// 奖品图片4
		prize4Image = (ImageView) getView(R.id.img_4);
		// 奖品名称4
		prize4Name = (TextView) getView(R.id.name_4);

		// 容器5
		prize5Container = (RelativeLayout) getView(R.id.rel_5);
		// 暂无设置提示5
		emptyHint5 = (TextView) getView(R.id.txt_5);
		// 奖品5
		prize5Layout = (LinearLayout) getView(R.id.lin_5);
		// 奖品图片5
		prize5Image = (ImageView) getView(R.id.img_5);
		// 奖品名称5
		prize5Name = (TextView) getView(R.id.name_5);

		// 容器6
		prize6Container = (RelativeLayout) getView(R.id.rel_6);
		// 暂无设置提示6
		emptyHint6 = (TextView) getView(R.id.txt_6);
		// 奖品6
		prize6Layout = (LinearLayout) getView(R.id.lin_6);
		// 奖品图片6
		prize6Image = (ImageView) getView(R.id.img_6);
		// 奖品名称6
		prize6Name = (TextView) getView(R.id.name_6);

		// 容器7
		prize7Container = (RelativeLayout) getView(R.id.rel_7);
		// 暂无设置提示7
		emptyHint7 = (TextView) getView(R.id.txt_7);
		// 奖品7
		prize7Layout = (LinearLayout) getView(R.id.lin_7);
		// 奖品图片7
		prize7Image = (ImageView) getView(R.id.img_7);
		// 奖品名称7
		prize7Name = (TextView) getView(R.id.name_7);

		// 容器8
		prize8Container = (RelativeLayout) getView(R.id.rel_8);
		// 暂无设置提示8
		emptyHint8 = (TextView) getView(R.id.txt_8);
		// 奖品8
		prize8Layout = (LinearLayout) getView(R.id.lin_8);
		// 奖品图片8
		prize8Image = (ImageView) getView(R.id.img_8);
		// 奖品名称8
		prize8Name = (TextView) getView(R.id.name_8);

		// The rel_1 to rel_8 cases in viewClick handle clicks on all eight containers.
		prize1Container.setOnClickListener(this);
		prize2Container.setOnClickListener(this);
		prize3Container.setOnClickListener(this);
		prize4Container.setOnClickListener(this);
		prize5Container.setOnClickListener(this);
		prize6Container.setOnClickListener(this);
		prize7Container.setOnClickListener(this);
		prize8Container.setOnClickListener(this);

		// viewClick reads these numbers back as Integer and forwards them as the "position" extra.
		prize1Container.setTag(R.id.tag_first, 1);
		prize2Container.setTag(R.id.tag_first, 2);
		prize3Container.setTag(R.id.tag_first, 3);
		prize4Container.setTag(R.id.tag_first, 4);
		prize5Container.setTag(R.id.tag_first, 5);
		prize6Container.setTag(R.id.tag_first, 6);
		prize7Container.setTag(R.id.tag_first, 7);
		prize8Container.setTag(R.id.tag_first, 8);

		// The load runs last so every view it writes to is already bound.
		loadLotterySettings();
	}

	private void loadLotterySettings() {
		// With no phone this returns before any dialog or request, so the screen keeps its empty
		// slots and default values.
		if (TextUtils.isEmpty(userConfig.phone)) {
			return;
		}
		showLoadingDialog(activity, getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(userConfig.phone)) {
			params.put("trader_phone", userConfig.phone);
		}
		// trader_order is sent only after it is known, for example after an earlier load stored
		// it.
		if (!TextUtils.isEmpty(userConfig.trader_order)) {
			params.put("trader_order", userConfig.trader_order);
		}
		ApiClient.postWithParams("lotteryset", "traderset", params,
				new ApiClient.ApiCallback() {

					@Override
					public void onSuccess(String data) {
						// Non-200 codes are dropped without a message; a failed request closes
						// the loading dialog and shows a toast.
						dismissLoadingDialog();
						try {
							// The code is checked before the Gson mapping, so only a response
							// whose code is 200 reaches applySettings.
							JSONObject objSons = new JSONObject(data);
							int code = objSons.getInt("code");
							if (code == 200) {
								Lotter_SetBean lotter_setBean = gson.fromJson(data,
										Lotter_SetBean.class);// 获得元数据
								Lotter_SetBean.DataBean dataBean = lotter_setBean
										.getData();

								applySettings(dataBean);

							}
						} catch (JSONException e) {
							// A malformed body is only logged; the loading dialog has already been
							// dismissed above.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Call arg0, Exception arg1, int arg2) {
						dismissLoadingDialog();
						showToast("网络连接失败，请稍后重试");
					}
				});

	}

	// 应用设置信息（开关、限制次数、抽奖积分、不抽奖距离、抽奖规则、奖品信息）
	private void applySettings(Lotter_SetBean.DataBean setting) {
		activityId = setting.getId();
		// 抽奖功能状态
		String status = setting.getStatus();
		// A null or empty status leaves the toggle unchanged. Any value other than "1", such as
		// "0", switches it off.
		if (!TextUtils.isEmpty(status)) {
			if (status.equals("1")) {
				// 开启抽奖
				luckEnabled = true;
				pickImage.setSelected(true);
			} else {
				// 关闭抽奖
				luckEnabled = false;
				pickImage.setSelected(false);
			}
		}

		// If the server returns no trader_order, the stored value becomes empty and later requests
		// omit that parameter.
		userConfig.trader_order = setting.getTrader_order();

		// 限制次数
		limitTimesEdit.setText(setting.getLimit_num());
		// 抽奖积分
		scoreEdit.setText(setting.getLottery_socre());
		// 不抽奖距离
		distanceEdit.setText(setting.getLimit_distance());

		// 抽奖规则
		ruleText = setting.getRule_text();
		ruleEdit.setText(setting.getRule_text());

		// 已设置的奖品
		prizes = setting.getPrize();
		// showPrizes only fills slots and never hides one, so a slot emptied on the server stays
		// visible until resetPrizeSlot clears it.
		if (prizes != null && prizes.size() > 0) {
			showPrizes(prizes);
		}

	}

	// 展示已设置的奖品
	private void showPrizes(List<Lotter_SetBean.DataBean.PrizeBean> list) {
		// For each prize, its position string picks the slot. A null, empty or unmatched position
		// such as "9" is skipped. If two prizes share a position, the later one overwrites the
		// image, name and id.
		for (Lotter_SetBean.DataBean.PrizeBean result : list) {
			String position = result.getPosition();
			if (!TextUtils.isEmpty(position)) {
				switch (position) {
				// 位置1
				case "1":
					// 暂无设置提示
					emptyHint1.setVisibility(View.GONE);
					// 奖品内容
					prize1Layout.setVisibility(View.VISIBLE);
					// 奖品图片
					ImageLoader.loadRoundedImageCached(activity,
							result.getIcon(), prize1Image, 12);
					// 奖品名称
					prize1Name.setText(result.getName());
					// goodsId
					prize1Container.setTag(R.id.tag_second, result.getId());
					break;
				// 位置2
				case "2":
					// 暂无设置提示
					emptyHint2.setVisibility(View.GONE);
					// 奖品内容
					prize2Layout.setVisibility(View.VISIBLE);
					// 奖品图片
					ImageLoader.loadRoundedImageCached(activity,
							result.getIcon(), prize2Image, 12);
					// 奖品名称
					prize2Name.setText(result.getName());
					// goodsId
					prize2Container.setTag(R.id.tag_second, result.getId());
					break;
				// 位置3
				case "3":
					// 暂无设置提示
					emptyHint3.setVisibility(View.GONE);
					// 奖品内容
					prize3Layout.setVisibility(View.VISIBLE);
					// 奖品图片
					ImageLoader.loadRoundedImageCached(activity,
							result.getIcon(), prize3Image, 12);
					// 奖品名称
					prize3Name.setText(result.getName());
					// goodsId
					prize3Container.setTag(R.id.tag_second, result.getId());
					break;
				// 位置4
				case "4":
					// 暂无设置提示
					emptyHint4.setVisibility(View.GONE);
					// 奖品内容
					prize4Layout.setVisibility(View.VISIBLE);
					// 奖品图片
					ImageLoader.loadRoundedImageCached(activity,
							result.getIcon(), prize4Image, 12);
					// 奖品名称
					prize4Name.setText(result.getName());
					// goodsId
					prize4Container.setTag(R.id.tag_second, result.getId());
					break;
				// 位置5
				case "5":
					// 暂无设置提示
					emptyHint5.setVisibility(View.GONE);
					// 奖品内容
					prize5Layout.setVisibility(View.VISIBLE);
					// 奖品图片
					ImageLoader.loadRoundedImageCached(activity,
							result.getIcon(), prize5Image, 12);
					// 奖品名称
					prize5Name.setText(result.getName());
					// goodsId
					prize5Container.setTag(R.id.tag_second, result.getId());
					break;
				// 位置6
				case "6":
					// 暂无设置提示
					emptyHint6.setVisibility(View.GONE);
					// 奖品内容
					prize6Layout.setVisibility(View.VISIBLE);
					// 奖品图片
					ImageLoader.loadRoundedImageCached(activity,
							result.getIcon(), prize6Image, 12);
					// 奖品名称
					prize6Name.setText(result.getName());
					// goodsId
					prize6Container.setTag(R.id.tag_second, result.getId());
					break;
				// 位置7
				case "7":
					// 暂无设置提示
					emptyHint7.setVisibility(View.GONE);
					// 奖品内容
					prize7Layout.setVisibility(View.VISIBLE);
					// 奖品图片
					ImageLoader.loadRoundedImageCached(activity,
							result.getIcon(), prize7Image, 12);
					// 奖品名称
					prize7Name.setText(result.getName());
					// goodsId
					prize7Container.setTag(R.id.tag_second, result.getId());
					break;
				// 位置8
				case "8":
					// 暂无设置提示
					emptyHint8.setVisibility(View.GONE);
					// 奖品内容
					prize8Layout.setVisibility(View.VISIBLE);
					// 奖品图片
					ImageLoader.loadRoundedImageCached(activity,
							result.getIcon(), prize8Image, 12);
					// 奖品名称
					prize8Name.setText(result.getName());
					// goodsId
					prize8Container.setTag(R.id.tag_second, result.getId());
					break;
				}
			}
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
		// Every branch ends the switch, and view ids that are not listed are ignored.
		switch (v.getId()) {
		// 返回
		case R.id.img_back:
			finish();
			break;
		// 点击开启抽奖
		case R.id.img_pick:
			// The toggle only changes local state; the server learns the new value only when Done
			// triggers saveSettings.
			if (luckEnabled) {
				pickImage.setSelected(false);
			} else {
				pickImage.setSelected(true);
			}
			luckEnabled = !luckEnabled;
			break;
		// 完成，保存抽奖设置
		case R.id.tx_ok:
			String times = limitTimesEdit.getText().toString();
			String score = scoreEdit.getText().toString();
			// distance and ruleText go into fields rather than parameters because saveSettings
			// reads them from there.
			distance = distanceEdit.getText().toString();
			ruleText = ruleEdit.getText().toString();
			// Only emptiness is checked, so times and score are required while distance and rule
			// are optional. Non-numeric text is passed through as typed.
			if (TextUtils.isEmpty(times)) {
				showToast("请设置限制抽奖次数");
				break;
			}
			if (TextUtils.isEmpty(score)) {
				showToast("请设置每次抽奖消耗积分");
				break;
			}
			saveSettings(times, score);
			break;
		// 扫码
		case R.id.sm_img:
			showScanChoice();
			break;
		// 添加奖品
		case R.id.tx_add:
			// Adding sends only "act_id", without goods_id or position extras; activityId is null
			// if no load has succeeded.
			startActivityForResult(new Intent(activity,
					Lottery_Goods_Activity.class).putExtra("act_id",
					activityId), 1);
			break;
		// 奖品详情（统一编辑）
		case R.id.rel_1:
		case R.id.rel_2:
		case R.id.rel_3:
		case R.id.rel_4:
		case R.id.rel_5:
		case R.id.rel_6:
		case R.id.rel_7:
		case R.id.rel_8:
			// For a slot never filled, goodsId is null; after a deletion it is "". Either value is
			// forwarded as "goods_id".
			int position = (Integer) v.getTag(R.id.tag_first);
			String goodsId = (String) v.getTag(R.id.tag_second);
			startActivityForResult(new Intent(activity,
					Lottery_Goods_Activity.class).putExtra("act_id", activityId)
					.putExtra("goods_id", goodsId).putExtra("position",
							position), 1);

			break;

		}
	}

	/**
	 * Offers two ways to scan. Both open CaptureActivity with request code 1, and the second also
	 * passes Is_Pic=true. The cancel choice only closes the dialog.
	 */
	private void showScanChoice() {
		final HintDialog dialog = new HintDialog(activity);
		// Outside touches do not dismiss the dialog, so the user must pick one of its three
		// actions.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setText1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent intent = new Intent(activity, CaptureActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		dialog.setText2Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent intent = new Intent(activity, CaptureActivity.class)
						.putExtra("Is_Pic", true);
				startActivityForResult(intent, 1);
			}
		});
		dialog.show();
	}

	// 核销扫码到的单号
	private void verifyScannedOrder(String orderSn) {
		// Sends the scanned order number as "order_sn" and reports the outcome in a confirm
		// dialog, prefixed by the sm_sc string for code 200 or sm_file otherwise.
		showLoadingDialog(activity, getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		params.put("order_sn", orderSn);
		ApiClient.postWithParams("lotteryset", "traderscan", params,
				new ApiClient.ApiCallback() {

					@Override
					public void onSuccess(String data) {
						dismissLoadingDialog();
						try {
							JSONObject objSons = new JSONObject(data);
							// If "msg" is missing, getString throws here, so neither confirm
							// dialog is shown.
							showToast(objSons.getString("msg"));
							if (objSons.getInt("code") == 200) {
								showConfirmDialog(
										activity,
										getString(R.string.sm_sc)
												+ objSons.getString("msg"));
							} else {
								showConfirmDialog(
										activity,
										getString(R.string.sm_file)
												+ objSons.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Call arg0, Exception arg1, int arg2) {
						dismissLoadingDialog();
						// On a network failure the confirm dialog uses the sm_file prefix with a
						// fixed network message.
						showConfirmDialog(activity, getString(R.string.sm_file)
								+ "网络连接失败，请稍后重试");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is shared by the goods editor and the scanner, so the result code decides
		// the branch. RESULT_OK reloads, -2 means a prize was deleted, and 161 carries a scan
		// result.
		if (requestCode == 1) {
			// 编辑奖品返回
			if (resultCode == RESULT_OK) {
				// 刷新抽奖设置
				loadLotterySettings();
				// 删除奖品返回
			} else if (resultCode == -2) {
				// If the extra is absent, slot 1 is the default.
				int position = data.getIntExtra("position_del", 1);
				resetPrizeSlot(position);
				// 扫码返回
			} else if (resultCode == 161) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("qr_scan_result");
				// An empty scan result is reported with the sm_err toast and never sent to the
				// server.
				if (!TextUtils.isEmpty(scanResult)) {
					showToast(getString(R.string.sm_suc));
					verifyScannedOrder(scanResult);
				} else {
					showToast(getString(R.string.sm_err));
				}
			}
		}
	}

	// 删除奖品后重置奖品显示
	private void resetPrizeSlot(int position) {
		// A position outside 1 to 8 matches no case, but the reload below still runs.
		switch (position) {
		case 1:
			emptyHint1.setVisibility(View.VISIBLE);
			prize1Layout.setVisibility(View.GONE);
			// Storing "" replaces the old prize id, so a later tap on this slot opens the editor
			// with an empty goods_id.
			prize1Container.setTag(R.id.tag_second, "");
			break;

		case 2:
			emptyHint2.setVisibility(View.VISIBLE);
			prize2Layout.setVisibility(View.GONE);
			prize2Container.setTag(R.id.tag_second, "");
			break;

		case 3:
			emptyHint3.setVisibility(View.VISIBLE);
			prize3Layout.setVisibility(View.GONE);
			prize3Container.setTag(R.id.tag_second, "");
			break;

		case 4:
			emptyHint4.setVisibility(View.VISIBLE);
			prize4Layout.setVisibility(View.GONE);
			prize4Container.setTag(R.id.tag_second, "");
			break;

		case 5:
			emptyHint5.setVisibility(View.VISIBLE);
			prize5Layout.setVisibility(View.GONE);
			prize5Container.setTag(R.id.tag_second, "");
			break;

		case 6:
			emptyHint6.setVisibility(View.VISIBLE);
			prize6Layout.setVisibility(View.GONE);
			prize6Container.setTag(R.id.tag_second, "");
			break;

		case 7:
			emptyHint7.setVisibility(View.VISIBLE);
			prize7Layout.setVisibility(View.GONE);
			prize7Container.setTag(R.id.tag_second, "");
			break;

		case 8:
			emptyHint8.setVisibility(View.VISIBLE);
			prize8Layout.setVisibility(View.GONE);
			prize8Container.setTag(R.id.tag_second, "");
			break;
		}
		// 刷新抽奖设置
		loadLotterySettings();
	}

	// 完成，提交设置
	private void saveSettings(String times, String score) {
		// This uses the same phone gate as loadLotterySettings. limit_num and lottery_socre are
		// sent every time, while limit_distance and rule_text are sent only when non-empty. For
		// example, with the toggle off and the distance cleared, the request carries status "0"
		// and has no limit_distance key.
		if (TextUtils.isEmpty(userConfig.phone)) {
			return;
		}
		showLoadingDialog(activity, getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(userConfig.phone)) {
			params.put("trader_phone", userConfig.phone);
		}
		if (!TextUtils.isEmpty(userConfig.trader_order)) {
			params.put("trader_order", userConfig.trader_order);
		}
		params.put("limit_num", times);// 限制次数
		params.put("lottery_socre", score);// 抽奖积分
		if (!TextUtils.isEmpty(distance)) {
			params.put("limit_distance", distance);// 距离不抽奖
		}
		if (luckEnabled) {
			params.put("status", "1");// 开启抽奖
		} else {
			params.put("status", "0");// 关闭抽奖
		}
		if (!TextUtils.isEmpty(ruleText)) {
			params.put("rule_text", ruleText);// 抽奖规则
		}
		// On success only the server's msg is toasted; the code is not checked and the settings
		// are not reloaded.
		ApiClient.postWithParams("lotteryset", "tradersave", params,
				new ApiClient.ApiCallback() {

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject objSons = new JSONObject(data);
							showToast(objSons.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The dialog is dismissed after the toast even when parsing fails; a
						// failed request also dismisses it.
						dismissLoadingDialog();
					}

					@Override
					public void onFailure(Call arg0, Exception arg1, int arg2) {
						dismissLoadingDialog();
						showToast("保存失败，请检查网络后重试");
					}
				});
	}

	@Override
	public void onRefresh() {
		// A swipe made while a refresh is still running is ignored until the flag is cleared.
		if (!refreshing) {
			refreshing = true;
			// Without a network, the spinner stops at once and no request is made.
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				refreshLayout.setRefreshing(false);
				refreshing = false;
				return;
			}
			// 刷新
			loadLotterySettings();
			// The spinner is hidden after a fixed 1500 ms whether or not the request has finished.
			// It also runs when loadLotterySettings returned early because the phone is empty.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshLayout.setRefreshing(false);
					refreshing = false;
				}
			}, 1500);
		}

	}

}
