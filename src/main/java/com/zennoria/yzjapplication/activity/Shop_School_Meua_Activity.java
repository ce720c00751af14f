/*
 * Shows the items of one school menu category as a list, filtered by one of three tabs, and lets
 * the user switch category from a drop-down. initViews reads the category id and title from the
 * launching intent, wires the clicks, then starts the item search and the category load together.
 * searchVideos posts the current meuaId and type to the "college"/"search" endpoint and refills
 * shopList, which backs both the list adapter and item taps. loadCategories fills meuaList, which
 * the selector popup needs; picking an entry there replaces meuaId and searches again, as do the
 * tabs and pull-to-refresh. Tapping an item opens the player or a web page depending on its type.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.MenuListAdapter;
import com.zennoria.yzjapplication.adapter.MeuaClassAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Meua_List_Bean;
import com.zennoria.yzjapplication.bean.Shop_School_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_School_Meua_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Self-reference used as the Context inside anonymous listeners; it is assigned in
     * getLayoutId, so it is null until that method has run.
     */
    private Shop_School_Meua_Activity activity;
    /**
     * Sent as "cate" in every search; comes from the intent and is replaced by a popup selection.
     * While it is null or empty, searchVideos makes no request.
     */
    private String meuaId;
    private ListView listView;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Keeps a second swipe from starting another search while the 1500 ms refresh window is still
     * open.
     */
    private boolean refreshing;

    private TextView titleView, allTab, videoTab, picTab;
    private PopupWindow popupWindow;
    private RelativeLayout rootLayout;
    /**
     * Sent as "type" in every search; the three tabs set it to "0", "1" or "2". The default "0"
     * matches the tab styled as selected.
     */
    private String type = "0";
    /**
     * Stays null until loadCategories gets a 200 response; until then the selector click does
     * nothing.
     */
    private List<Meua_List_Bean.DataBean> meuaList;
    private MeuaClassAdapter shopAdapter;
    /**
     * The same list instance is cleared and refilled on each search and handed to the adapter.
     * Item taps index into it directly, so it must stay in step with what the list shows.
     */
    private List<Shop_School_Bean.DataBean.ListBean> shopList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.shop_school_meua_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // With no intent, meuaId stays null, so the first search only dismisses the loading
        // dialog.
        if (intent != null) {
            meuaId = intent.getStringExtra("meua_id");
            String meuaName = intent.getStringExtra("meua_name");
            titleView = (TextView) getView(R.id.tv_title);
            titleView.setText(meuaName);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        TextView tv_title_left = (TextView) getView(R.id.iv_title_left);
        tv_title_left.setOnClickListener(this);
        listView = (ListView) getView(R.id.listview);
        allTab = (TextView) getView(R.id.meua_all);
        videoTab = (TextView) getView(R.id.meua_video);
        picTab = (TextView) getView(R.id.meua_pic);
        LinearLayout meuaSel = (LinearLayout) getView(R.id.meua_sel);
        allTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        picTab.setOnClickListener(this);
        meuaSel.setOnClickListener(this);

        rootLayout = (RelativeLayout) getView(R.id.rel_root);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The position maps straight onto shopList because the adapter was built from
                    // this same list.
                    if (shopList.size() > 0) {
                        Shop_School_Bean.DataBean.ListBean beans = shopList.get(position);
                        if (beans != null) {
                            String channal = beans.getType();
                            // Only a type of exactly "1" opens the player, which gets the tapped
                            // bean plus the whole list. Any other value, including null or empty,
                            // opens WebActivity with the bean's url.
                            if (!TextUtils.isEmpty(channal) && channal.equals("1")) {
                                startActivity(new Intent(activity, Shop_School_Play_Activity.class).putExtra("video_data", beans).putExtra("video_data_list", (Serializable) shopList));
                            } else {
                                startActivity(new Intent(activity, WebActivity.class).putExtra("url", beans.getUrl()));
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // The dialog opened here is closed by searchVideos on success, failure, or a missing
        // id.
        showLoadingDialog(activity, getString(R.string.loading));
        searchVideos();
        // Runs alongside the search; the categories are only needed later, when the selector is
        // tapped.
        loadCategories();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }


    /*获取学校视频不同等级菜单
     */
    private void loadCategories() {
        // On failure, or on a code other than 200, meuaList keeps its previous value, which may be
        // null.
        ApiClient.postWithDefaults("college", "cate", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Meua_List_Bean bean = gson.fromJson(response, Meua_List_Bean.class);
                        meuaList = bean.getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {}
        });
    }

    /*按菜单和Type刷新列表
    */
    private void searchVideos() {
        // Dismissing here keeps the dialog from staying on screen when there is no category to
        // search.
        if (TextUtils.isEmpty(meuaId)) {
            dismissLoadingDialog();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("cate", meuaId);
        map.put("type", type);
        ApiClient.postWithParams("college", "search", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // getJSONArray throws if "data" is missing or not an array. The catch
                        // below then leaves shopList and the adapter as they were.
                        JSONArray jdata = jsonObject.getJSONArray("data");
                        if (jdata != null && jdata.length() > 0) {
                            // The old items are cleared only once a non-empty array has arrived.
                            // Null beans are skipped, so the list can end up shorter than the
                            // array.
                            shopList.clear();
                            for (int k = 0; k < jdata.length(); k++) {
                                JSONObject testp = jdata.getJSONObject(k);
                                Shop_School_Bean.DataBean.ListBean bean = gson.fromJson(testp.toString(), Shop_School_Bean.DataBean.ListBean.class);
                                if (bean != null) {
                                    shopList.add(bean);
                                }
                            }
                            // A new adapter is built on each successful search rather than
                            // notifying the old one, so the list scrolls back to the top.
                            if (shopList.size() > 0) {
                                shopAdapter = new MeuaClassAdapter(activity, shopList);
                                listView.setAdapter(shopAdapter);
                            }
                        } else {
                            // For an empty array, both the list and the adapter's data are
                            // cleared. For example, switching from a tab with 5 items to a tab
                            // with none leaves the list blank instead of showing the stale 5.
                            shopList.clear();
                            if (shopAdapter != null) {
                                shopAdapter.clearData();
                                shopAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block so it runs both on normal parsing and after a
                // JSONException. A non-200 code also reaches it.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void viewClick(View view) {
        // Each tab case marks its own tab with meua_1 and white text and the other two with meua_2
        // and black text, then stores its type and searches again. meuaId is left unchanged.
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.meua_all:
                allTab.setBackgroundResource(R.drawable.meua_1);
                videoTab.setBackgroundResource(R.drawable.meua_2);
                picTab.setBackgroundResource(R.drawable.meua_2);
                allTab.setTextColor(getResources().getColor(R.color.white));
                videoTab.setTextColor(getResources().getColor(R.color.black));
                picTab.setTextColor(getResources().getColor(R.color.black));
                type = "0";
                showLoadingDialog(activity, getString(R.string.loading));
                searchVideos();
                break;
            case R.id.meua_sel:
                // Opening the selector is ignored until loadCategories has delivered at least one
                // category.
                if (meuaList != null && meuaList.size() > 0) {
                    showPopuWindow_Meua(rootLayout);
                }
                break;
            case R.id.meua_video:
                allTab.setBackgroundResource(R.drawable.meua_2);
                videoTab.setBackgroundResource(R.drawable.meua_1);
                picTab.setBackgroundResource(R.drawable.meua_2);
                allTab.setTextColor(getResources().getColor(R.color.black));
                videoTab.setTextColor(getResources().getColor(R.color.white));
                picTab.setTextColor(getResources().getColor(R.color.black));
                type = "1";
                showLoadingDialog(activity, getString(R.string.loading));
                searchVideos();
                break;
            case R.id.meua_pic:
                allTab.setBackgroundResource(R.drawable.meua_2);
                videoTab.setBackgroundResource(R.drawable.meua_2);
                picTab.setBackgroundResource(R.drawable.meua_1);
                allTab.setTextColor(getResources().getColor(R.color.black));
                videoTab.setTextColor(getResources().getColor(R.color.black));
                picTab.setTextColor(getResources().getColor(R.color.white));
                type = "2";
                showLoadingDialog(activity, getString(R.string.loading));
                searchVideos();
                break;
        }
    }

    /**
     * 菜单列表
     */
    public void showPopuWindow_Meua(View view) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, because the PopupWindow supplies its own container below.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.meua_sel_lay, null);
        ListView meuaSelList = (ListView) layout.findViewById(R.id.listview);
        MenuListAdapter adapter = new MenuListAdapter(activity, meuaList);
        meuaSelList.setAdapter(adapter);
        meuaSelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Meua_List_Bean.DataBean beans = meuaList.get(position);
                    if (beans != null) {
                        String channal = beans.getId();
                        String meuaName = beans.getName();
                        titleView.setText(meuaName);
                        // Only the category changes here; the current type is kept, so the new
                        // category is searched with whichever tab is selected.
                        meuaId = channal;
                        // No loading dialog is shown for this reload, but searchVideos still
                        // dismisses the dialog when it finishes.
                        searchVideos();
                        // The popup is dismissed after the search has started, so the title and
                        // meuaId are already updated when it closes.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // Full width and content height. Being focusable and outside-touchable, with a background
        // drawable set, lets a touch outside the window dismiss it.
        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Drops down below the root layout passed in by viewClick.
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // When offline, the spinner stops at once and the guard is cleared, so a later swipe
            // can try again.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            searchVideos();
            // The spinner stops after a fixed 1500 ms whether or not the search has returned. A
            // response arriving at 3000 ms still updates the list, but with no spinner showing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }
}
