/*
 * Shows the line balance and call fees, and draws charts of spending, call successes and success
 * rate for a chosen time range. initListeners looks up every view, registers this activity as the
 * click listener and makes the first request. On a 200 reply, loadLines refreshes the summary
 * views, writes the balance and fees back into the shared UserConfig, and refills parallel lists
 * that ChartHelper draws. onClick opens another screen, switches the range and reloads, or
 * switches the line chart between lists already loaded. dateType and chartMode remember the
 * current choice, so repeated taps do nothing.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AccountLogBean;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.ChartHelper;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;

/**
 * 线路管理
 */
public class Line_Manager_Activity extends BaseActivity {

	private Line_Manager_Activity activity;
	private UserConfig userConfig;
	private TextView upCallFeeView;
	private TextView callFeeView;
	private TextView balanceView;
	/**
	 * Range code sent as ctype: 1 for the seven-day tab, 2 for last week, 3 for this month. It
	 * starts at 1, so the first request asks for seven days.
	 */
	private String   dateType ="1";
	/**
	 * Which list the line chart shows: 1 spending, 2 call successes, 3 success rate. The same
	 * number is passed to ChartHelper as its mode.
	 */
	private int      chartMode =1;
	private TextView sevenDaysTab;
	private TextView lastWeekTab;
	private TextView monthTab;
	private View     payMoneyTab;
	private View     successTimeTab;
	private View     successPersonTab;
	private TextView payMoneyView;
	private TextView successTimeView;
	private TextView successPersonView;
	private LineChartView   lineChart;
	private ColumnChartView columnChart;
	private String callRate;
	private String callSuccess;
	private String consumeTotal;

	/**
	 * consumeList, rechargeList, successList and rateList hold one value per server entry in reply
	 * order, so index i in each list belongs to the same entry.
	 */
	private List<Float>  consumeList  = new ArrayList<Float>();
	private List<Float>  rechargeList = new ArrayList<Float>();
	private List<Float>  successList  = new ArrayList<Float>();
	private List<Float>  rateList     = new ArrayList<Float>();
	private List<String> dateLabels   = new ArrayList<String>();
	/**
	 * Same order as the three range layouts, so highlightTab can recolour all of them in one pass.
	 */
	private List<TextView> tabViews    = new ArrayList<TextView>();
	/**
	 * Indicator bars under the three metric buttons; showIndicator makes exactly one of them
	 * visible.
	 */
	private List<View>     indicatorViews = new ArrayList<View>();

	@Override
	protected int getLayoutId() {
		activity = this;
		// userConfig is taken here so that onResume and loadLines can read the cached balance,
		// fees and token.
		userConfig = UserConfig.instance();
		return R.layout.line_manager_lay;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each view is written only after it has been looked up. The texts come from UserConfig,
		// which loadLines keeps current, so coming back to this screen shows the last known values
		// without a new request.
		if (balanceView != null) {
			balanceView.setText(userConfig.line_money);
		}
		if (upCallFeeView != null) {
			upCallFeeView.setText(userConfig.up_call_fee);
		}
		if (callFeeView != null) {
			callFeeView.setText(userConfig.call_fee);
		}
	}

	@Override
	protected void initListeners() {
		upCallFeeView = (TextView) findViewById(R.id.tx_line_rate);
		callFeeView = (TextView) findViewById(R.id.tx_line_rate_vip);
		balanceView = (TextView) findViewById(R.id.tx_xl_balance); 

		//---返回按钮
		ImageView backBtn = (ImageView) findViewById(R.id.img_back);
		backBtn.setOnClickListener(this);

		//---当前费率
		LinearLayout llFeeSelf =(LinearLayout) getView(R.id.lin_fee_self);
		LinearLayout llFeeVip =(LinearLayout) getView(R.id.lin_fee_vip);
		llFeeSelf.setOnClickListener(this);
		llFeeVip.setOnClickListener(this);
		
		//---查看余额详情、充值余额
		TextView detailMsgView = (TextView) findViewById(R.id.tx_detail_msg);
		TextView rechargeView = (TextView) findViewById(R.id.tx_recharge);
		detailMsgView.setOnClickListener(this);
		rechargeView.setOnClickListener(this);
		
		// ---时间范围选择:近7天/上周/本月
		LinearLayout lianlay1 = (LinearLayout) findViewById(R.id.lin_sevent_days);
		LinearLayout lianlay2 = (LinearLayout) findViewById(R.id.lng_last_week);
		LinearLayout lianlay3 = (LinearLayout) findViewById(R.id.lin_the_month);
		lianlay1.setOnClickListener(this);
		lianlay2.setOnClickListener(this);
		lianlay3.setOnClickListener(this);
		sevenDaysTab = (TextView) findViewById(R.id.view_sevent_days);
		lastWeekTab = (TextView) findViewById(R.id.view_last_week);
		monthTab = (TextView) findViewById(R.id.view_the_month);
		tabViews.add(sevenDaysTab);
		tabViews.add(lastWeekTab);
		tabViews.add(monthTab);
		
		//---支出,成功通话数，通话成功率
		LinearLayout leftLay = (LinearLayout) findViewById(R.id.lin_pay_money);
		LinearLayout midLay  = (LinearLayout) findViewById(R.id.lin_success_time);
		LinearLayout rightLay= (LinearLayout) findViewById(R.id.lin_suc_persone);
		leftLay.setOnClickListener(this);
		midLay .setOnClickListener(this);
		rightLay.setOnClickListener(this);
		payMoneyView     = (TextView) findViewById(R.id.tx_pay_money);
		successTimeView  = (TextView) findViewById(R.id.tx_success_time);
		successPersonView= (TextView) findViewById(R.id.tx_suc_persone);
		payMoneyTab      = findViewById(R.id.view_pay_money);
		successTimeTab   = findViewById(R.id.view_success_time);
		successPersonTab = findViewById(R.id.view_suc_persone);
		indicatorViews.add(payMoneyTab);
		indicatorViews.add(successTimeTab);
		indicatorViews.add(successPersonTab);
		
		//---折线图、柱状图
		lineChart   = (LineChartView) findViewById(R.id.line_chart);
		columnChart = (ColumnChartView) findViewById(R.id.chart);
		
		// The first load uses the default dateType of 1.
		loadLines();
	}
	
	/**
	 * 获取近期费率的支出、通话成功数、通话成功率、获取折线图的数据
	 */
	private void loadLines() {
		// ctype carries the selected range. sign is the encrypted route name joined with
		// Configure.sign_key, and the bearer token from UserConfig authorises the call.
		OkHttpUtils.post()
		.url(AppConfig.baseUrl +  "call/aline")
		.addParams("ctype", dateType)
		.addParams("exchange_gold","true")
		.addParams("mobile_globle_model", "android")
		.addParams("sign", DesEncryptor.encrypt("call,aline,"+Configure.sign_key))
		.addHeader("Authorization", "Bearer " + userConfig.token)
		.build()
		.execute(new StringCallback() {
			// A network failure leaves every view and list as it was.
			@Override
			public void onError(Call call, Exception e,int id) {
				
			}

			@Override
			public void onResponse(String response,int id) {
				parseCallResponse(response, id);
			}
			public void parseCallResponse(String response,int id) {
				try {
					// Any exception while parsing or filling goes to the empty catch below, and
					// views and lists stay as far as they got. This includes a number that
					// Float.valueOf cannot read.
					AccountLogBean ab = gson.fromJson(response, AccountLogBean.class);
					int code = ab.getCode();
					if (code == 200) {
						// Lists are emptied only on code 200, so a failed or non-200 reply keeps
						// the previous chart data for the metric buttons.
						clearLists();
						
						AccountLogBean.DataCallBean data = ab.getData();
						
						if (data != null) {
							AccountLogBean.InfoBean info = data.getInfo();
							if (info != null) {
								// The balance and both fees go to the screen and into the shared
								// UserConfig, so onResume sees the same values.
								balanceView.setText(info.getLine_money());
								userConfig.line_money = info.getLine_money();
								upCallFeeView.setText(info.getUp_call_fee());
								userConfig.up_call_fee = info.getUp_call_fee();
								callFeeView.setText(info.getCall_fee());
								userConfig.call_fee = info.getCall_fee();
							}
							callRate = data.getCall_rate();
							callSuccess = data.getCall_success();
							consumeTotal = data.getConsume_total();
							// A missing value may arrive as empty or as the text null, and in both
							// cases the previous text stays. The rate gets a percent sign, so 85
							// shows as 85%.
							if (!TextUtils.isEmpty(consumeTotal)&&!consumeTotal.equals("null")) {
								payMoneyView.setText(consumeTotal);
							}
							if (!TextUtils.isEmpty(callSuccess)&&!callSuccess.equals("null")) {
								successTimeView.setText(callSuccess);
							}
							if (!TextUtils.isEmpty(callRate)&&!callRate.equals("null")) {
								successPersonView.setText(callRate+"%");
							}
							List<AccountLogBean.DataCallBean.DataBean> data2 = data.getData();
							// With no entries the lists stay empty after clearLists, and the
							// metric buttons then refuse to switch because each one checks its
							// list size.
							if (data2 != null && data2.size() > 0) {
								fillChartData(data2);
							}
						}
					} else {
						showToast(ab.getMsg());
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	
	
	public void clearLists(){
		consumeList.clear();
		rechargeList.clear();
		successList.clear();
		rateList.clear();
		dateLabels.clear();
	}
	
	private void fillChartData(List<AccountLogBean.DataCallBean.DataBean> data2) {
		// Each string field is parsed with Float.valueOf; for example, a consume of 12.5 adds
		// 12.5f to consumeList.
		for (AccountLogBean.DataCallBean.DataBean item : data2) {
			consumeList.add(Float.valueOf(item.getConsume()));
			rechargeList.add(Float.valueOf(item.getRecharge_money()));
			successList.add(Float.valueOf(item.getCall_success()));
			rateList.add(Float.valueOf(item.getCall_rate()));
			
			String addtime = item.getAddtime();
			if (!TextUtils.isEmpty(addtime)) {
				// The label is the last two characters of addtime, so a value ending in 07 is
				// labelled 07. An item with an empty addtime adds its values but no label.
				String label = addtime.substring(addtime.length() - 2,addtime.length());
				dateLabels.add(label);
			}
		}
		
		if (lineChart != null) {
			// The line chart is redrawn with spending (mode 1), which matches the chartMode that
			// highlightTab sets. The column chart always compares spending with recharge.
			ChartHelper.setupLineChart(lineChart, consumeList, dateLabels,1);
		}
		
		if (columnChart != null) {
			ChartHelper.setupDoubleColumnChart(columnChart, consumeList, rechargeList,dateLabels);
		}
	}
	
	@Override
	public void viewClick(View v) {

	}

	@Override
	public void onClick(View v) {
		// Clicks from every view registered in initListeners arrive here and are matched by id.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.lin_fee_self:
		case R.id.lin_fee_vip:
			navigateTo(Rate_Setting_Activity.class);
			break;
		case R.id.tx_detail_msg:
			navigateTo(Balance_Detail_Activity.class);
			break;
		case R.id.tx_recharge:
			navigateTo(RechargeLine_Activity.class);
			break;
		case R.id.lin_sevent_days:
			// Tapping the range already shown returns at once, so no duplicate request is sent.
			// Otherwise the new range is stored before loadLines reads it, the tab is recoloured,
			// and the indicator goes back to spending because the reload redraws the spending
			// line.
			if (dateType.equals("1")) {
				return;
			}
			dateType ="1";
			loadLines();
			highlightTab(sevenDaysTab);
			showIndicator(payMoneyTab);
			break;
		case R.id.lng_last_week:
			if (dateType.equals("2")) {
				return;
			}
			dateType ="2";
			loadLines();
			highlightTab(lastWeekTab);
			showIndicator(payMoneyTab);
			break;
		case R.id.lin_the_month:
			if (dateType.equals("3")) {
				return;
			}
			dateType ="3";
			loadLines();
			highlightTab(monthTab);
			showIndicator(payMoneyTab);
			break;
		case R.id.lin_pay_money:
			// Metric switches reuse the loaded lists without a request. A switch is skipped when
			// its list is empty, so chartMode and the indicator change only when there is data to
			// draw.
			if (chartMode == 1) {
				return;
			}
			if (consumeList.size() > 0) {
				chartMode = 1;
				ChartHelper.setupLineChart(lineChart, consumeList, dateLabels,1);
				showIndicator(payMoneyTab);
			}
			break;
		case R.id.lin_success_time:
			if (chartMode == 2) {
				return;
			}
			if (successList.size() > 0) {
				chartMode = 2;
				ChartHelper.setupLineChart(lineChart, successList, dateLabels,2);
				showIndicator(successTimeTab);
			}
			break;
		case R.id.lin_suc_persone:
			if (chartMode == 3) {
				return;
			}
			if (rateList.size() > 0) {
				chartMode = 3;
				ChartHelper.setupLineChart(lineChart, rateList, dateLabels,3);
				showIndicator(successPersonTab);
			}
			break;
		default:
			break;
		}
	}
	
	private void highlightTab(TextView textView){
		// Resetting to 1 keeps chartMode in step with the spending line the reload draws, so a
		// later tap on the spending metric is ignored as already shown.
		chartMode =1;
		if (tabViews != null && tabViews.size()> 0) {
			// Compares by equals, so exactly the passed tab turns red3 and the other two turn
			// black.
			for (TextView tab:tabViews) {
				if (textView.equals(tab)) {
					tab.setTextColor(getResources().getColor(R.color.red3));
				}else{
					tab.setTextColor(getResources().getColor(R.color.black));
				}
			}
		}
	}
	
	private void showIndicator(View indicatorView){
		if (indicatorViews != null && indicatorViews.size()> 0) {
			// Shows only the indicator passed in and hides the others with GONE, which also frees
			// their layout space.
			for (View indicator:indicatorViews) {
				if (indicatorView.equals(indicator)) {
					indicator.setVisibility(View.VISIBLE);
				}else{
					indicator.setVisibility(View.GONE);
				}
			}
		}
	}
}
