/*
 * Shows a browsing page built from one signed GET to a home endpoint, sent again on every resume.
 * The path uses ad for a user with a token and adv without one. A 200 reply fills a grid of recent
 * records and, only the first time a non-empty list arrives, a tabbed pager of child fragments; a
 * 401 reply goes to login. Tapping a record opens its link in a web view when the network is up,
 * and the clear text posts a delete request and hides the record row on success.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.New_WebViewActivity;
import com.zennoria.yzjapplication.adapter.Brands_PagerAdapter;
import com.zennoria.yzjapplication.adapter.BrandAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.BrandsBean;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 上网Fragment
 */
public class BrandsFragment extends BaseLazyFragment implements View.OnClickListener {


	/**
	 * Created once and reused; showHistory fills it from the display on every call.
	 */
	private DisplayMetrics metrics;
	/**
	 * Latest records from the server. The grid click listener reads this field at tap time, so
	 * positions follow the most recent reply.
	 */
	private List<BrandsBean.RecordBean> recordList;

	private BrandAdapter brandAdapter;
	private LinearLayout historyLayout;
	private GridView historyGrid;
	private Brands_PagerAdapter brandsPagerAdapter;
	private TabLayout tabLayout;
	private ViewPager pagerView;
	private ViewPager adPager;
	private ViewPagerIndicator adIndicator;
	private UserConfig userConfig;
	private Gson gson;

	/**
	 * Set once the tab pager is built, so later resumes update the records but leave the tabs
	 * unchanged.
	 */
	private boolean adLoaded;
	/**
	 * Path segment and sign prefix, either ad or adv, chosen from whether a token is present.
	 */
	private String adType;

	@Override
	protected void initRootView(View contentView) {
		userConfig = UserConfig.instance();
		gson = new Gson();
		historyGrid = (GridView) contentView.findViewById(R.id.brands_his_gridview);
		tabLayout = (TabLayout) contentView.findViewById(R.id.tabs_lay);
		pagerView = (ViewPager) contentView.findViewById(R.id.all_found_page);
		historyLayout = (LinearLayout) contentView.findViewById(R.id.lin_history);
		adPager = (ViewPager) contentView.findViewById(R.id.ad_viewpage);
		adIndicator = (ViewPagerIndicator) contentView.findViewById(R.id.indicator_line);
		TextView clearHistoryText = (TextView) contentView.findViewById(R.id.tx_clean);
		clearHistoryText.setOnClickListener(this);
	}

	private List<Fragment> childFragments = new ArrayList<>();
	@Override
	protected int getLayoutId() {
		return R.layout.brands_frag;
	}

	@Override
	public void onResume() {
		super.onResume();

		// An empty token picks adv and any token picks ad. The choice is made again on each
		// resume, so logging in or out changes the endpoint.
		if (TextUtils.isEmpty(userConfig.token)) {
			adType = "adv";
		} else {
			adType = "ad";
		}
		loadHomeAd();
	}

	private void loadHomeAd() {
		// The sign is the encrypted text of adType, then "home", then the sign key, joined by
		// commas.
		String sign = DesEncryptor.encrypt(adType + ",home," + Configure.sign_key);
		OkHttpUtils
				.get()
				.url(AppConfig.baseUrl + adType + "/home")
				.addParams("sign", sign)
				.addHeader("Authorization", "Bearer " + userConfig.token)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
					}

					@Override
					public void onResponse(String response, int id) {
						// Any parse or view error is dropped and the page stays as it was; network
						// errors are ignored as well.
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 200) {
								BrandsBean brandsBean = gson.fromJson(response, BrandsBean.class);
								BrandsBean.DataBean dataBean = brandsBean.getData();
								if (dataBean != null) {

									recordList = dataBean.getRecord();
									if (recordList != null && recordList.size() > 0) {
										historyLayout.setVisibility(View.VISIBLE);
										showHistory(recordList);
									} else {
										historyLayout.setVisibility(View.GONE);
									}
									if (!adLoaded) {
										List<BrandsBean.DataBean.ListBeanX> list = dataBean.getList();
										if (list != null && list.size() > 0) {
											showPagers(list);
											adLoaded = true;
										}
									}
								}

							} else if (code == 401) {
								navigateToLogin();
							}
						} catch (Exception e) {

						}
					}
				});
	}

	private void showPagers(List<BrandsBean.DataBean.ListBeanX> list) {
		// The first call builds the adapter and binds it to the pager. Later calls notify the
		// existing adapter, and the tabs are rebound to the pager each time.
		if (brandsPagerAdapter == null) {
			brandsPagerAdapter = new Brands_PagerAdapter(getChildFragmentManager(), list);
			pagerView.setAdapter(brandsPagerAdapter);
			pagerView.setOffscreenPageLimit(0);
		} else {

			brandsPagerAdapter.notifyDataSetChanged();
		}
		tabLayout.setupWithViewPager(pagerView);
	}

	private void showHistory(List<BrandsBean.RecordBean> recordList) {
		// Sizes the grid to put every record in one row: width is count × 84 dp and each column is
		// 80 dp. For example, 5 records at density 2.0 give an 840 px wide grid with 160 px
		// columns.
		int count = recordList.size();
		if (metrics == null) {
			metrics = new DisplayMetrics();
		}
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final float density = metrics.density;
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (count * 84 * density), LinearLayout.LayoutParams.FILL_PARENT);
		historyGrid.setLayoutParams(linearParams);
		historyGrid.setColumnWidth((int) (80 * density));
		historyGrid.setHorizontalSpacing(5);
		historyGrid.setStretchMode(GridView.NO_STRETCH);
		historyGrid.setNumColumns(count);
		// Later replies reuse the adapter and pass it the new list.
		if (brandAdapter == null) {
			brandAdapter = new BrandAdapter(getActivity(), recordList);
			historyGrid.setAdapter(brandAdapter);
		} else {
			brandAdapter.setBrands(recordList);
			brandAdapter.notifyDataSetChanged();
		}
		historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				try {

					// Taps do nothing when offline or when no records are loaded, and any
					// exception is dropped.
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						return;
					}

					if (BrandsFragment.this.recordList != null && BrandsFragment.this.recordList.size() > 0) {
						String kernel_url = BrandsFragment.this.recordList.get(position).getPic1_url();
						if (!TextUtils.isEmpty(kernel_url)) {
							startActivity(new Intent(getActivity(), New_WebViewActivity.class).putExtra("url", kernel_url));
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tx_clean:
				deleteRecords();
				break;
			default:
				break;
		}
	}

	private void deleteRecords() {
		// Posts a signed delete of the record history with exchange_gold set to true and shows the
		// server's msg. The record row is hidden only when code is 200. An unreadable reply or a
		// network error shows a retry message.
		OkHttpUtils
				.post()
				.url(AppConfig.baseUrl + "ad" + "/delrecord")
				.addParams("sign", DesEncryptor.encrypt("ad,delrecord," + Configure.sign_key))
				.addParams("exchange_gold", "true")
				.addHeader("Authorization", "Bearer " + userConfig.token)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String result, int id) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							showToast(jsonObject.getString("msg"));
							int code = jsonObject.getInt("code");
							if (code == 200) {
								historyLayout.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							showToast("网络异常，请检查重试...");
						}
					}

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						showToast("网络异常，请检查重试...");
					}
				});
	}
}
