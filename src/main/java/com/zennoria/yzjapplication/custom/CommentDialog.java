/*
 * Shows a paged list of comments fetched through ApiClient from the "discover"/"commit" endpoint,
 * filtered by phone and order. The constructor fetches page 1 at once. Each load-more request from
 * LoadListView advances the page and fetches again; page 1 replaces the adapter data and later
 * pages append to it. A failed request rolls the page counter back, and every completed response
 * resets the list's loading state so that another load-more can fire.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CommentDialogAdapter;
import com.zennoria.yzjapplication.bean.SJ_Commit_Bean;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表弹窗
 */
public class CommentDialog extends Dialog implements View.OnClickListener, LoadListView.OnLoadMoreListener {

    private Context context;
    private final LoadListView listView;
    private CommentDialogAdapter adapter;
    private final String phone;
    private final String order;
    /**
     * One-based page counter shared by onLoadMore and the response callbacks; pageSize is sent as
     * "pagesize".
     */
    private int page = 1;
    private int pageSize = 14;

    public CommentDialog(@NonNull Context context, String order_phone, String order) {
        super(context, R.style.sel_dialog);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comment_dialog, null);

        ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.dismiss);
        iv_close_dialog.setOnClickListener(this);
        this.listView = (LoadListView) view.findViewById(R.id.coupon_listview);
        this.adapter = new CommentDialogAdapter(context);
        listView.setAdapter(adapter);
        listView.setInterface(this);
        this.phone = order_phone;
        this.order = order;

        loadComments();


        setContentView(view);
    }


    /**
     * Builds the request. phone is left out when empty, while order is always sent, as an empty
     * string when missing.
     */
    private void loadComments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(order)) {
            params.put("order", order);
        } else {
            params.put("order", "");
        }


        // The callbacks read page when the response arrives, so whether rows replace or append
        // depends on the field's value at that moment.
        ApiClient.postWithParams("discover", "commit", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject t = new JSONObject(response);
                    int code = t.getInt("code");
                    // Only code 200 with a non-empty data list touches the adapter. An empty later
                    // page keeps the existing rows and leaves page advanced.
                    if (code == 200) {

                        Gson gson = new Gson();

                        SJ_Commit_Bean obj = gson.fromJson(response, SJ_Commit_Bean.class);
                        SJ_Commit_Bean.DataBeanX datas = obj.getData();
                        if (datas != null) {
                            List<SJ_Commit_Bean.DataBeanX.DataBean> list = datas.getData();
                            if (list != null && list.size() > 0) {
                                if (page == 1) {
                                    adapter.setData(list);
                                } else {
                                    adapter.appendData(list);
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a handled response and a JSON parse failure, so the list can
                // request more again.
                listView.resetLoading();
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                // The counter is never pushed below 1. For example, if page 3 fails, page returns
                // to 2 and the next onLoadMore requests page 3 again.
                if (page > 1) {
                    page--;
                }
                listView.resetLoading();
            }


        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dismiss) {
            dismiss();
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        loadComments();
    }
}
