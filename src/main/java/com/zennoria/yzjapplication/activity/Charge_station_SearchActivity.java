/*
 * Finds places for charging stations: text typed in the search field is sent to the Tencent
 * suggestion search, and the results appear in a drop-down popup under a divider view. The
 * activity itself is the response listener, so onSuccess receives every suggestion result and
 * either refreshes the open popup or opens a new one. Picking a suggestion writes its title back
 * into the field and sends a "charge_Search" broadcast with its coordinates and address. The page
 * area holds a single tab with a Charge_Station_Locat_Fragment.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.adapter.StationAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.Charge_Station_Locat_Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电站搜索
 */
public class Charge_station_SearchActivity extends BaseActivity implements HttpResponseListener, TencentLocationListener {
	@Override
	protected int getLayoutId() {
		thisActivity = this;
		return R.layout.charge_search_lay;
	}

	@Override
	protected void initViews() {
		((ImageView) getView(R.id.img_back)).setOnClickListener(this);
		// Every change to this field goes through the TextWatcher below; only searchMode 0 sends
		// requests.
		searchEdit = (EditText) getView(R.id.edit_search);
		searchEdit.setFocusable(true);
		searchButton = (TextView) getView(R.id.tx_search);
		searchButton.setOnClickListener(this);
		tabLayout = (TabLayout) getView(R.id.tabs_lay);
		viewPager = (ViewPager) getView(R.id.view_page);
		lineView = getView(R.id.view_line);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (searchMode == 0) {
					if (!TextUtils.isEmpty(s)) {
						// Repeated text is skipped; a picked suggestion sets lastKeyword before
						// setText, so that change sends no request.
						if (!lastKeyword.equals(s.toString())) {
							lastKeyword = s.toString();
							// Old suggestions are cleared before each new request.
							suggestions.clear();
							if (suggestionAdapter != null) {
								suggestionAdapter.notifyDataSetChanged();
							}
							searchSuggestions(lastKeyword);
						}
					} else {
						if (suggestPopup != null) {
							suggestPopup.dismiss();
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setupTabs();
	}

	/**
	 * Builds one tab titled gas_station_locat holding one fragment.
	 */
	private void setupTabs() {
		tabTitles.add(getString(R.string.gas_station_locat));
		List<android.support.v4.app.Fragment> fragmentList = new ArrayList<android.support.v4.app.Fragment>();
		android.support.v4.app.Fragment cslf = new Charge_Station_Locat_Fragment();
		fragmentList.add(cslf);
		setupPager(tabTitles, fragmentList);
	}

	private void setupPager(List<String> titles, List<android.support.v4.app.Fragment> list) {
		// The adapter is created only once; later calls just refresh it with the lists it already
		// holds.
		if (pagerAdapter == null) {
			pagerAdapter = new Material_PagerAdapter(
					getSupportFragmentManager(), titles, list);
			viewPager.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setupWithViewPager(viewPager);
		// The keyboard call is posted to run 500 ms after setup.
		searchEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleSoftInput(searchEdit, false);
			}
		}, 500);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				// Closes the keyboard and any open popup before the screen finishes.
				toggleSoftInput(searchEdit, true);
				if (suggestPopup != null) {
					suggestPopup.dismiss();
				}
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the popup does not stay attached to a destroyed window.
		if (suggestPopup != null) {
			suggestPopup.dismiss();
		}

	}

	@Override
	public void onSuccess(int i, BaseObject baseObject) {
		// Safe to cast because this listener is only passed to suggestion requests.
		SuggestionResultObject res = (SuggestionResultObject) baseObject;
		// Each response replaces the previous results in this list.
		suggestions.clear();
		// A response is not matched to the keyword that caused it, so whichever reply arrives last
		// fills the list.
		if (res.data != null) {
			for (SuggestionResultObject.SuggestionData da : res.data) {
				suggestions.add(da);
			}
		}
		// With no results, or once the screen is closing, the popup is not opened.
		if (suggestions.size() > 0) {
			// An open popup is refreshed in place; otherwise a new one is shown unless the
			// activity is finishing.
			if (suggestPopup != null && suggestPopup.isShowing()) {
				if (suggestionAdapter != null) {
					suggestionAdapter.setStations(suggestions);
					suggestionAdapter.notifyDataSetChanged();
				}
			} else if (!isFinishing()) {
				showSuggestPopup(thisActivity, lineView, suggestions);
			}
		}
	}

	/**
	 * Failures are ignored; the list was already emptied when the request was sent.
	 */
	@Override
	public void onFailure(int i, String s, Throwable throwable) {

	}

	private EditText searchEdit;
	private TextView searchButton;

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private View lineView;
	private Material_PagerAdapter pagerAdapter;
	private List<String> tabTitles = new ArrayList<String>();

	//搜索建议
	private String lastKeyword = "";
	/**
	 * Created with each new popup and reused by onSuccess to refresh the open one.
	 */
	private StationAdapter suggestionAdapter;
	//搜索建议弹出窗口
	private PopupWindow suggestPopup;
	//搜索建议
	private List<SuggestionResultObject.SuggestionData> suggestions = new ArrayList<SuggestionResultObject.SuggestionData>();
	//模式，为0时输入内容会请求搜索建议
	private int searchMode = 0;
	//点选的标题
	private String selectedTitle = "";
	/**
	 * Holds a keyword value, initially empty.
	 */
	private String tempKeyword = "";
	private Charge_station_SearchActivity thisActivity;

	/**
	 * @param context
	 * @param v       pop相对于的view
	 * @param list    搜索建议列表
	 */
	public void showSuggestPopup(Context context, View v, final List<SuggestionResultObject.SuggestionData> list) {

		// Returns early while a popup is showing, so at most one is shown at a time. The list
		// passed in is the shared suggestions list, so item positions follow later refreshes.
		if (suggestPopup != null && suggestPopup.isShowing()) {
			return;
		}

		LinearLayout lin_ = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.station_locat_lay, null);
		ListView l = (ListView) lin_.findViewById(R.id.list_locat);

		suggestionAdapter = new StationAdapter(context);
		suggestionAdapter.setStations(list);
		l.setAdapter(suggestionAdapter);
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				SuggestionResultObject.SuggestionData location = list.get(position);
				if (location != null) {
					Location l = location.location;
					float lat = l.lat;
					float lng = l.lng;
					String addr = location.address;
					// lastKeyword is updated before setText so the watcher sees equal text and
					// sends no new request.
					toggleSoftInput(searchEdit, true);
					selectedTitle = location.title;
					lastKeyword = location.title;
					searchEdit.setText(lastKeyword);
					broadcastLocation(lat, lng, addr);
					suggestPopup.dismiss();
				}
			}
		});

		suggestPopup = new PopupWindow(lin_, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		suggestPopup.setOutsideTouchable(true);
		suggestPopup.setBackgroundDrawable(new BitmapDrawable());

		// Lets the keyboard stay usable while the popup is shown, with the window resized to make
		// room.
		suggestPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		suggestPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Shown just below lineView.
		suggestPopup.showAsDropDown(v);

	}

	/**
	 * Creates a new TencentSearch for each query; the result returns to this activity's onSuccess
	 * or onFailure.
	 */
	private void searchSuggestions(String key) {
		SuggestionParam suggestionParam = new SuggestionParam().keyword(key);
		TencentSearch tencentSearch = new TencentSearch(thisActivity);
		tencentSearch.suggestion(suggestionParam, Charge_station_SearchActivity.this);
	}

	/**
	 * Sends a broadcast with action "charge_Search" carrying float "lat" and "lng" extras and an
	 * "address" string for any registered receiver.
	 */
	private void broadcastLocation(float lat, float lng, String locat) {
		Intent intent = new Intent();
		intent.setAction("charge_Search");
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("address", locat);
		sendBroadcast(intent);
	}

    /**
     * Both location callbacks are empty; the activity does nothing with location updates.
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
