/*
 * Runs a dialer screen with a recent-calls tab and an address-book tab. Text typed into the
 * address widget reaches onText, which swaps the call history for matches from AddressBookCache
 * and back again, while uiHandler messages slide the number pad in and out and reload lists.
 * prepareContactData fills the contact list, the letter-to-row map and the letter list from one
 * cached array, and the alphabet index touch handler depends on all three. A "date" broadcast
 * rereads the call log into ContactCache on a worker thread and then refreshes history. Stored ad
 * JSON feeds a self-scrolling banner pager, and in test mode the screen asks for a location fix.
 */
package com.zennoria.yzjapplication.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Attention_activity;
import com.zennoria.yzjapplication.activity.Call_LogActivity;
import com.zennoria.yzjapplication.activity.Call_SettingActivity;
import com.zennoria.yzjapplication.activity.ContactDetailActivity;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.RechargeActivity;
import com.zennoria.yzjapplication.adapter.Space_PagerAdapter;
import com.zennoria.yzjapplication.adapter.ContactAdapter;
import com.zennoria.yzjapplication.adapter.PhoneAdapter;
import com.zennoria.yzjapplication.adapter.HistoryCallAdapter;
import com.zennoria.yzjapplication.adapter.AddressBookAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.AdBean;
import com.zennoria.yzjapplication.bean.ContactBean;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.Phone_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.AlwaysMarqueeTextView;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.CallDialog;
import com.zennoria.yzjapplication.custom_phone.AddressText;
import com.zennoria.yzjapplication.custom_phone.CallButton;
import com.zennoria.yzjapplication.custom_phone.ContactView;
import com.zennoria.yzjapplication.custom_phone.EraseButton;
import com.zennoria.yzjapplication.custom_phone.Numpad;
import com.zennoria.yzjapplication.custom_phone.SearchText;
import com.zennoria.yzjapplication.custom_phone.SwipeMenuListView;
import com.zennoria.yzjapplication.custom_phone.SwipeMenu;
import com.zennoria.yzjapplication.custom_phone.SwipeMenuCreator;
import com.zennoria.yzjapplication.custom_phone.SwipeMenuItem;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.CallLogResolver;
import com.zennoria.yzjapplication.tools.CallManager;
import com.zennoria.yzjapplication.tools.Contact;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zennoria.yzjapplication.tools.ContactCache;
import com.zennoria.yzjapplication.tools.AddressBookCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialerFragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, TencentLocationListener, MyAd_ViewPager.OnViewPagerTouchListener, CallDialog.OnSelectListener, AddressText.TextListener {
    /**
     * Container of the number pad, shown by uiHandler message 999 and hidden by 998 with slide
     * animations; the history touch listener reads its visibility to decide whether to collapse
     * it.
     */
    public RelativeLayout dialerNumLayout;
    private SwipeMenuListView historyListView;
    /**
     * Taken from ContactCache in initRootView and again on every refreshHistory; the swipe-delete
     * handler removes rows from this list directly.
     */
    private LinkedList<ContactBean> historyContacts;
    private AlwaysMarqueeTextView titleText;
    private AddressText addressText;
    private ContactView alphabetIndex;
    private SearchText searchText;
    private CallButton callButton;
    private Numpad numpad;
    /**
     * Backing list of searchAdapter; onText clears and refills this same object, so the adapter
     * built once over it sees the new rows without being replaced.
     */
    private List<Contact> searchResults;
    private ContactAdapter searchAdapter;
    private HistoryCallAdapter historyAdapter;
    /**
     * Full contact list taken from cachedData slot 2 by loadContacts and handed to searchText for
     * searching.
     */
    private List<Contact> contacts;
    /**
     * Rows actually shown by contactsAdapter; loadContacts and updateContacts refill it in place,
     * and contact clicks index into it after subtracting the header count.
     */
    private List<Contact> displayedContacts;
    private AddressBookAdapter contactsAdapter;
    private MyList phoneNumList;
    private PhoneAdapter phoneListAdapter;
    private boolean loaded = true;
    private boolean locked = false;
    private ListView searchListView;
    private ListView contactsListView;
    /**
     * Maps an index letter to the row of its first contact in the contact list, not counting the
     * list header; comes from cachedData slot 1.
     */
    private Map<String, Integer> phoneIndexMap;
    /**
     * Letters that have contacts, from cachedData slot 0; the alphabet touch handler only scrolls
     * for letters found here.
     */
    private List<String> indexLetters;
    /**
     * True while the recent-calls tab is active; onClick uses it to ignore a second tap on
     * whichever tab is already selected.
     */
    private boolean callTabSelected = true;
    private LinearLayout tabSelector;
    private TextView callTab;
    private RelativeLayout callAllLayout;
    private RelativeLayout contactsTabLayout;
    private TextView phoneListTab;
    private TextView addButton;
    private TextView balanceText;
    private List<String> phoneItems;
    /**
     * bannerPics, bannerUrls and bannerTexts are parallel lists built in showBanners, one entry
     * per banner at the same index; the size of bannerPics also sets the modulus in
     * onPageSelected.
     */
    private ArrayList<String> bannerPics;
    private ArrayList<String> bannerUrls;
    private ArrayList<String> bannerTexts;
    private List<Lock_Banner> banners;
    private LinearLayout pageIndicatorLayout;
    /**
     * One dot per banner, created only when there are at least two banners, so it stays null for
     * zero or one.
     */
    private ImageView[] pageIndicators;
    private Space_PagerAdapter bannerAdapter;
    private RelativeLayout historyLayout;
    private RelativeLayout bannerLayout;
    private MyAd_ViewPager adPager;
    /**
     * Set by the pager touch callback; while true, the auto-scroll runnable keeps rescheduling
     * itself but does not advance the page.
     */
    private boolean adTouching;
    private Dialog dialog;
    /**
     * Shared singleton that this screen both reads and writes: location, balance fields and the
     * login token.
     */
    private UserConfig userConfig;
    private TencentLocationManager locationManager;
    private TextView centerMsgText;

    /**
     * Sends 998 to collapse when the pad is visible and 999 to expand otherwise; panelVisible only
     * flips inside the handler, so two quick calls before the first message is handled both send
     * the same code.
     */
    public void togglePanel() {
        if (uiHandler != null) {
            if (panelVisible) {
                uiHandler.sendEmptyMessage(998);
            } else {
                uiHandler.sendEmptyMessage(999);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // userConfig is assigned here as a side effect of returning the layout, so every later
        // read of userConfig depends on this method having run first.
        userConfig = UserConfig.instance();
        return R.layout.fragment_dialer;
    }

    @Override
    protected void initRootView(View rootView) {
        // Sizes the top spacer to the status bar height so the content below starts under the
        // status bar.
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        // History and the three contact lists must exist before bindViews, because bindViews
        // builds the history adapter from historyContacts and calls loadContacts, which fills
        // displayedContacts; setupListeners comes last because it uses views that bindViews finds.
        historyContacts = ContactCache.getInstance().getContacts();
        searchResults = new ArrayList<Contact>();
        contacts = new ArrayList<Contact>();
        displayedContacts = new ArrayList<Contact>();
        bindViews(rootView);
        setupListeners();
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment. Code 0 reloads contacts, 900 refreshes history, 909 clears the
     * typed number, 999 expands the pad and 998 collapses it. Any exception is printed and
     * swallowed, so a message arriving before the views are bound does not crash.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:  //收到此消息后加载联系人
                        loadContacts();
                        break;
                    case 900:
                        refreshHistory();
                        break;
                    case 909:
                        clearAddressText();
                        break;
                    case 999:  //展开拨号盘
                        panelVisible = true;
                        Animation animatio = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
                        dialerNumLayout.startAnimation(animatio);
                        dialerNumLayout.setVisibility(View.VISIBLE);
                        // Banner and title return only when banners exist, matching the visibility
                        // rule that bindViews applies.
                        if (banners != null && banners.size() > 0) {
                            bannerLayout.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.VISIBLE);
                        }
                        // The number field reappears only when something has been typed; an empty
                        // field stays hidden.
                        if (!TextUtils.isEmpty(addressText.getText().toString())) {
                            addressText.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 998:  //收缩拨号盘
                        panelVisible = false;
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_out);
                        dialerNumLayout.startAnimation(animation);
                        dialerNumLayout.setVisibility(View.GONE);
                        // Collapsing hides the banner, title and number field whatever their
                        // content.
                        bannerLayout.setVisibility(View.GONE);
                        titleText.setVisibility(View.GONE);
                        addressText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Rereads the list from ContactCache and passes it to the adapter, creating the adapter first
     * if none exists. It is called after ContactSyncTask finishes, by uiHandler code 900, and when
     * switching to the calls tab with an empty history.
     */
    public void refreshHistory() {
        historyContacts = ContactCache.getInstance().getContacts();
        if (historyAdapter == null) {
            historyAdapter = new HistoryCallAdapter(getActivity(), historyContacts);
            historyListView.setAdapter(historyAdapter);
        }
        historyAdapter.setContacts(historyContacts);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {  // 请求定位
            requestLocationIfNeeded();
        }
    }

    /**
     * Acts only when AppConfig.testMode is set. After 400 ms it returns if both lat and lnt are
     * above zero; otherwise it shows dialog flag 1. For example, lat = 30.5 with lnt = 0 still
     * shows the dialog.
     */
    protected void requestLocationIfNeeded() {
        if (AppConfig.testMode) {
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (userConfig.lat > 0 && userConfig.lnt > 0) {
                            return;
                        }
                        showLocationDialog(1);
                    }
                }, 400);
            }
        }
    }

    @Override
    public void onSelect(int select) {
        if (select == 1) {
            requestLocationPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * If the permission is already held, updates start at once; otherwise PermissionsUtil asks and
     * updates start in permissionGranted, while a denial only shows a toast. Only
     * ACCESS_COARSE_LOCATION leads to startLocationUpdates in either path.
     */
    private void requestLocationPermission(final String permission) {
        if (PermissionsUtil.hasPermission(getActivity(), new String[]{permission})) {
            if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startLocationUpdates();
            }
        } else {
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                startLocationUpdates();
                            }
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            Toast.makeText(getActivity(), "请打开相关设置获取当前位置", Toast.LENGTH_SHORT).show();
                        }
                    },
                    new String[]{permission});
        }
    }

    /**
     * Creates the location manager lazily and builds a request with level 3, cache allowed, a 10 s
     * interval and direction enabled. The three nested catches each remove this listener, so a
     * failure at any step leaves no registration behind.
     */
    private void startLocationUpdates() {
        try {
            if (locationManager == null) {
                locationManager = TencentLocationManager.getInstance(getActivity());
            }
            if (locationManager == null) {
                return;
            }
            try {
                TencentLocationRequest req = TencentLocationRequest.create();
                if (req == null) {
                    return;
                }
                req.setRequestLevel(3);
                req.setAllowCache(true);
                req.setInterval(10 * 1000);
                req.setAllowDirection(true);
                try {
                    locationManager.requestLocationUpdates(req, this);
                } catch (Exception e) {
                    if (locationManager != null) {
                        locationManager.removeUpdates(this);
                    }
                }
            } catch (Exception e) {
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
            }
        } catch (Exception e) {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Both branches remove the listener, so each startLocationUpdates call yields at most one
        // fix, and a failed fix (error not 0) leaves lat and lnt unchanged.
        if (error == 0) {
            try {
                if (location != null) {
                    // The doubles are narrowed to float before being stored, which keeps about
                    // seven significant digits.
                    userConfig.lat = (float) location.getLatitude();
                    userConfig.lnt = (float) location.getLongitude();
                }
            } catch (Exception e) {
            }
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } else {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * The dialog cannot be closed by touching outside it, and its choice comes back through
     * onSelect because this fragment is set as its listener. The local variable is separate from
     * the dialog field.
     */
    public void showLocationDialog(int flag) {
        CallDialog dialog = new CallDialog(getContext(), flag);
        dialog.setListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void bindViews(View rootView) {
        historyListView = (SwipeMenuListView) rootView.findViewById(R.id.historyList);
        titleText = (AlwaysMarqueeTextView) rootView.findViewById(R.id.main_title);
        historyLayout = (RelativeLayout) rootView.findViewById(R.id.rel_historyList);
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.viewpage_bg);
        adPager = (MyAd_ViewPager) rootView.findViewById(R.id.my_ad_viewpage);
        pageIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_tag);
        // This adapter is reused by refreshHistory, which only builds a new one when it is null.
        historyAdapter = new HistoryCallAdapter(getActivity(), historyContacts);
        historyListView.setAdapter(historyAdapter);
        phoneItems = new ArrayList<>();
        // The header view occupies position 0 of the history list, so the item-click handler
        // subtracts one from every position.
        View headView = View.inflate(getActivity(), R.layout.item_head_view, null);
        historyListView.addHeaderView(headView);
        callTab = (TextView) rootView.findViewById(R.id.sel_call);
        phoneListTab = (TextView) rootView.findViewById(R.id.sel_phone_list);
        callTab.setSelected(true);
        phoneListTab.setSelected(false);
        callTab.setOnClickListener(this);
        phoneListTab.setOnClickListener(this);
        callAllLayout = (RelativeLayout) rootView.findViewById(R.id.rel_call_all);
        contactsTabLayout = (RelativeLayout) rootView.findViewById(R.id.contacts_list_tab);
        addressText = (AddressText) rootView.findViewById(R.id.dialerText);
        addressText.setListener(this);
        setupHistorySwipeMenu();
        numpad = (Numpad) rootView.findViewById(R.id.dialer_numpad);
        // The number pad, call button and erase button are each pointed at the same addressText,
        // and addressText reports its text back to onText through setListener above.
        numpad.setAddressWidget(addressText);
        callButton = (CallButton) rootView.findViewById(R.id.dialer_call);
        callButton.setAddressWidget(addressText);
        EraseButton eraseButton = (EraseButton) rootView.findViewById(R.id.clean_btn);
        eraseButton.setAddressWidget(addressText);
        ImageView img_callset = (ImageView) rootView.findViewById(R.id.img_call_set);
        img_callset.setOnClickListener(this);
        dialerNumLayout = (RelativeLayout) rootView.findViewById(R.id.dialer_num);
        balanceText = (TextView) rootView.findViewById(R.id.balance);
        balanceText.setOnClickListener(this);
        centerMsgText = (TextView) rootView.findViewById(R.id.center_msg);
        centerMsgText.setOnClickListener(this);
        searchListView = (ListView) rootView.findViewById(R.id.dialerList);
        // The search list has no header, so the click position indexes searchResults directly; any
        // exception from placing the call is swallowed.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    new CallManager(getActivity()).callOut(searchResults.get(position).name, searchResults.get(position).num, false);
                } catch (Exception e) {
                }

            }
        });
        tabSelector = (LinearLayout) rootView.findViewById(R.id.lin_tab_sel);

        contactsListView = (ListView) rootView.findViewById(R.id.contactsList);
        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.list_phone_head, null);
        addButton = (TextView) headview.findViewById(R.id.tx_add);
        addButton.setOnClickListener(this);
        searchText = (SearchText) headview.findViewById(R.id.contacts_search);
        searchText.setResultScreen(this);
        phoneNumList = (MyList) headview.findViewById(R.id.num_sel_list);
        // In vipMode the add button and the allowed-phone list are shown and filled by
        // loadAllowedPhones; otherwise both are hidden and no request is sent.
        if (AppConfig.vipMode) {
            addButton.setVisibility(View.VISIBLE);
            phoneNumList.setVisibility(View.VISIBLE);
            phoneListAdapter = new PhoneAdapter(getActivity());
            phoneNumList.setAdapter(phoneListAdapter);
            loadAllowedPhones();
        } else {
            addButton.setVisibility(View.GONE);
            phoneNumList.setVisibility(View.GONE);
        }
        // The header goes into the contacts list before any adapter is set, and the contact click
        // handler subtracts getHeaderViewsCount() to undo its offset.
        contactsListView.addHeaderView(headview);
        alphabetIndex = (ContactView) rootView.findViewById(R.id.contacts_abc);
        // loadContacts must come after searchText and alphabetIndex are found, since it passes the
        // contacts to searchText and prepareContactData hands the index map to alphabetIndex.
        loadContacts();
        loadUserBalance();
        // The MAIN_LOGO preference holds JSON parsed into AdBean; when it is empty, or the parsed
        // data is null, the title and banner views keep the visibility the layout gives them.
        String main = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_LOGO", "");
        if (!TextUtils.isEmpty(main)) {
            AdBean bean = new Gson().fromJson(main, AdBean.class);
            if (bean != null) {
                AdBean.DataBean data = bean.getData();
                if (data != null) {
                    String call_ad = data.getCall_ad();
                    if (!TextUtils.isEmpty(call_ad)) {
                        titleText.setVisibility(View.VISIBLE);
                        showAdText(call_ad);
                    } else {
                        titleText.setVisibility(View.GONE);
                    }
                    // The banner check runs after the title check and overrides it: when call_ad
                    // has text but the banner list is empty, the title ends up hidden.
                    banners = data.getCall_banner();
                    if (banners != null && banners.size() > 0) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.VISIBLE);
                        bannerAdapter = new Space_PagerAdapter(getActivity());
                        adPager.setAdapter(bannerAdapter);
                        adPager.setOnViewPagerTouchListener(this);
                        adPager.addOnPageChangeListener(this);
                        showBanners(banners);
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                        titleText.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The flag keeps registration to one per fragment instance; onDestroy unregisters the
        // receiver and clears the flag.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("date");
            receiver = new Brocast();
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void showAdText(String text) {
        if (titleText != null) {
            titleText.setText(text);
            // The scroll is prepared with the window manager after the text is set and before
            // startScroll is called.
            titleText.prepareScroll(getActivity().getWindowManager());
            titleText.startScroll();
        }
    }

    /**
     * Posts to "call"/"user" and, on code 200, copies each key that is present into userConfig;
     * missing keys leave the old values. Only user_call_money updates the label. A failed request
     * does nothing, so the label keeps whatever onResume wrote.
     */
    private void loadUserBalance() {
        ApiClient.postWithDefaults("call", "user", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = object.getJSONObject("data");
                        if (dataObj.has("call_fee")) {
                            userConfig.call_fee = dataObj.getString("call_fee");
                        }
                        if (dataObj.has("user_call_money")) {
                            userConfig.balance = dataObj.getString("user_call_money");
                            // The label reads as the yue string, then the balance, then the yuan
                            // string.
                            centerMsgText.setText(getString(R.string.yue) + userConfig.balance + getString(R.string.yuan));
                        }
                        if (dataObj.has("line_money")) {
                            userConfig.line_money = dataObj.getString("line_money");
                        }
                        if (dataObj.has("shop_money")) {
                            userConfig.gold = dataObj.getString("shop_money");
                        }
                        if (dataObj.has("up_call_fee")) {
                            userConfig.up_call_fee = dataObj.getString("up_call_fee");
                        }
                        if (dataObj.has("user_fee")) {
                            userConfig.user_fee = dataObj.getString("user_fee");
                        }
                        if (dataObj.has("card_status")) {
                            userConfig.card_status = dataObj.getInt("card_status");
                        }
                        if (dataObj.has("call_active_time")) {
                            userConfig.balance_time = dataObj.getString("call_active_time");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int requestTag) {

            }
        });
    }

    /**
     * Each history row's swipe menu holds one delete item 90 dp wide. The whole setup is wrapped
     * in a catch, so a failure here leaves the history list without swipe, click or touch
     * handling.
     */
    private void setupHistorySwipeMenu() {
        try {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                            0xCE)));
                    openItem.setWidth(dpToPx(90));
                    openItem.setTitle("Open");
                    openItem.setTitleSize(18);
                    openItem.setTitleColor(Color.WHITE);
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 63,
                            0x25)));
                    deleteItem.setWidth(dpToPx(90));
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    menu.addMenuItem(deleteItem);
                }
            };
            historyListView.setMenuCreator(creator);
            historyListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The position given by the swipe list indexes historyContacts directly. The
                    // local row is removed only when the resolver returns true, so a failed delete
                    // leaves the row on screen.
                    ContactBean contactBean = historyContacts.get(position);
                    boolean deleted = new CallLogResolver(getActivity
                            ()).deleteCallLogsByNumber(contactBean.contactNumber);
                    if (deleted) {
                        historyContacts.remove(position);
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header added in bindViews, so data rows start at 1:
                    // position 3 reads historyContacts.get(2). After placing the call, the pad is
                    // collapsed.
                    if (position == 0) {
                        return;
                    }
                    ContactBean contactBean = historyContacts.get(position - 1);
                    new CallManager(getActivity()).callOut(contactBean.contactName, contactBean.contactNumber, false);
                    uiHandler.sendEmptyMessage(998);
                }
            });

            historyListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the history list collapses an open pad; returning false lets
                    // scrolling and item clicks continue as normal.
                    if (dialerNumLayout.getVisibility() == View.VISIBLE) {
                        uiHandler.sendEmptyMessage(998);
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts using the display density and truncates: 90 dp at density 2.0 gives 180 px, and at
     * 1.5 gives 135 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Must run after bindViews, since both listeners use contactsListView, alphabetIndex and
     * displayedContacts.
     */
    public void setupListeners() {
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on header rows are ignored; with one header, position 1 opens
                // displayedContacts.get(0), and the contact is passed as a Serializable extra.
                if (position < contactsListView.getHeaderViewsCount()) {
                    return;
                }
                startActivity(new Intent(getActivity(),
                        ContactDetailActivity.class)
                        .putExtra("ContactDetailActivity", (Serializable) displayedContacts.get(position - contactsListView.getHeaderViewsCount())));
            }
        });
        alphabetIndex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Only events with meta state 0 are handled, and every touch is consumed by
                    // returning true; exceptions from the lookup are swallowed.
                    if (event.getMetaState() == 0) {
                        int selector_hight = alphabetIndex.getHeight();
                        // Row height is the index height divided into 27 slots, rounded up; for a
                        // height of 540 px, rowHeight = 20, and for 541 px, rowHeight = 21.
                        int rowHeight = selector_hight % 27 == 0 ? selector_hight / 27 : selector_hight / 27 + 1;
                        float touchY = event.getY();
                        // The touch Y is mapped to a 1-based slot; with rowHeight = 20, y = 45 gives 45
                        // / 20 + 1 = 3 (truncated), so the third letter is chosen.
                        int section = (int) (touchY % rowHeight == 0 ? touchY / rowHeight : touchY / rowHeight + 1);
                        // The 1-based slot is capped at 27, and substring(section - 1, section)
                        // takes the single character at that slot from the index's letters.
                        if (section > 27) {
                            section = 27;
                        } else if (section < 0) {
                            section = 0;
                        }
                        String letter = alphabetIndex.letters.substring(section - 1, section);
                        // The "#" slot scrolls to the very top, header included, without
                        // consulting the map.
                        if ("#".equals(letter)) {
                            contactsListView.setSelection(0);
                            return true;
                        }
                        // Only letters present in indexLetters scroll the list, and "@" is looked
                        // up in the map under "#". The map value plus the header count gives the
                        // list row: with one header and a map value of 12, the list scrolls to row
                        // 13.
                        if (indexLetters.contains(letter)) {
                            if ("@".equals(letter)) {
                                letter = "#";
                            }
                            contactsListView.setSelection(phoneIndexMap.get(letter) + contactsListView.getHeaderViewsCount());
                        }
                    }
                } catch (Exception e) {
                }
                return true;
            }
        });
    }

    private void loadContacts() {
        // prepareContactData(0) reloads cachedData from AddressBookCache, so contacts,
        // phoneIndexMap and indexLetters all come from the same snapshot.
        prepareContactData(0);
        if (cachedData != null) {
            this.contacts = (List<Contact>) cachedData[2];
        }
        // displayedContacts is cleared first so a reload replaces the list rather than appending;
        // the tab switch only calls this when the list is empty.
        displayedContacts.clear();
        displayedContacts.addAll(contacts);
        // A new adapter is built on every call rather than notifying the old one, and it receives
        // the same phoneIndexMap that the alphabet index uses.
        contactsAdapter = new AddressBookAdapter(getActivity(), displayedContacts, phoneIndexMap);
        if (contactsListView != null) {
            contactsListView.setAdapter(contactsAdapter);
        }
        searchText.setContactsLists(this.contacts);
    }

    /**
     * Holds three slots: 0 is the list of index letters, 1 the letter-to-row map, 2 the contact
     * list; the casts in prepareContactData and loadContacts depend on this layout.
     */
    private Object[] cachedData;

    /**
     * Only net == 0 reads from AddressBookCache; any other value keeps the current cachedData,
     * rebuilding empty placeholders only if it is null.
     */
    private void prepareContactData(int net) {
        if (net == 0) {
            this.cachedData = AddressBookCache.getInstance().getIndex();
        }
        // Placeholders make an empty or missing cache produce empty lists and an empty map, so
        // loadContacts and the index lookups run on no data instead of failing on null.
        if (this.cachedData == null) {
            this.cachedData = new Object[3];
            this.cachedData[0] = new LinkedList<String>();
            this.cachedData[1] = new HashMap<String, Integer>();
            this.cachedData[2] = new LinkedList<Contact>();
        }
        // The map and letter list are read from the same array as the contacts, so all three stay
        // in step; alphabetIndex gets the map only once it has been bound.
        this.phoneIndexMap = (Map<String, Integer>) this.cachedData[1];
        this.indexLetters = (List<String>) this.cachedData[0];
        if (this.alphabetIndex != null) {
            this.alphabetIndex.setData(this.phoneIndexMap);
        }
    }


    /**
     * Replaces the shown rows in place and notifies; contactsAdapter must already exist, which
     * loadContacts ensures. phoneIndexMap is left unchanged, so index jumps still use positions
     * from the full list.
     */
    public void updateContacts(List<Contact> searchResults) {
        displayedContacts.clear();
        displayedContacts.addAll(searchResults);
        contactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onText(String string) {
        // Null or empty text restores the history view and, when banners exist, the banner and
        // title; it also hides the number field.
        if (string == null || "".equals(string)) {
            historyListView.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
            if (banners != null && banners.size() > 0) {
                bannerLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
            }
            if (addressText != null) {
                addressText.setVisibility(View.GONE);
            }
        } else {
            // Non-empty text, for example "138", refills searchResults from
            // AddressBookCache.searchContacts("138"), hides history and banners, and shows the
            // result list and the number field.
            searchResults.clear();
            searchResults.addAll(AddressBookCache.getInstance().searchContacts(string));
            historyListView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            refreshSearchList();
            if (addressText != null) {
                addressText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The first call creates the adapter over searchResults; later calls invalidate it so the list
     * rebuilds its rows from the refilled list.
     */
    public void refreshSearchList() {
        if (searchAdapter == null) {
            searchAdapter = new ContactAdapter(getActivity(), searchResults);
            this.searchListView.setAdapter(this.searchAdapter);
        } else {
            searchAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onResume() {
        // Each resume clears the typed number and sends 999, so the pad is always expanded on
        // return. The label comes from the cached balance or the no-balance string, and no new
        // balance request is sent here.
        clearAddressText();
        uiHandler.sendEmptyMessage(999);
        super.onResume();
        if (centerMsgText != null) {
            if (!TextUtils.isEmpty(userConfig.balance)) {
                centerMsgText.setText(getString(R.string.yue) + userConfig.balance + getString(R.string.yuan));
            } else {
                centerMsgText.setText(getString(R.string.yue) + getString(R.string.yuan_no));
            }
        }
    }

    public void clearAddressText() {
        if (addressText != null) {
            addressText.setText("");
            addressText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Returns early when no dots exist, which is the case for zero or one banner.
        if (pageIndicators == null) {
            return;
        }
        if (bannerPics == null || bannerPics.size() == 0) {
            return;
        }
        // 设置当前页面指示器的样式
        int realPosition = position % bannerPics.size();
        for (int i = 0; i < pageIndicators.length; i++) {
            if (i == realPosition) {
                pageIndicators[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pageIndicators[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance:
                startActivity(new Intent(getActivity(), Call_LogActivity.class));
                break;
            case R.id.center_msg:
                // Without a token the user is sent to login; otherwise the recharge screen opens
                // with the extra "hf" set to true.
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), RechargeActivity.class).putExtra("hf", true));
                }
                break;
            case R.id.deleter:
                dialog.dismiss();
                break;
            case R.id.img_call_set:
                startActivity(new Intent(getActivity(), Call_SettingActivity.class));
                break;
            case R.id.sel_call:  //最近通话
                // A repeat tap on the active tab returns at once; history is reloaded only if the
                // list is null or empty.
                if (callTabSelected) {
                    return;
                }
                callTabSelected = true;
                callTab.setSelected(true);
                phoneListTab.setSelected(false);
                callAllLayout.setVisibility(View.VISIBLE);
                contactsTabLayout.setVisibility(View.GONE);
                if (historyContacts == null || historyContacts.size() <= 0) {
                    refreshHistory();
                }
                break;
            case R.id.sel_phone_list:  //通讯录
                // Switches to the contacts tab only from the calls tab, and loads contacts only
                // when nothing is displayed yet.
                if (callTabSelected) {
                    callTabSelected = false;
                    callTab.setSelected(false);
                    phoneListTab.setSelected(true);
                    callAllLayout.setVisibility(View.GONE);
                    contactsTabLayout.setVisibility(View.VISIBLE);
                    if (displayedContacts == null || displayedContacts.size() <= 0) {
                        loadContacts();
                    }
                } else {
                    return;
                }
                break;
            case R.id.tx_add:  //添加允许呼叫的号码
                // Request code 1 is the one onActivityResult checks to reload the allowed phones.
                startActivityForResult(new Intent(getActivity(), Attention_activity.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on request code 1 whatever the resultCode, so cancelling the add screen also
        // triggers a fetch.
        if (requestCode == 1) {  //从关注添加页面返回时
            loadAllowedPhones();
        }
    }

    /**
     * Posts type=1 to "call"/"allowphone". On code 200 with a non-empty phones array, each element
     * is parsed by Gson into a Phone_Bean and the whole list goes to the adapter; an empty array
     * leaves the previous list on screen. Other codes show the server's msg, and a network failure
     * only dismisses the loading dialog.
     */
    private void loadAllowedPhones() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        ApiClient.postWithParams("call", "allowphone", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONObject data = object.getJSONObject("data");
                        if (data.has("phones")) {
                            JSONArray phoneSJON = data.getJSONArray("phones");
                            if (phoneSJON.length() > 0) {
                                List<Phone_Bean> list = new ArrayList<>();
                                for (int i = 0; i < phoneSJON.length(); i++) {
                                    JSONObject datas = (JSONObject) phoneSJON.get(i);
                                    Phone_Bean phone_bean = new Gson().fromJson(datas.toString(), Phone_Bean.class);
                                    list.add(phone_bean);
                                }
                                if (phoneListAdapter != null) {
                                    phoneListAdapter.setData(list);
                                    phoneListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        String message = object.getString("msg");
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int requestTag) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Registered in bindViews for the "date" action; each such broadcast starts a new
     * ContactSyncTask.
     */
    public class Brocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("date")) {
                new ContactSyncTask().execute(new String[0]);
            }
        }
    }

    private Brocast receiver;
    private boolean receiverRegistered = false;

    @Override
    public void onDestroy() {
        if (handler != null && autoScrollRunnable != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
        if (receiverRegistered && receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Starts true because the pad is shown at first, and only the uiHandler cases 998 and 999
     * change it.
     */
    private boolean panelVisible = true;

    /**
     * Raw AsyncTask: doInBackground reads every call log on a worker thread and stores it in
     * ContactCache, and onPostExecute then refreshes history on the main thread. The result passed
     * along is always null.
     */
    public class ContactSyncTask extends AsyncTask {

        protected String syncContacts(String... arg0) {
            CallLogResolver resolver = new CallLogResolver(getActivity());
            ContactCache.getInstance().setContacts(resolver.queryAllCallLogs());
            return null;
        }

        protected void onSyncFinished(String result) {
            refreshHistory();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return syncContacts((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSyncFinished((String) o);
        }
    }

    /**
     * Every 6 s it advances the pager one page with animation unless a touch is in progress;
     * removing itself before re-posting keeps only one pending copy on the handler.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // 自动滚动逻辑
            if (!adTouching) {
                int currentItem = adPager.getCurrentItem();
                adPager.setCurrentItem(currentItem + 1, true);
            }
            // 循环执行，每隔6秒执行一次
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6 * 1000);
        }
    };

    @Override
    public void onTouchStateChanged(boolean touching) {
        this.adTouching = touching;
        if (autoScrollRunnable != null) {
            if (adTouching) {
                handler.removeCallbacks(autoScrollRunnable);
            } else {
                handler.postDelayed(autoScrollRunnable, 6 * 1000);
            }
        }
    }

    /**
     * Rebuilds the three parallel lists, hands them to the adapter and clears the old dots. Dots
     * and auto-scroll start only with at least two banners: 3 banners give 3 dots with the first
     * selected, and the first scroll 6 s later.
     */
    private void showBanners(List<Lock_Banner> banners) {
        bannerPics = new ArrayList<String>();
        bannerUrls = new ArrayList<String>();
        bannerTexts = new ArrayList<String>();
        for (Lock_Banner banner : banners) {
            bannerPics.add(banner.getPic1());
            bannerUrls.add(banner.getPic1_url());
            bannerTexts.add(banner.getTxt1());
        }

        if (bannerPics.size() > 0) {
            if (bannerAdapter != null) {
                bannerAdapter.setData(bannerPics, bannerUrls, bannerTexts);
                bannerAdapter.notifyDataSetChanged();
            }
            //加载页面指示器
            pageIndicatorLayout.removeAllViews();  // 清除之前的指示器
            if (bannerPics.size() > 1) {
                createPageIndicators(bannerPics.size());
                if (handler != null) {
                    handler.postDelayed(autoScrollRunnable, 6 * 1000);
                }
            }
        }
    }

    /**
     * Each dot is 40×40 px with 10 px padding on every side, which leaves 20×20 px for the image;
     * only dot 0 starts out selected.
     */
    private void createPageIndicators(int size) {
        pageIndicators = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView indicator = new ImageView(getActivity());
            if (i == 0) {
                indicator.setImageResource(R.mipmap.page_point_selected);
            } else {
                indicator.setImageResource(R.mipmap.page_point_normal);
            }
            indicator.setPadding(10, 10, 10, 10);
            indicator.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            pageIndicators[i] = indicator;
            pageIndicatorLayout.addView(indicator);
        }
    }
}
