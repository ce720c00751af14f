/*
 * A search screen with two tabs that share one input. Tab 0 hosts Gas_Station_Locat_Fragment and
 * tab 1 hosts Gas_Station_Name_Fragment. On tab 0, typing asks the Tencent search service for
 * place suggestions and shows them in a drop-down popup; picking one broadcasts "Gas_Search" with
 * latitude, longitude and address. On tab 1, the search button broadcasts "Gas_Search_Name" with
 * the typed text, which the name fragment picks up. Each tab remembers its last keyword, and that
 * keyword is put back into the input when the tab is selected again. lastKeyword holds the text
 * last queried on tab 0.
 */
package com.zennoria.yzjapplication.gas_station;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import com.zennoria.yzjapplication.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class Gas_station_SearchActivity extends BaseActivity implements HttpResponseListener, TencentLocationListener {
    private Gas_station_SearchActivity activity;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView searchButton;
    private EditText searchInput;
    private Material_PagerAdapter pagerAdapter;
    private List<String> titles = new ArrayList<>();
    private View lineView;

    /**
     * Last text sent as a suggestion query, or the last suggestion picked; identical text is not
     * queried again.
     */
    private String lastKeyword = "";

    /**
     * 0 is the location tab and 1 is the name tab, in the order initTabs adds them.
     */
    private int currentTab = 0;
    private String locatKeyword = "";
    private String nameKeyword = "";
    private PopupWindow popupWindow;
    /**
     * A static field that stays null until showSuggestions first builds the popup.
     */
    private static StationListAdapter suggestionAdapter;
    /**
     * The one list that is shared by the adapter and by the popup's item click listener, so
     * clearing it clears what both see.
     */
    private List<SuggestionResultObject.SuggestionData> suggestions = new ArrayList<>();



    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.gas_search_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        searchInput = (EditText) getView(R.id.edit_search);
        searchInput.setFocusable(true);
        searchButton = (TextView) getView(R.id.tx_search);
        searchButton.setOnClickListener(this);

        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.view_page);
        lineView = getView(R.id.view_line);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab != null){
                    // currentTab is updated before setText, so the text watcher treats the
                    // restored text by the new tab's rules. Restoring an empty location keyword
                    // dismisses the popup.
                    currentTab = tab.getPosition();
                    if (currentTab == 0){
                        searchInput.setHint(getString(R.string.gas_station_search_locat));
                        searchInput.setText(locatKeyword);
                    }else {
                        searchInput.setHint(getString(R.string.gas_station_search));
                        searchInput.setText(nameKeyword);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions are requested only on the location tab; the name tab waits for the
                // search button.
                if (currentTab==0){
                    if (!TextUtils.isEmpty(s)){
                        // Skips a request when the text equals the last query, for example after a
                        // picked suggestion is written back into the input.
                        if (!lastKeyword.equals(s.toString())) {
                            lastKeyword = s.toString();
                            // The old results are cleared before the new request, so the list
                            // is empty while it runs.
                            suggestions.clear();
                            if (suggestionAdapter != null) {
                                suggestionAdapter.notifyDataSetChanged();
                            }
                            searchSuggestions(lastKeyword);
                        }
                    }else{
                        // Clearing the input closes the suggestion popup.
                        if (popupWindow!=null){
                            popupWindow.dismiss();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initTabs();

    }

    /**
     * The fragment order must match the title order, because currentTab takes its meaning from the
     * tab index.
     */
    private void initTabs(){
        titles.add(getString(R.string.gas_station_locat));
        titles.add(getString(R.string.gas_station));
        List<Fragment> fragmentList = new ArrayList<>();
        Gas_Station_Locat_Fragment fragment1 = new Gas_Station_Locat_Fragment();
        Gas_Station_Name_Fragment fragment2 = new Gas_Station_Name_Fragment();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        setupPager(titles,fragmentList);
    }
    private void setupPager(List<String> titles  , List<Fragment> fragments){
        // The pager adapter is created only once; any later call only refreshes it.
        if (pagerAdapter==null){
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
        }else {
            pagerAdapter.notifyDataSetChanged();
        }

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput(searchInput, false);
            }
        },500);

    }




    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                toggleSoftInput(searchInput, true);
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                finish();
                break;
            case R.id.tx_search:
                // The search button acts only on the name tab. Empty input shows the hint toast
                // and sends nothing.
                if (currentTab ==1){
                    String keyw = searchInput.getText().toString();
                    if (TextUtils.isEmpty(keyw)){
                        showToast((CharSequence) getString(R.string.gas_station_search));
                        return;
                    }
                    toggleSoftInput(searchInput, true);
                    // The name reaches Gas_Station_Name_Fragment through its "Gas_Search_Name"
                    // receiver.
                    sendNameBroadcast(keyw);
                }

                break;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any suggestion popup that is still open as the activity is destroyed.
        if (popupWindow!=null){
            popupWindow.dismiss();
        }

    }

    /**
     * 根据关键词搜索
     */
    private void searchSuggestions(String keyword) {
        SuggestionParam param = new SuggestionParam().keyword(keyword);
        // A new search client is made for each query; results come back to this activity's
        // onSuccess and onFailure.
        TencentSearch tencentSearch = new TencentSearch(activity);
        tencentSearch.suggestion(param, this);
    }

    @Override
    public void onSuccess(int arg0, BaseObject object) {

        // The cast assumes every response is a suggestion result, the only kind of request this
        // activity sends.
        SuggestionResultObject suggestionResultObject = (SuggestionResultObject)object;

        // Each response replaces the previous results in this list.
        suggestions.clear();
        if (suggestionResultObject.data != null) {

            for (SuggestionResultObject.SuggestionData item : suggestionResultObject.data) {
                suggestions.add(item);

            }
        }

        // With no results no popup is opened.
        if (suggestions.size() > 0) {

            // An open popup is refreshed in place; otherwise a new popup is built.
            if (popupWindow!=null&&popupWindow.isShowing()){
                if (suggestionAdapter != null) {
                    suggestionAdapter.setSuggestions(suggestions);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }else {
                showSuggestions(activity, lineView, suggestions);

            }

        }
    }

    @Override
    public void onFailure(int arg0, String arg1, Throwable arg2) {
    }


    public void showSuggestions(Context context, View anchor, final List<SuggestionResultObject.SuggestionData> suggestions) {
        // Stops a second popup from being stacked on one that is already showing.
        if (popupWindow != null && popupWindow.isShowing()){
            return;
        }
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.station_locat_lay, null);
        ListView listView = (ListView) view.findViewById(R.id.list_locat);
        suggestionAdapter = new StationListAdapter(context);
        suggestionAdapter.setSuggestions(suggestions);

        listView.setAdapter(suggestionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared suggestions field, because that field is the
                // list passed in here.
                SuggestionResultObject.SuggestionData data = suggestions.get(position);
                if (data != null){
                    Location location = data.location;
                    float lat = location.lat;
                    float lng = location.lng;
                    String addresst = data.address;
                    toggleSoftInput(searchInput, true);
                    // Both keywords are set before setText, so the watcher sees an unchanged
                    // keyword and does not start a new query for the picked title.
                    locatKeyword = data.title;
                    lastKeyword = data.title;
                    searchInput.setText(lastKeyword);
                    sendLocationBroadcast(lat,lng,addresst);
                    popupWindow.dismiss();
                }
            }
        });


        // Full width and as tall as its rows. The background drawable together with
        // setOutsideTouchable lets a touch outside the popup dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // INPUT_METHOD_NEEDED keeps the keyboard usable for the input while the popup is showing.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );

        popupWindow.showAsDropDown(anchor);
    }
    /**
     * Latitude and longitude are put into the intent as floats under "lat" and "lng".
     */
    private void sendLocationBroadcast(float lat , float lng, String address){
        Intent intent = new Intent();
        intent.setAction("Gas_Search");
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("address",address);
        sendBroadcast(intent);
    }

    private void sendNameBroadcast(String name){
        Intent intent = new Intent();
        intent.setAction("Gas_Search_Name");
        intent.putExtra("name", name);
        sendBroadcast(intent);
        // Stored after sending, so switching back to the name tab restores the last searched name.
        nameKeyword = name;
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
