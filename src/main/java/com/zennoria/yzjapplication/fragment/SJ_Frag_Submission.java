/*
 * Lists a shop's user comments with five filter tabs and endless scrolling. Each tab sets a type
 * code from "0" to "4", resets page to 1 and calls loadComments, which posts phone, order, type
 * and paging to discover/commit. showComments writes the per-category counts into the tab labels,
 * then replaces or appends the rows depending on whether the page is 1. The scroll listener asks
 * for the next page of the current type. Each request keeps its own type, so a reply for a tab the
 * user has left is ignored. The total count also goes to an optional CountListener.
 */
package com.zennoria.yzjapplication.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Sj_Sub_RecycleAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.SJ_Commit_Bean;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.custom.EndlessRecyclerOnScrollListener;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Frag_Submission extends BaseLazyFragment implements View.OnClickListener{
    /**
     * The five tab views; selectTab walks them so that only one stays selected.
     */
    private List<TextView> tabs;
    private TextView tagAll;
    private TextView tagSecond;
    private TextView tagWithPic;
    private TextView tagGood;
    private TextView tagBad;
    private SJ_List_Bean.DataBean sjBean;
    private String order;
    private String phone;
    private Gson gson;
    private HeaderRecyclerView listView;
    private Sj_Sub_RecycleAdapter adapter;
    /**
     * Filter code sent to the server, from "0" for tagAll to "4" for tagBad, set by onClick in tab
     * order.
     */
    private String type = "0";
    private int pageSize = 16;
    /**
     * 1-based page. Page 1 replaces the rows and higher pages append.
     */
    private int page = 1;
    private List<SJ_Commit_Bean.DataBeanX.DataBean> dataList = new ArrayList<>();
    /**
     * Optional receiver for the total comment count; it may stay null, and showComments checks for
     * that.
     */
    private CountListener listener;

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.frag_sub;
    }

    @Override
    protected void initRootView(View view) {
        Bundle args = getArguments();
        if(args != null)
        {
            sjBean = (SJ_List_Bean.DataBean) args.getSerializable("sj_bean");
            if(sjBean != null){
                phone = sjBean.getPhone();
                order = sjBean.getOrder();
            }
        }
        tagAll = view.findViewById(R.id.tx_tag_1);tagSecond = view.findViewById(R.id.tx_tag_2);tagWithPic = view.findViewById(R.id.tx_tag_3);
        tagGood = view.findViewById(R.id.tx_tag_4);tagBad = view.findViewById(R.id.tx_tag_5);
        tagAll.setOnClickListener(this); tagSecond.setOnClickListener(this); tagWithPic.setOnClickListener(this); tagGood.setOnClickListener(this); tagBad.setOnClickListener(this);
        tabs = new ArrayList<>();
        tabs.add(tagAll);tabs.add(tagSecond);tabs.add(tagWithPic);tabs.add(tagGood);tabs.add(tagBad);
        // The All tab starts selected to match the initial type "0".
        tagAll.setSelected(true);

        listView = view.findViewById(R.id.listview_sub);
        //创建默认的线性LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        adapter = new Sj_Sub_RecycleAdapter(getActivity());
        // The adapter starts with the empty dataList, so it has a list before the first reply
        // arrives.
        adapter.setComments(dataList);
        listView.setFocusable(false);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

        //添加HeadView
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.emty_head, listView, false);
        // An empty header row sits above the comments in the HeaderRecyclerView.
        listView.addHeaderView(head);

        listView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With rows loaded, the next page is requested. With none, page 1 is requested
                // again so an empty list can still fill.
                if(dataList.size() > 0){
                    page ++ ;
                }else{
                    page = 1;
                }
                loadComments(type);
            }
        });
        loadComments(type);
    }

    private void loadComments(final String type) {
        // Without a shop phone no request is made, and the list stays empty.
        if(TextUtils.isEmpty(phone)) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // An empty or null order is sent as an empty string rather than left out.
        if(!TextUtils.isEmpty(order)){
            map.put("order", order);
        }else{
            map.put("order", "");
        }
        map.put("type", type);
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        ApiClient.postWithDefaults("discover", "commit", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String jsonString) {
                // A reply or failure for a tab the user has since left is dropped.
                if(!type.equals(SJ_Frag_Submission.this.type)) return;
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    int code = obj.getInt("code");
                    if(code == 200){
                        SJ_Commit_Bean bean = gson.fromJson(jsonString, SJ_Commit_Bean.class);
                        SJ_Commit_Bean.DataBeanX data = bean.getData();
                        if(data != null){
                            showComments(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, Exception e, int id) {
                if(!type.equals(SJ_Frag_Submission.this.type)) return;
                // Undoes the scroll listener's page step so the same page is requested again; page
                // 1 is kept.
                if(page > 1){
                    page --;
                }
            }
        });
    }

    private void showComments(SJ_Commit_Bean.DataBeanX data) {
        String all = data.getAllCount();
        String bad = data.getBadCount();
        String pic = data.getPicCount();
        String well = data.getWellCount();

        // Each count label changes only when the server sent a non-empty value, and the second tab
        // has no count. Only the total is passed to the listener.
        if(!TextUtils.isEmpty(all)){
            tagAll.setText("全部(" + all + ")");
            if(listener != null){
                listener.onCountChanged(all);
            }
        }
        if(!TextUtils.isEmpty(pic)){
            tagWithPic.setText("有图(" + pic + ")");
        }
        if(!TextUtils.isEmpty(well)){
            tagGood.setText("好评(" + well + ")");
        }
        if(!TextUtils.isEmpty(bad)){
            tagBad.setText("差评(" + bad + ")");
        }
        List<SJ_Commit_Bean.DataBeanX.DataBean> comments = data.getData();
        if(comments != null && comments.size() > 0){
            // Page 1 replaces the rows. Later pages are appended to dataList and announced as an
            // inserted range starting at the item count minus the new rows; a count of 32 after
            // adding 16 gives a range starting at 16.
            if(page == 1){
                dataList = comments;
                adapter.setComments(dataList);
                adapter.notifyDataSetChanged();
            }else{
                dataList.addAll(comments);
                adapter.notifyItemRangeInserted(adapter.getItemCount() - comments.size(), comments.size());
            }
       }else{
            // An empty page 1 clears the rows, as when a filter has no comments. An empty later
            // page leaves the list as it is.
            if(page == 1){
                adapter.clearComments();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each case marks its tab, sets its type code and restarts from page 1 before loading.
        switch (view.getId()){
            case R.id.tx_tag_1:
                selectTab(tagAll);
                type = "0";
                page = 1;
                loadComments(type);
                break;
            case R.id.tx_tag_2:
                selectTab(tagSecond);
                type = "1";
                page = 1;
                loadComments(type);
                break;
            case R.id.tx_tag_3:
                selectTab(tagWithPic);
                type = "2";
                page = 1;
                loadComments(type);
                break;
            case R.id.tx_tag_4:
                selectTab(tagGood);
                type = "3";
                page = 1;
                loadComments(type);
                break;
            case R.id.tx_tag_5:
                selectTab(tagBad);
                type = "4";
                page = 1;
                loadComments(type);
                break;
        }
    }

    private void selectTab(TextView textView) {
        for(TextView item : tabs){
            // Tabs are matched by reference, so only the view passed in ends up selected.
            if(textView == item){
                item.setSelected(true);
            }else {
                item.setSelected(false);
            }
        }
    }

    public void setCountListener(CountListener listener){
        this.listener = listener;
    }

    /**
     * Implemented by the host to receive the total comment count as the string the server sent.
     */
    public static interface CountListener{
        void onCountChanged(String count);
    }
}
