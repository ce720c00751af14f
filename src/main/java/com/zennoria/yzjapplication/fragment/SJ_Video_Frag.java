/*
 * Shows the videos for one status index from the "trader"/"viedolist" endpoint with
 * swipe-to-refresh, load-more paging, tap-to-play and confirmed deletion. videoList holds the
 * rows: page 1 replaces it and hands it to the adapter, and later pages are appended to it. A
 * failed load steps the page back. A tap starts SJ_VideoPlay_Activity with the whole list, the
 * position and the status. Deletion runs in three steps. The adapter's onDelete stores the video
 * and asks for confirmation. onDialogOk sends the delete request. A 200 reply removes the stored
 * video from the adapter.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_VideoPlay_Activity;
import com.zennoria.yzjapplication.adapter.VideoAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Video_Bean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Video_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, VideoAdapter.DeleteListener, LoadListView.OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;

    private LoadListView listView;

    /**
     * From the "index" argument (default 0); sent as the "status" filter and passed to the player
     * as "index".
     */
    private int status = 0;

    private int page = 1, pageSize = 12;

    private VideoAdapter adapter;

    /**
     * Kept from onDelete until the server answers, so the same item can be removed from the
     * adapter after confirmation.
     */
    private Video_Bean.DataBean selectedVideo;

    private Gson gson;

    /**
     * Starts empty; page 1 replaces it with the parsed list, later pages append to it, and the
     * click handler passes it whole to the player.
     */
    private List<Video_Bean.DataBean> videoList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.video_frag;
    }

    @Override
    protected void initRootView(View rootView) {

        Bundle data = getArguments();
        if (data != null) {
            status = data.getInt("index", 0);
        }
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        listView = (LoadListView) rootView.findViewById(R.id.load_listview);

        listView.setInterface(this);

        adapter = new VideoAdapter(getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Sends the clicked position together with the full videoList and status; any
                    // exception from building or starting the intent is swallowed.
                    startActivity(new Intent(getActivity(), SJ_VideoPlay_Activity.class).putExtra("index", status).putExtra("pos", position).putExtra("sj_video", (Serializable) videoList));
                } catch (Exception e) {
                }
            }
        });
        loadVideos();
    }

    private void loadVideos() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("status", String.valueOf(status));

        ApiClient.postWithParams("trader", "viedolist", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String content) {
                listView.resetLoading();
                try {
                    JSONObject obj = new JSONObject(content);
                    // The body's code is checked with org.json before Gson maps it; any code other
                    // than 200 leaves the list untouched.
                    int code = obj.getInt("code");
                    if (code == 200) {
                        Video_Bean bean = gson.fromJson(content, Video_Bean.class);
                        List<Video_Bean.DataBean> data = bean.getData();
                        if (data != null && data.size() > 0) {
                            // Page 1 swaps in the new list and gives it to the adapter; later
                            // pages are appended to videoList, the list last passed to setData.
                            if (page == 1) {
                                videoList = data;
                                adapter.setData(videoList);
                            } else {
                                videoList.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                listView.resetLoading();
                // Steps the counter back after a failed load-more so the next attempt asks for the
                // same page, e.g. page 3 fails, page drops to 2, and the next onLoadMore requests
                // 3 again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Acts only while the spinner is showing; without network it stops the spinner and keeps
        // the current rows and page.
        if (refreshLayout.isRefreshing()) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                return;
            }

            page = 1;
            loadVideos();
            // The spinner is cleared after a fixed 1500 ms, whether or not the request has
            // finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        loadVideos();
    }

    @Override
    public void onDelete(Video_Bean.DataBean video) {
        // A null video is stored as well, which shows no dialog and leaves onDialogOk nothing to
        // delete.
        selectedVideo = video;
        if (selectedVideo != null) {
            showConfirmDialog(getActivity(), getString(R.string.del_video));
        }
    }

    @Override
    public void onDialogOk() {
        // Deletes only when onDelete stored a video and that video has a non-empty id.
        if (selectedVideo != null) {
            String id = selectedVideo.getId();
            if (!TextUtils.isEmpty(id)) {
                deleteVideo(id);
            }
        }
    }

    private void deleteVideo(String videoId) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("id", videoId);
        ApiClient.postWithParams("trader", "viedodel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String content) {
                dismissLoadingDialog();
                try {
                    JSONObject obj = new JSONObject(content);
                    // The server's msg is shown for any code; the row is removed from the adapter
                    // only for code 200.
                    showToast(obj.getString("msg"));
                    if (obj.getInt("code") == 200) {
                        if (adapter != null) {
                            adapter.remove(selectedVideo);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

}
