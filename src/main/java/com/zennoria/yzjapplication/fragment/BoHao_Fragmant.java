/*
 * Drives the dialer screen: a numeric pad types into an address field, and each change of that
 * text switches the view between the call history list and the address-book matches for the typed
 * digits. A handler owned by the fragment slides the keypad panel out on message 998 and back in
 * on 999, and clears the typed number on 909; touching or tapping the history posts the hide
 * message. At startup a cached JSON preference supplies a scrolling text ad and a banner pager
 * whose dots follow the page and which advances every 6000 ms. A receiver for the "date" action
 * reloads call logs on a background task and then refreshes the history adapter.
 */
package com.zennoria.yzjapplication.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Call_SettingActivity;
import com.zennoria.yzjapplication.activity.RechargeActivity;
import com.zennoria.yzjapplication.adapter.ContactAdapter;
import com.zennoria.yzjapplication.adapter.HistoryCallAdapter;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.ContactBean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.AlwaysMarqueeTextView;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom_phone.AddressText;
import com.zennoria.yzjapplication.custom_phone.CallButton;
import com.zennoria.yzjapplication.custom_phone.EraseButton;
import com.zennoria.yzjapplication.custom_phone.Numpad;
import com.zennoria.yzjapplication.custom_phone.SwipeMenu;
import com.zennoria.yzjapplication.custom_phone.SwipeMenuCreator;
import com.zennoria.yzjapplication.custom_phone.SwipeMenuItem;
import com.zennoria.yzjapplication.custom_phone.SwipeMenuListView;
import com.zennoria.yzjapplication.tools.CallLogResolver;
import com.zennoria.yzjapplication.tools.CallManager;
import com.zennoria.yzjapplication.tools.Contact;
import com.zennoria.yzjapplication.tools.ContactCache;
import com.zennoria.yzjapplication.tools.AddressBookCache;
import com.zennoria.yzjapplication.tools.PreferenceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 拨号fragment
 */
@SuppressLint("InflateParams")
public class BoHao_Fragmant extends BaseLazyFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener, MyAd_ViewPager.OnViewPagerTouchListener, AddressText.TextListener {

	private boolean firstLoad = true;
	/**
	 * Tracks whether the keypad panel is shown. togglePanel reads it to choose the hide or show
	 * message, and only the handler cases change it.
	 */
	private boolean panelVisible = true;
	/**
	 * Makes findViews register the date receiver at most once, and lets unregisterDateReceiver
	 * unregister only what was registered.
	 */
	private boolean receiverRegistered = false;
	public RelativeLayout dialerNum;
	private AlwaysMarqueeTextView mainTitle;
	private MyAd_ViewPager adViewPager;
	private Space_PagerAdapter spacePagerAdapter;
	private RelativeLayout viewPageBg;
	private LinearLayout tagLayout;
	private HistoryCallAdapter historyAdapter;
	private ImageView[] pageIndicators;
	private SwipeMenuListView historyList;
	/**
	 * Holds the list returned by ContactCache. refreshHistory replaces it, and the swipe delete
	 * removes entries from it by row position.
	 */
	private LinkedList<ContactBean> history;
	private Numpad numpad;
	private TextView balanceText,centerMsgText;
	private AddressText addressText;
	private CallButton callButton;
	/**
	 * dialerContacts backs the dialer adapter and onText refills it in place, so the adapter keeps
	 * the same list object. The other two lists are only initialised.
	 */
	private List<Contact> dialerContacts, allContacts, filteredContacts;
	private ListView dialerList;
	private ArrayList<String> pic1List, pic1UrlList,txtList;
	/**
	 * Banner list from the saved JSON. Whether it is non-empty decides if the banner area may be
	 * shown again after the panel or a search has hidden it.
	 */
	private List<Lock_Banner> banners;
	private ContactAdapter dialerAdapter;
	private Brocast dateReceiver;
	private List<String> tabList;
	private TextView selCallTab, selPhoneListTab;
	private RelativeLayout callAllLayout;
	private RelativeLayout contactsListTab;
	private UserConfig userConfig;

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Exceptions are printed and swallowed, so the base handleMessage still runs after
			// every message.
			try {
				switch (msg.what) {
					case 998:
						panelVisible = false;
						Animation logoAnimationShow = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_out);
						dialerNum.startAnimation(logoAnimationShow);
						dialerNum.setVisibility(View.GONE);
						viewPageBg.setVisibility(View.GONE);
						addressText.setVisibility(View.GONE);

						break;
					case 999:
						panelVisible = true;
						Animation logoAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
						dialerNum.startAnimation(logoAnimation);
						dialerNum.setVisibility(View.VISIBLE);

						// The banner area returns only when there are banners, so an empty ad
						// config keeps it hidden.
						if (banners != null && banners.size() > 0) {
							viewPageBg.setVisibility(View.VISIBLE);
						}
						// The address field reappears only while digits are still typed; an empty
						// field stays hidden.
						if (!TextUtils.isEmpty(addressText.getText().toString())) {
							addressText.setVisibility(View.VISIBLE);
						}
						break;
					case 909:
						clearAddress();
						break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}

		;
	};

	@Override
	protected int getLayoutId() {

		// Fetches the shared UserConfig as a side effect of returning the layout id.
		userConfig = UserConfig.instance();

		return R.layout.fragment_bh;
	}

	/**
	 * Posts the hide message when the panel is shown and the show message when it is hidden.
	 * panelVisible only changes once the handler runs, so two quick calls before then both post
	 * the same message.
	 */
	public void togglePanel() {

		if (messageHandler != null) {
			if (panelVisible) {
				messageHandler.sendEmptyMessage(998);
			} else {
				messageHandler.sendEmptyMessage(999);
			}
		}

	}

	@Override
	protected void initRootView(View root) {
		// history must be loaded before findViews, which builds the history adapter from it.
		history = ContactCache.getInstance().getContacts();
		dialerContacts = new ArrayList<>();
		allContacts = new ArrayList<>();
		filteredContacts = new ArrayList<>();
		findViews(root);
	}

	/**
	 * Reloads the list from ContactCache and hands it to the adapter, creating and binding the
	 * adapter first if none exists. HistorySyncTask calls this once a background sync has
	 * finished.
	 */
	public void refreshHistory() {
		history = ContactCache.getInstance().getContacts();
		if (historyAdapter == null) {
			historyAdapter = new HistoryCallAdapter(getActivity(), history);
			historyList.setAdapter(historyAdapter);
		}
		historyAdapter.setContacts(history);

		historyAdapter.notifyDataSetChanged();

	}

	/**
	 * Binds every view and listener. The keypad, call button and erase button all write into the
	 * same AddressText, and its text changes come back through onText.
	 */
	public void findViews(View root) {

		historyList = (SwipeMenuListView) root.findViewById(R.id.historyList);
		mainTitle = (AlwaysMarqueeTextView) root.findViewById(R.id.main_title);
		viewPageBg = (RelativeLayout) root.findViewById(R.id.viewpage_bg);
		adViewPager = (MyAd_ViewPager) root.findViewById(R.id.my_ad_viewpage);
		tagLayout = (LinearLayout) root.findViewById(R.id.ll_tag);

		historyAdapter = new HistoryCallAdapter(getActivity(), history);
		historyList.setAdapter(historyAdapter);
		tabList = new ArrayList<String>();

		selCallTab = (TextView) root.findViewById(R.id.sel_call);
		selPhoneListTab = (TextView) root.findViewById(R.id.sel_phone_list);

		// The call tab starts in the selected state and the phone-list tab does not.
		selCallTab.setSelected(true);
		selPhoneListTab.setSelected(false);
		selCallTab.setOnClickListener(this);
		selPhoneListTab.setOnClickListener(this);

		callAllLayout = (RelativeLayout) root.findViewById(R.id.rel_call_all);

		contactsListTab = (RelativeLayout) root.findViewById(R.id.contacts_list_tab);


		addressText = (AddressText) root.findViewById(R.id.dialerText);
		addressText.setListener(this);
		// initSwipeMenu needs historyList to be found already, and its listeners use the history
		// and historyAdapter fields set above.
		initSwipeMenu();

		numpad = (Numpad) root.findViewById(R.id.dialer_numpad);
		numpad.setAddressWidget(addressText);
		callButton = (CallButton) root.findViewById(R.id.dialer_call);
		callButton.setAddressWidget(addressText);

		EraseButton eraseButton = (EraseButton) root.findViewById(R.id.clean_btn);
		eraseButton.setAddressWidget(addressText);

		ImageView ret_btn = (ImageView) root.findViewById(R.id.img_call_set);
		ret_btn.setOnClickListener(this);

		dialerNum = (RelativeLayout) root.findViewById(R.id.dialer_num);
		balanceText = (TextView) root.findViewById(R.id.balance);
		balanceText.setOnClickListener(this);
		centerMsgText = (TextView) root.findViewById(R.id.center_msg);
		centerMsgText.setOnClickListener(this);
		dialerList = (ListView) root.findViewById(R.id.dialerList);

		// Calls the contact on the clicked row. Positions map straight onto dialerContacts because
		// that list backs the dialer adapter. Any exception from the call is dropped.
		dialerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				try {
					CallManager callManager = new CallManager(getActivity());
					callManager.callOut(dialerContacts.get(position).name, dialerContacts.get(position).num,
							false);
				} catch (Exception e) {
				}

			}
		});
		linTabSel = (LinearLayout) root.findViewById(R.id.lin_tab_sel);
		// MAIN_LOGO holds a cached JSON response. The empty default skips all ad setup, so the
		// title and banner area keep their layout state.
		String logoInfo = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
		if (!TextUtils.isEmpty(logoInfo)) {
			AdBean adBean = new Gson().fromJson(logoInfo, AdBean.class);
			if (adBean != null) {
				AdBean.DataBean dataBean = adBean.getData();
				if (dataBean != null) {

					// A non-empty call_ad shows the scrolling title; otherwise the title is
					// hidden.
					String call_ad = dataBean.getCall_ad();
					if (!TextUtils.isEmpty(call_ad)) {
						mainTitle.setVisibility(View.VISIBLE);
						showCallAd(call_ad);
					} else {

						mainTitle.setVisibility(View.GONE);
					}
					banners = dataBean.getCall_banner();
					// With banners present, this fragment becomes the pager's touch and page
					// listener, so touches pause auto scroll and page changes move the dots.
					if (banners != null && banners.size() > 0) {
						viewPageBg.setVisibility(View.VISIBLE);
						spacePagerAdapter = new Space_PagerAdapter(getActivity());

						adViewPager.setAdapter(spacePagerAdapter);

						adViewPager.setOnViewPagerTouchListener(this);
						adViewPager.addOnPageChangeListener(this);

						showBanners(banners);
					} else {

						viewPageBg.setVisibility(View.GONE);
					}
				}
			}
		}
		// Registers for the "date" action so that a broadcast triggers a call log resync. The flag
		// stops a second registration if views are rebuilt before onDestroyView unregisters.
		if (!receiverRegistered) {
			receiverRegistered = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("date");
			dateReceiver = new Brocast();
			//注册广播
			getActivity().registerReceiver(dateReceiver, intentFilter);
		}
	}

	private LinearLayout linTabSel;

	/**
	 * Sets the text first, then prepareScroll takes the window manager, and only after that does
	 * scrolling start.
	 */
	private void showCallAd(String call_ad) {
		if (mainTitle != null) {
			mainTitle.setText(call_ad);
			mainTitle.prepareScroll(getActivity().getWindowManager());
			mainTitle.startScroll();
		}
	}

	/**
	 * Adds a swipe-to-delete menu to the history rows and makes touching or tapping the history
	 * hide the keypad. Any setup exception is printed and ignored.
	 */
	private void initSwipeMenu() {
		try {

			SwipeMenuCreator creator = new SwipeMenuCreator() {

				// Each history row gets a 90 dp delete button with the delete icon on a red
				// background.
				@Override
				public void create(SwipeMenu menu) {
					// create "open" item
					SwipeMenuItem openItem = new SwipeMenuItem(
							getActivity());
					// set item background
					openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
							0xC9, 0xCE)));
					// set item width
					openItem.setWidth(dpToPx(90));
					// set item title
					openItem.setTitle("Open");
					// set item title fontsize
					openItem.setTitleSize(18);
					// set item title font color
					openItem.setTitleColor(Color.WHITE);

					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getActivity());
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					// set item width
					deleteItem.setWidth(dpToPx(90));
					// set a icon
					deleteItem.setIcon(R.mipmap.ic_delete);
					// add to menu
					menu.addMenuItem(deleteItem);
				}
			};

			// set creator
			historyList.setMenuCreator(creator);

			// A swipe delete removes the row only after CallLogResolver reports that the call logs
			// for that number were deleted. The menu position is the same index in history as in
			// the adapter.
			historyList
					.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
						@Override
						public void onMenuItemClick(int position, SwipeMenu menu, int index) {

							ContactBean contactBean = history.get
									(position);
							CallLogResolver callLogResolver = new CallLogResolver(getActivity());

							if (callLogResolver.deleteCallLogsByNumber(contactBean.contactNumber)) {
								history.remove(position);
								historyAdapter.notifyDataSetChanged();
							}
						}
					});

			// Tapping a history row calls that contact, then posts 998 to slide the keypad away.
			historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
				                        int position, long id) {
					ContactBean contactBean = history.get
							(position);
					CallManager callManager = new CallManager(getActivity());
					callManager.callOut(contactBean.contactName, contactBean.contactNumber,
							false);

					messageHandler.sendEmptyMessage(998);
				}
			});

			// Any touch on the list while the keypad is visible hides it. Returning false lets the
			// list still scroll, swipe and take clicks.
			historyList.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (dialerNum.getVisibility() == View.VISIBLE) {
						messageHandler.sendEmptyMessage(998);
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 90 dp on a screen with density 2.0 gives 180 px.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(1, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Unregisters the date receiver along with the view, matching the registration made in
	 * findViews.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterDateReceiver();
	}

	/**
	 * Clears the flag before unregistering. An IllegalArgumentException for a receiver that is not
	 * registered is ignored.
	 */
	private void unregisterDateReceiver() {
		if (receiverRegistered && dateReceiver != null) {
			try {
				receiverRegistered = false;
				getActivity().unregisterReceiver(dateReceiver);
			} catch (IllegalArgumentException e) {

			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onText(String address) {
		if (address != null && !"".equals(address)) {
			// Refilled in place, so the adapter bound to this list sees the new results.
			dialerContacts.clear();
			dialerContacts.addAll(AddressBookCache.getInstance().searchContacts(address));


			historyList.setVisibility(View.GONE);
			dialerList.setVisibility(View.VISIBLE);
			viewPageBg.setVisibility(View.GONE);
			refreshDialerList();
			if (addressText != null) {
				addressText.setVisibility(View.VISIBLE);
			}

		} else {
			historyList.setVisibility(View.VISIBLE);
			dialerList.setVisibility(View.GONE);
			if (banners != null && banners.size() > 0) {
				viewPageBg.setVisibility(View.VISIBLE);
			}
			if (addressText != null) {
				addressText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates the adapter on first use. Later calls use notifyDataSetInvalidated, so the list
	 * redraws from the refilled dialerContacts.
	 */
	public void refreshDialerList() {
		if (dialerAdapter == null) {
			dialerAdapter = new ContactAdapter(getActivity(), dialerContacts);
			dialerList.setAdapter(dialerAdapter);
		} else {
			dialerAdapter.notifyDataSetInvalidated();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {


			// Taps on the balance are accepted but do nothing.
			case R.id.balance:
				break;
			case R.id.center_msg:

				// Opens the recharge screen with the hf extra set to true.
				startActivity(new Intent(getActivity(),RechargeActivity.class).putExtra("hf",true));
				break;

			case R.id.img_call_set:
				startActivity(new Intent(getActivity(), Call_SettingActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		// Each resume clears any typed number and posts 999 so the keypad shows again.
		clearAddress();

		messageHandler.sendEmptyMessage(999);


		super.onResume();
	}

	/**
	 * Empties and hides the address field. The null check covers calls made before findViews has
	 * assigned the field.
	 */
	public void clearAddress() {
		if (addressText != null) {
			addressText.setText("");
			addressText.setVisibility(View.GONE);
		}
	}

	/**
	 * True while the banner pager reports a touch; autoScrollTask skips advancing while it is set.
	 */
	private boolean touching;

	@Override
	public void onTouchStateChanged(boolean touching) {
		this.touching = touching;
		if (autoScrollTask != null) {
			if (this.touching) {
				handler.removeCallbacks(autoScrollTask);
			} else {
				handler.postDelayed(autoScrollTask, 6000);
			}
		}
	}


	/**
	 * 自动播放配置
	 */
	private Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {

			if (!touching) {
				int currentItem = adViewPager.getCurrentItem();

				// Moves one page forward with animation. The index keeps growing, and
				// onPageSelected maps it back onto a dot with a modulo.
				adViewPager.setCurrentItem(currentItem + 1, true);
			}
			// Removing its own pending callbacks before reposting keeps at most one queued run,
			// whether or not a page was advanced.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 6000);

		}
	};

	/**
	 * 广告展示
	 *
	 * @param banners 展示广告列表
	 */
	private void showBanners(List<Lock_Banner> banners) {
		// Splits each banner into parallel image, link and text lists at matching indexes for the
		// pager adapter.
		pic1List = new ArrayList<>();
		pic1UrlList = new ArrayList<>();
		txtList=new ArrayList<>();
		for (Lock_Banner banner : banners
				) {
			pic1List.add(banner.getPic1());
			pic1UrlList.add(banner.getPic1_url());
			txtList.add(banner.getTxt1());
		}

		if (pic1List.size() > 0) {
			if (spacePagerAdapter != null) {
				spacePagerAdapter.setData(pic1List, pic1UrlList,txtList);
				spacePagerAdapter.notifyDataSetChanged();
			}
			// Old dots are cleared before new ones are made, so repeated calls do not stack
			// indicators.
			tagLayout.removeAllViews();

			// Dots and auto scroll are set up only for two or more images, so a single banner
			// stays still with no dots.
			if (pic1List.size() > 1) {
				createPageIndicators(pic1List.size());
				if (handler != null) {
					handler.postDelayed(autoScrollTask, 6000);
				}
			}
		}
	}


	/**
	 * 底部ViewPageIndicator 圆点创建
	 *
	 * @param count
	 */
	private void createPageIndicators(int count) {
		// Builds count dots of 40 by 40 px with 10 px padding, with the first one selected, and
		// keeps them for onPageSelected to update.
		pageIndicators = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getActivity());
			if (i == 0) {
				imageView.setImageResource(R.mipmap.page_point_selected);
			} else {
				imageView.setImageResource(R.mipmap.page_point_normal);
			}
			imageView.setPadding(10, 10, 10, 10);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));


			pageIndicators[i] = imageView;
			tagLayout.addView(imageView);
		}
	}

	@Override
	public void onDestroy() {
		// Stops auto scroll so the runnable does not keep reposting itself after the fragment is
		// destroyed.
		if (handler != null && autoScrollTask != null) {
			handler.removeCallbacks(autoScrollTask);
		}
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Returns early when no dots or images exist, as with a single banner.
		if (pageIndicators == null) {
			return;
		}
		if (pic1List == null || pic1List.size() == 0) {
			return;
		}

		// For example, position 7 with 3 images gives 7 % 3 = 1, so the second dot is selected and
		// all the others get the normal image.
		int relPosition = position % pic1List.size();

		for (int i = 0; i < pageIndicators.length; i++) {
			if (i == relPosition) {
				pageIndicators[i].setImageResource(R.mipmap.page_point_selected);
			} else {
				pageIndicators[i].setImageResource(R.mipmap.page_point_normal);
			}
		}
	}

	public class Brocast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each "date" broadcast starts a new HistorySyncTask.
			if (intent.getAction().equals("date")) {
				HistorySyncTask historySyncTask = new HistorySyncTask();
				historySyncTask.execute();
			}
		}
	}

	/**
	 * Reads all call logs into ContactCache on a background thread, then refreshes the history
	 * list on the main thread. The String result is always null and is not read.
	 */
	public class HistorySyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return syncRecords(params);
		}

		@Override
		protected void onPostExecute(String s) {
			onSyncDone(s);
		}


		protected String syncRecords(String... params) {
			CallLogResolver callLogResolver = new CallLogResolver(getActivity());
			ContactCache.getInstance().setContacts(callLogResolver.queryAllCallLogs());
			return null;
		}


		protected void onSyncDone(String result) {
			refreshHistory();
		}
	}

}
