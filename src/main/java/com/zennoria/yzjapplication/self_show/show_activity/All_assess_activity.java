/*
 * Lists all comments on one goods item, with five filter tabs, swipe-to-refresh, load-more paging
 * and a like toggle on each comment. initViews reads the goods id from the intent and starts the
 * first load. Tab clicks, refresh and a failed like-count update all go through reloadComments,
 * which resets the page to 1 and raises listGeneration so that replies to older requests are
 * dropped. loadComments sends the filter code, page and page size, then updates the tab counts and
 * either replaces or appends the adapter's comments. Like toggles use a separate request and
 * change the clicked comment's status and count in place.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Comment_Bean;
import com.zennoria.yzjapplication.bean.Comment_ListBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.show_adapter.CommentAdapter;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 名: All_assess_activity
 * 功 能: 商品所有评价
 */

public class All_assess_activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadListView.OnLoadMoreListener, CommentAdapter.CommentClickListener {
    private All_assess_activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView loadListView;
    private CommentAdapter adapter;
    private String goodsId;

    private TextView tagAll;
    private TextView tagNewest;
    private TextView tagWithPic;
    private TextView tagGood;
    private TextView tagBad;

    /**
     * Set while a swipe refresh is running, and cleared 1.5 s later by the delayed runnable, so a
     * second swipe in that window does nothing.
     */
    private boolean refreshing;
    /**
     * Page number for the next request. It starts at 1, onLoadMore raises it, reloadComments
     * resets it and a failed load-more lowers it again.
     */
    private int page = 1;
    private int pageSize = 18;
    /**
     * Filter code sent as "order". It is "1" to "5", by tab position, and defaults to "1" to match
     * the All tab that initViews preselects.
     */
    private String order = "1";
    /**
     * Raised each time the list restarts from page 1; replies sent before that are ignored.
     */
    private int listGeneration;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.all_assess;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ImageView img_back = (ImageView) getView(R.id.img_back);
        img_back.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadListView = (LoadListView) getView(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new CommentAdapter(activity);
        adapter.setListener(this);
        loadListView.setAdapter(adapter);
        tagAll = (TextView) getView(R.id.tx_tag_1);
        tagNewest = (TextView) getView(R.id.tx_tag_2);
        tagWithPic = (TextView) getView(R.id.tx_tag_3);
        tagGood = (TextView) getView(R.id.tx_tag_4);
        tagBad = (TextView) getView(R.id.tx_tag_5);
        tagAll.setOnClickListener(this);
        tagNewest.setOnClickListener(this);
        tagWithPic.setOnClickListener(this);
        tagGood.setOnClickListener(this);
        tagBad.setOnClickListener(this);
        // The All tab starts selected because order starts as "1".
        tagAll.setSelected(true);
        Intent intent = getIntent();
        // The extra is read under the key "goodd_id". If it is missing or empty, loadComments
        // returns at once and the list stays empty.
        goodsId = intent.getStringExtra("goodd_id");
        loadComments();
    }

    @Override
    protected void initData() {

    }

    /**
     * 全部评价
     */
    private void loadComments() {
        // Without a goods id no request is sent and no callback runs.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("goods_id", goodsId);
        map.put("order", order);
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        // The page and generation are captured when the request is sent because both fields can
        // change before the reply arrives. For example, a reload moves page to 1 and the
        // generation from 3 to 4. A page-2 reply tagged 3 that arrives afterwards is then dropped
        // at the generation check.
        final int requestPage = page;
        final int requestGeneration = listGeneration;
        ApiClient.postWithParams("mallshop", "comment", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                if (requestGeneration != listGeneration) {
                    return;
                }
                // This runs for every reply of the current generation, whatever its code or
                // content.
                loadListView.resetLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 200) {
                        Comment_ListBean comment_listBean = gson.fromJson(response, Comment_ListBean.class);
                        Comment_ListBean.DataBean data = comment_listBean.getData();
                        // The counts come with every page. Each tab label is rewritten only when
                        // its count is non-empty, so an empty count keeps the label's previous
                        // text.
                        String total_num = data.getTotal_num();
                        String nest_num = data.getNest_num();
                        String pic_num = data.getPic_num();
                        String nice_num = data.getNice_num();
                        String bad_num = data.getBad_num();
                        if (!TextUtils.isEmpty(total_num)) {
                            tagAll.setText("全部(" + total_num + ")");
                        }
                        if (!TextUtils.isEmpty(nest_num)) {
                            tagNewest.setText("最新(" + nest_num + ")");
                        }
                        if (!TextUtils.isEmpty(pic_num)) {
                            tagWithPic.setText("有图(" + pic_num + ")");
                        }
                        if (!TextUtils.isEmpty(nice_num)) {
                            tagGood.setText("好评(" + nice_num + ")");
                        }
                        if (!TextUtils.isEmpty(bad_num)) {
                            tagBad.setText("差评(" + bad_num + ")");
                        }
                        List<Comment_Bean> list = data.getList();
                        if (list != null && list.size() > 0) {
                            // A reply for page 1 replaces the list and any later page appends to
                            // it. This is decided by the page the request was sent for, not by the
                            // current field.
                            if (requestPage == 1) {
                                adapter.setComments(list);
                            } else {
                                adapter.addComments(list);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page clears the list, so a filter with no comments
                            // does not keep showing the previous filter's items. An empty later
                            // page leaves both the list and page unchanged.
                            if (requestPage == 1) {
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-200 code is handled like an empty reply: the list is cleared only
                        // for a first-page request.
                        if (requestPage == 1) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                if (requestGeneration != listGeneration) {
                    return;
                }
                loadListView.resetLoading();
                // Rolling back lets the next load-more ask for the same page again. Page 1 is
                // never lowered below 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * The back button closes the screen. Each tag click selects only that tag, sets order to its
     * position ("1" for tx_tag_1 through "5" for tx_tag_5) and reloads from page 1.
     */
    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tx_tag_1) {
            tagAll.setSelected(true);
            tagNewest.setSelected(false);
            tagWithPic.setSelected(false);
            tagGood.setSelected(false);
            tagBad.setSelected(false);
            order = "1";
            reloadComments();
        } else if (id == R.id.tx_tag_2) {
            tagAll.setSelected(false);
            tagNewest.setSelected(true);
            tagWithPic.setSelected(false);
            tagGood.setSelected(false);
            tagBad.setSelected(false);
            order = "2";
            reloadComments();
        } else if (id == R.id.tx_tag_3) {
            tagAll.setSelected(false);
            tagNewest.setSelected(false);
            tagWithPic.setSelected(true);
            tagGood.setSelected(false);
            tagBad.setSelected(false);
            order = "3";
            reloadComments();
        } else if (id == R.id.tx_tag_4) {
            tagAll.setSelected(false);
            tagNewest.setSelected(false);
            tagWithPic.setSelected(false);
            tagGood.setSelected(true);
            tagBad.setSelected(false);
            order = "4";
            reloadComments();
        } else if (id == R.id.tx_tag_5) {
            tagAll.setSelected(false);
            tagNewest.setSelected(false);
            tagWithPic.setSelected(false);
            tagGood.setSelected(false);
            tagBad.setSelected(true);
            order = "5";
            reloadComments();
        }
    }

    /**
     * The generation is raised before loadComments captures it, so only this new request's reply
     * is applied.
     */
    private void reloadComments() {
        page = 1;
        listGeneration++;
        loadComments();
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // With no network the spinner is stopped at once and no request is sent.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            reloadComments();
            // The spinner is hidden after a fixed 1500 ms, whether or not the reply has arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. A failed call lowers it again; an empty reply
        // does not, so each later load-more asks for the page after that.
        page++;
        loadComments();
    }

    /**
     * A status of "1" means the comment is already liked, so the click sends "del". Any other
     * non-empty status sends "add", and an empty or null status does nothing.
     */
    @Override
    public void onCommentClick(Comment_Bean comment_bean) {
        String id = comment_bean.getId();
        String like = comment_bean.getLike();
        String status = comment_bean.getStatus();
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("1")) {
                updateLike(id, like, "del", comment_bean);
            } else {
                updateLike(id, like, "add", comment_bean);
            }
        }
    }

    /**
     * 更新喜欢状态
     */
    private void updateLike(String commentId, final String like, final String type, final Comment_Bean comment_bean) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", commentId);
        map.put("type", type);
        ApiClient.postWithParams("mallshop", "like", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // If "msg" is missing, getString throws JSONException, so the code check and
                    // the bean update are skipped.
                    showToast(object.getString("msg"));
                    int code = object.getInt("code");
                    if (code == 200) {
                        if (type.equals("add")) {
                            comment_bean.setStatus("1");
                            if (!TextUtils.isEmpty(like)) {
                                try {
                                    int count = Integer.valueOf(like);
                                    count++;
                                    comment_bean.setLike(String.valueOf(count));
                                } catch (Exception ex) {
                                    reloadComments();
                                }
                            }
                        } else {
                            comment_bean.setStatus("0");
                            if (!TextUtils.isEmpty(like)) {
                                try {
                                    int count = Integer.valueOf(like);
                                    if (count > 0) {
                                        count--;
                                        comment_bean.setLike(String.valueOf(count));
                                    }
                                } catch (Exception ex) {
                                    reloadComments();
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }
}
