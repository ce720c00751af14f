/*
 * Shows a paged list of merchants loaded from the "discover"/"traderlist" endpoint. The list is
 * filtered by a category taken from the fragment arguments and by an optional subcategory picked
 * from a paged grid menu, and it is sorted by whichever of three tag views is selected. Every load
 * goes through loadData, which reads the shared page, order, type and subtype fields when it is
 * called. A page-1 response replaces the list and later pages are appended. Pull-to-refresh,
 * scrolling to the end, tag clicks, grid clicks and two broadcast actions each set page and then
 * call loadData.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Sj_List_Adapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.adapter.SubMenuAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.SJ_Meua_Bean;
import com.zennoria.yzjapplication.bean.SJ_Sub;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.Tools;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//商家列表的item fragment
public class Sj_List_Fragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Supplies the lat and lnt values sent with every request; it is assigned in getLayoutId, so
     * loadData depends on that having run.
     */
    private UserConfig userConfig;

    private ReshreBro receiver;//广播注册器
    /**
     * Guards onRefresh against re-entry; it stays true until the delayed reset runs, so pulls made
     * in that window are ignored.
     */
    private boolean refreshing;//判断是否刷新
    private SwipeRefreshLayout swipeLayout;//刷新控件
    /**
     * Shown only when the last response held a full page, which hints that more data can be
     * loaded.
     */
    private View footerView;

    private HeaderRecyclerView recycleView;
    /**
     * Shared with the adapter. A successful page-1 response replaces this reference with the
     * response list and hands it to the adapter, so later pages are appended to that list.
     */
    private List<SJ_List_Bean.DataBean> items = new ArrayList<>();
    private Sj_List_Adapter adapter;

    /**
     * One-based. Load-more increments it, every reload resets it to 1, and a failed request steps
     * it back by one.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * The values "1", "2" and "3" are set by tags 2, 3 and 4; the default "2" matches tagView3
     * being preselected in initRootView.
     */
    private String order = "2";
    /**
     * Empty means no "type" parameter is sent.
     */
    private String type = "";
    /**
     * Stays null until a grid item with a non-empty cid is clicked; the Sel_Position broadcast
     * resets it to "".
     */
    private String subtype;
    private TextView tagView2;
    private TextView tagView3;
    private TextView tagView4;
    private List<TextView> tagViews;

    private ViewPager viewPager;
    private ViewPagerIndicator pageIndicator;
    private ViewPage_Meua_Adapter menuPagerAdapter;//商家分类 viewPage

    private SJ_Meua_Bean.DataBean sjBean;//商家分类数据
    /**
     * "-1" means no category filter, and an empty value means no initial load.
     */
    private String cate;//这里是记录传递过来的分类  是分类的cid条目
    /**
     * One adapter per grid page, kept so that only one item stays highlighted across all pages.
     */
    private List<SubMenuAdapter> subAdapters = new ArrayList<>();//gridview的adapter

    private Gson gson;

    private LinearLayout viewPageContainer;//商圈隐藏
    /**
     * Compared with the "position" extra of a Sel_Position broadcast to decide whether this
     * instance should react.
     */
    private int index;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered with the hosting activity here and unregistered in onDestroy,
        // so both actions are received for the whole fragment lifetime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCAT_REFRESH");//定位刷新
        intentFilter.addAction("Sel_Position");
        receiver = new ReshreBro();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    //下拉刷新接口
    @Override
    public void onRefresh() {
        if (!refreshing) {//如果没有处于刷新状态，就进行刷新
            refreshing = true;
            // Without a network, the spinner is stopped and the guard released at once, so the
            // next pull can try again.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadData();//刷新时请求数据，刷新成功将加载第一页数据
            // The spinner is hidden after a fixed 1500 ms rather than when the response arrives,
            // so it can stop while the request is still pending.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        refreshing = false;
                    }
                }, 1500);
            } else {
                swipeLayout.setRefreshing(false);
                refreshing = false;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Initialises userConfig and gson as side effects; loadData uses both.
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.sj_list_frag;
    }

    @Override
    protected void initRootView(View sj_List_frag) {
        tagView2 = (TextView) sj_List_frag.findViewById(R.id.tx_sj_tag_2);
        tagView3 = (TextView) sj_List_frag.findViewById(R.id.tx_sj_tag_3);
        tagView4 = (TextView) sj_List_frag.findViewById(R.id.tx_sj_tag_4);
        // Preselected to agree with the default order "2".
        tagView3.setSelected(true);
        tagView2.setOnClickListener(this);
        tagView3.setOnClickListener(this);
        tagView4.setOnClickListener(this);

        tagViews = new ArrayList<>();
        tagViews.add(tagView2);
        tagViews.add(tagView3);
        tagViews.add(tagView4);

        recycleView = (HeaderRecyclerView) sj_List_frag.findViewById(R.id.recycleview);
        swipeLayout = (SwipeRefreshLayout) sj_List_frag.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);//设置下拉刷新
        swipeLayout.setDistanceToTriggerSync(300);//at what distance to trigger sync
        adapter = new Sj_List_Adapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setFocusable(false);
        recycleView.setHasFixedSize(true);
        // The adapter starts bound to the same empty list that items holds.
        adapter.setData(items);
        recycleView.setAdapter(adapter);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.sj_head, recycleView, false);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_floot, recycleView, false);
        recycleView.addHeaderView(header);
        recycleView.addFooterView(footerView);
        //加载更多监听
        recycleView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // When the list is empty, load-more asks for page 1 again instead of advancing.
                // For example, after an empty page-1 response, page stays 1.
                if (items.size() > 0) {
                    page++;
                } else {
                    page = 1;
                }
                loadData();
            }
        });

        viewPageContainer = (LinearLayout) sj_List_frag.findViewById(R.id.lin_viewPage);
        viewPager = (ViewPager) sj_List_frag.findViewById(R.id.viewpagemeua);
        pageIndicator = (ViewPagerIndicator) sj_List_frag.findViewById(R.id.indicator_line);

        Bundle arguments = getArguments();
        if (arguments != null) {
            sjBean = (SJ_Meua_Bean.DataBean) arguments.getSerializable("SJ_Bean");
            cate = arguments.getString("SJ_Cate");
            index = arguments.getInt("index");
        }
        // The submenu container is shown only when the category has at least one subcategory.
        if (sjBean != null) {

            List<SJ_Sub> subList = sjBean.getSub();
            if (subList != null && subList.size() > 0) {
                viewPageContainer.setVisibility(View.VISIBLE);
                setupSubMenu(subList);
            } else {
                viewPageContainer.setVisibility(View.GONE);
            }
        }

        // The first load happens only when a category is passed in; "-1" leaves type empty, so no
        // type parameter is sent.
        if (!TextUtils.isEmpty(cate)) {
            if (cate.equals("-1")) { //相当于没有点分类!
                type = "";
            } else {
                type = cate;
            }
            loadData();
        }
    }

    //分类菜单
    private void setupSubMenu(List<SJ_Sub> subList) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // More than five items gets 108 dp, two rows of 54 dp. The value is converted to pixels by
        // screen density, so at density 2.0 it becomes 216 px.
        if (subList.size() > 5) {
            //当面板中的数据大于5时，显示两行的高度
            param.height = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108, getResources().getDisplayMetrics());
        } else {
            //面板高度只显示一行
            param.height = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics());

        }
        viewPager.setLayoutParams(param);

        List<View> pagerViews = new ArrayList<>();
        // Each chunk returned here becomes one grid page with its own adapter and click listener.
        List<List<SJ_Sub>> subs = Tools.partition(subList, 10);
        for (final List<SJ_Sub> sub : subs) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.sj_meua, null);
            final GridView gridView = (GridView) contentView.findViewById(R.id.gridview_meua);
            final SubMenuAdapter subAdapter = new SubMenuAdapter(getActivity(), sub);
            subAdapters.add(subAdapter);
            gridView.setAdapter(subAdapter);

            //这里是给适配器设置点击事件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The position indexes this page's chunk, the same list its adapter was
                        // built from.
                        SJ_Sub item = sub.get(position);
                        String cateID = item.getCid();//二级分类id
                        // An empty cid leaves the filter unchanged and triggers no reload, but the
                        // highlight below is still updated.
                        if (!TextUtils.isEmpty(cateID)) {
                            subtype = cateID;
                            page = 1;
                            loadData();
                        }
                        SubMenuAdapter tempAdapter = (SubMenuAdapter) gridView.getAdapter();
                        // With several pages, the clicked page selects its item and every other
                        // page clears its selection.
                        if (subAdapters.size() > 1) {
                            if (tempAdapter != null) {
                                for (SubMenuAdapter subadapters : subAdapters) {
                                    if (tempAdapter == subadapters) {
                                        //表示是我选择的条目
                                        tempAdapter.select(position);
                                    } else {
                                        //其他条目都取消选择
                                        subadapters.clearSelection();
                                    }
                                }
                            }
                        } else if (tempAdapter != null) {
                            tempAdapter.select(position);
                        }
                    } catch (Exception ignored) {

                    }
                }
            });

            pagerViews.add(contentView);
        }

        if (pagerViews.size() > 0) {
            if (menuPagerAdapter == null) {
                menuPagerAdapter = new ViewPage_Meua_Adapter(getActivity(), pagerViews);
                viewPager.setAdapter(menuPagerAdapter);
            } else {
                menuPagerAdapter.notifyDataSetChanged();
            }

            // The indicator is shown and attached only when there is more than one page.
            if (pagerViews.size() > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
                pageIndicator.setViewPager(viewPager);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }
        }
    }

    //拿到商家列表
    private void loadData() {
        // Parameters come from the fields' values at call time; an empty order, type or subtype is
        // left out of the request.
        HashMap<String, String> requestMap = new HashMap<>();

        requestMap.put("page", String.valueOf(page));
        requestMap.put("each", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(order)) {
            requestMap.put("order", order);
        }
        if (!TextUtils.isEmpty(type)) {
            requestMap.put("type", type);
        }
        if (!TextUtils.isEmpty(subtype)) {
            requestMap.put("subtype", subtype);
        }
        // Coordinates come from the shared user config and are sent as their string forms.
        requestMap.put("lat", String.valueOf(userConfig.lat));
        requestMap.put("lng", String.valueOf(userConfig.lnt));

        // The callback reads page when the response arrives, so it sees any change made to page
        // after the request was sent.
        ApiClient.postWithParams("discover", "traderlist", requestMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String resp) {
                try {
                    JSONObject respObj = new JSONObject(resp);
                    int code = respObj.getInt("code");
                    if (code == 200) {
                        SJ_List_Bean respBean = gson.fromJson(resp, SJ_List_Bean.class);
                        List<SJ_List_Bean.DataBean> resItems = respBean.getData();
                        if (resItems != null && resItems.size() > 0) {
                            // Page 1 swaps in the response list and rebinds the adapter instead of
                            // clearing and refilling the old list.
                            if (page == 1) {//刷新
                                items = resItems;
                                adapter.setData(items);
                            } else {
                                items.addAll(resItems);
                                // The insert start is the count after appending minus the new
                                // items. For example, a count of 45 after 20 new items gives
                                // notifyItemRangeInserted(25, 20).
                                adapter.notifyItemRangeInserted(adapter.getItemCount() - resItems.size(), resItems.size());
                            }
                            // A full page keeps the footer. With pageSize 20, a response of 20
                            // items shows it and a response of 7 hides it.
                            if (resItems.size() >= pageSize) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            // For an empty result, page 1 clears the list, while later pages keep
                            // the items already shown.
                            footerView.setVisibility(View.GONE);
                            if (page == 1) {
                                items.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-200 code is handled like an empty result.
                        footerView.setVisibility(View.GONE);
                        if (page == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // On a parse failure the error is only logged; the list, footer and page stay
                    // as they were.
                    e.printStackTrace();
                }
            }

            // On failure the page counter is rolled back, so a retried load-more asks for the
            // same page again.
            @Override
            public void onFailure(Call call, Exception e, int which) {
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tag selects itself, sets its sort order and reloads from page 1, keeping the
        // current type and subtype.
        switch (v.getId()) {
            case R.id.tx_sj_tag_2:
                selectTag(tagView2);
                order = "1";
                reloadList();
                break;
            case R.id.tx_sj_tag_3:
                selectTag(tagView3);
                order = "2";
                reloadList();
                break;
            case R.id.tx_sj_tag_4:
                selectTag(tagView4);
                order = "3";
                reloadList();
                break;
        }
    }

    private void reloadList() {
        // Resetting page before loading makes the response replace the list instead of appending
        // to it.
        page = 1;
        loadData();
    }

    private void selectTag(TextView tag) {
        // Exactly one tag in tagViews ends up selected: the one passed in.
        for (TextView view : tagViews) {
            if (view == tag) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * Inner, non-static receiver, so it reads and writes this fragment's page, subtype, index and
     * subAdapters directly.
     */
    public class ReshreBro extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // A location refresh reloads page 1 with the current filters, picking up updated
                // coordinates from userConfig.
                if (action.equals("LOCAT_REFRESH")) { //定位刷新
                    page = 1;
                    loadData();
                } else if (action.equals("Sel_Position")) {//这里只刷新全部列表!
                    // A missing extra gives -1; only the fragment whose index equals the position
                    // reacts.
                    int curPostion = intent.getIntExtra("position", -1);
                    if (curPostion == index) {//表示是当前显示的fragment
                        // Acts only when a subcategory filter is active: it clears the filter,
                        // reloads page 1 and removes every grid highlight. Otherwise the broadcast
                        // does nothing.
                        if (!TextUtils.isEmpty(subtype)) {
                            subtype = "";
                            page = 1;
                            loadData();

                            if (subAdapters.size() > 0) {
                                for (SubMenuAdapter subAdapter : subAdapters) {
                                    if (subAdapter != null) {
                                        subAdapter.clearSelection();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
