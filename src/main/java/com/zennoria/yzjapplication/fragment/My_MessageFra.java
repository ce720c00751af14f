/*
 * Shows one paged list of messages, "sys" or "user" depending on the "INDEX" argument, both
 * fetched through ApiClient from the "message" module. The fragment keeps the loaded rows in
 * messages, which the item-click handler reads to open a message's link. For an unread message
 * that has a link, the handler also marks it read locally and on the server. onLoadMore advances
 * the page, and a "msg_read" broadcast reloads from page 1. The receiver is registered on the host
 * activity in initRootView and removed in onDestroy.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.MessageAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.NewMessageBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class My_MessageFra extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {

    private int tabIndex;
    private LoadListView listView;
    private UserConfig userConfig;
    private Gson gson;
    private MessageAdapter messageAdapter;
    private Msg_BroCast readReceiver;

    /**
     * One-based page number; onLoadMore raises it and a failed request lowers it again, so it
     * stays at 1 or above.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Also used as the ApiClient action name, so it selects the endpoint.
     */
    private String messageType = "sys";
    /**
     * Rows read by the click handler; a click picks the right message only while these positions
     * line up with the adapter rows.
     */
    private List<NewMessageBean.DataBeanX.DataBean> messages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.message_frg;
    }

    @Override
    protected void initRootView(View v) {
        Bundle arg = getArguments();
        // A missing "INDEX" key gives 0, which selects the "sys" messages.
        tabIndex = arg.getInt("INDEX", 0);
        listView = (LoadListView) v.findViewById(R.id.id_loadview);
        listView.setInterface(this);
        messageAdapter = new MessageAdapter(getActivity());
        listView.setAdapter(messageAdapter);
        if (tabIndex == 0) {
            messageType = "sys";
            loadMessages();
        } else {
            messageType = "user";
            loadMessages();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // An out-of-range position, such as a click before the first page has loaded,
                    // throws here and is swallowed by the catch below.
                    NewMessageBean.DataBeanX.DataBean messageBean = messages.get(position);
                    if (messageBean != null) {
                        String url = messageBean.getUrl();
                        String url_type = messageBean.getUrl_type();
                        if (!TextUtils.isEmpty(url)) {
                            // url_type "2" opens the link in WebActivity; any other value hands
                            // the url to RouteUtils.routeTo.
                            if (url_type.equals("2")) {
                                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", url));
                            } else {
                                RouteUtils.routeTo(getActivity(), url, "");
                            }
                        }
                        String is_read = messageBean.getIs_read();
                        // Marking a message read needs both is_read "0" and a non-empty url, so an
                        // unread message without a link stays unread.
                        if (!TextUtils.isEmpty(is_read) && is_read.equals("0")) {
                            if (!TextUtils.isEmpty(url)) {
                                // The row is marked read locally first, so the list updates
                                // without waiting for the server call.
                                messageBean.setIs_read("1");
                                if (messageAdapter != null) {
                                    messageAdapter.notifyDataSetChanged();
                                }
                                String messageId = messageBean.getId();
                                if (!TextUtils.isEmpty(messageId)) {
                                    markMessageRead(messageId);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        registerReadReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (readReceiver != null) {
            getActivity().unregisterReceiver(readReceiver);
        }
    }

    private void registerReadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("msg_read");
        readReceiver = new Msg_BroCast();
        getActivity().registerReceiver(readReceiver, filter);
    }

    //标记消息已读
    private void markMessageRead(String id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        // Both the result and a failure are ignored; the local is_read value stays "1" either way.
        ApiClient.postWithParams("message", "click", param, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {

            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    private void loadMessages() {
        HashMap<String, String> params = new HashMap<>();
        // The key is "pageSize" here, while the account requests send "pagesize".
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));

        ApiClient.postWithParams("message", messageType, params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int i) {
                listView.resetLoading();
                // Stepping back means the next onLoadMore asks for the same page again.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    NewMessageBean newMessageBean = gson.fromJson(result, NewMessageBean.class);
                    if (newMessageBean.getCode() == 200) {
                        NewMessageBean.DataBeanX data = newMessageBean.getData();
                        if (data != null) {
                            List<NewMessageBean.DataBeanX.DataBean> list = data.getData();
                            if (list != null) {
                                // An empty reply changes nothing, so on page 1 the previous rows
                                // remain.
                                if (list.size() > 0 && messageAdapter != null) {
                                    if (currentPage == 1) {
                                        // Page 1 makes the parsed list the new backing list and
                                        // later pages append to it; after two load-more calls,
                                        // messages holds up to 60 rows from pages 1 to 3.
                                        messages = list;
                                        messageAdapter.setData(messages);
                                    } else {
                                        messages.addAll(list);
                                    }
                                    messageAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called on every successful reply, including an empty or unparseable one, and
                // on failure.
                listView.resetLoading();
            }
        });
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        loadMessages();
    }

    public class Msg_BroCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getAction();
            if (type.equals("msg_read")) {
                // Going back to page 1 makes the reply replace the rows instead of appending to
                // them.
                currentPage = 1;
                loadMessages();
            }
        }
    }
}
