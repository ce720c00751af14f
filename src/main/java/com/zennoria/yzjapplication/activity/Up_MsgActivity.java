/*
 * Fetches a list of level entries from the server and shows them in a nested list adapter.
 * initViews sets up the back button, attaches a NestedMsgAdapter to the list and immediately calls
 * loadLevelInfo. loadLevelInfo shows a loading dialog and posts the "user"/"levelinfo" request
 * through ApiClient. On success it fills the adapter from the parsed Up_MsgBean and then closes
 * the dialog; on failure it closes the dialog and shows a network-error toast.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.NestedMsgAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Up_MsgBean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.List;

import okhttp3.Call;

public class Up_MsgActivity extends BaseActivity {

    private NestedMsgAdapter adapter;
    private MyList listView;
    private Up_MsgActivity activity;

    @Override
    protected int getLayoutId() {
        setStatusBarColorResource(R.color.red_new1);
        // initViews and loadLevelInfo both read activity, so they depend on this assignment having
        // run first.
        activity = this;
        return R.layout.up_msg_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        listView = (MyList) getView(R.id.my_list);
        adapter = new NestedMsgAdapter(activity);
        listView.setAdapter(adapter);
        loadLevelInfo();
    }

    private void loadLevelInfo() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("user", "levelinfo", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    //把数据转换为实体类对象
                    Up_MsgBean up_msgBean = gson.fromJson(response, Up_MsgBean.class);
                    // The adapter is only replaced when the code is 200 and the data list is
                    // non-empty. A null or empty list leaves whatever the adapter already held.
                    // Any Gson or getter exception is swallowed, so dismissLoadingDialog below
                    // still runs.
                    if (up_msgBean.getCode() == 200){
                        List<Up_MsgBean.DataBean> data = up_msgBean.getData();
                        if (data != null && data.size()>0){
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }catch (Exception e){
                }
                dismissLoadingDialog();
            }
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
