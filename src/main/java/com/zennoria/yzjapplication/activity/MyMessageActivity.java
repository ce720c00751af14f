/*
 * Shows the user's messages in two fixed tabs, each a My_MessageFra told by its "INDEX" argument
 * (0 or 1) which list to show. The tabs are built from initListeners, after the views are found
 * there. The tx_del button posts to the "message"/"click" endpoint with id "*". It shows the
 * server's "msg" as a toast, and on code 200 sends the "msg_read" broadcast.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.fragment.My_MessageFra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 我的消息Activity
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    /**
     * Tab titles, in the same order as the fragments built in createPages: index 0 system
     * messages, index 1 the user's own.
     */
    private List<String> titles = new ArrayList<String>();
    private TextView backButton;
    private MyMessageActivity activity;


    @Override
    protected void initViews() {
        activity = this;
        setContentView(R.layout.message);
    }

    @Override
    protected void initListeners() {
        backButton = (TextView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.tx_del);
        deleteButton.setOnClickListener(this);
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.view_pager);
        createPages();
    }

    private void createPages() {
        titles.add(getString(R.string.system_msg));
        titles.add(getString(R.string.my_msg));
        List<Fragment> fragments = new ArrayList<>();
        // The loop index becomes each fragment's "INDEX" argument, matching the title at the same
        // position.
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", i);
            My_MessageFra rankFra = new My_MessageFra();
            rankFra.setArguments(bundle);
            fragments.add(rankFra);
        }
        setupTabs(titles, fragments);
    }


    private TextView deleteButton;

    private void setupTabs(List<String> list, List<Fragment> fragments) {
        // The adapter is built on the first call only; a later call only tells the existing
        // adapter that its data changed.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), list, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are taken from the pager's adapter, so this must run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_del:
                markAllRead();
                break;
        }
    }

    /**
     * 标为已读
     */
    private void markAllRead() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "*");
        ApiClient.postWithParams("message", "click", params,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The toast is shown whatever the code is, before the code is checked.
                            showToast(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                // This only broadcasts "msg_read" so
                                // listeners can refresh their read state.
                                broadcastRead();
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or lacks "msg" or "code", is only
                            // printed, and no broadcast is sent.
                            e.printStackTrace();
                        }
                    }

                    // A network failure is ignored; the user sees no message.
                    @Override
                    public void onFailure(Call call, Exception e, int id) {

                    }
                });
    }

    private void broadcastRead() {//刷新
        Intent intent = new Intent();
        // The intent carries only the action string, no extras.
        intent.setAction("msg_read");
        sendBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {

    }
}
