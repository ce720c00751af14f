/*
 * Shows the user's fan list and counts from agent/list, the agent who referred the user, and a
 * switch for the user's own apply status. loadFans builds each request from the fields page,
 * pageSize, relation, ctime and mobileKeyword. Click handlers change those fields and call
 * loadFans again, to filter by direct or indirect relation or to search by mobile. The switch
 * flips applyStatus and applyEnabled locally and posts the new value through updateApplyStatus.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ShopFansAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Sj_Fans_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fans management interface
 */

public class Fans_Manager_Activity extends BaseActivity {

    /**
     * Self reference, used as the Context for the adapter and in callbacks.
     */
    private Fans_Manager_Activity activity;

    private UserConfig userConfig;
    private ImageView typeSelectView;

    /**
     * apply_status value, "1" when enabled
     */
    private String applyStatus;
    /**
     * Mirrors whether applyStatus is "1"; each click on the switch inverts it.
     */
    private boolean applyEnabled;

    private TextView nameText;

    private CircleImageView avatarView;

    private TextView allNumText;
    private TextView partNumText;
    private TextView todayNumText;
    private TextView yesterdayNumText;

    private MyList listView;
    private ShopFansAdapter adapter;

    private EditText searchEdit;

    private LinearLayout allLayout;
    private LinearLayout partLayout;

    private TextView phoneText;
    private TextView wxText;

    /**
     * Default 1
     */
    private int page = 1;
    /**
     * Each request asks for 200 rows, and page is only ever set to 1, so only the first page is
     * fetched.
     */
    private int pageSize = 200;
    /**
     * The first load sends relation "3"; the two count rows switch it to "1" or "2".
     */
    private String relation = "3";
    /**
     * Private and never assigned after this, so the ctime parameter is always left out.
     */
    private String ctime = "";
    private String mobileKeyword = "";

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.sj_fans_lay;
    }

    @Override
    protected void initViews() {
        ImageView img_back = (ImageView) getView(R.id.img_back);
        img_back.setOnClickListener(this);
        typeSelectView = (ImageView) getView(R.id.img_type_sel);
        typeSelectView.setOnClickListener(this);
        avatarView = (CircleImageView) getView(R.id.circle_img);
        nameText = (TextView) getView(R.id.tx_name);
        allNumText = (TextView) getView(R.id.tx_all_num);
        partNumText = (TextView) getView(R.id.tx_part_num);
        todayNumText = (TextView) getView(R.id.today_num);
        yesterdayNumText = (TextView) getView(R.id.yestoday_num);
        listView = (MyList) getView(R.id.my_listview);
        adapter = new ShopFansAdapter(activity);
        listView.setAdapter(adapter);
        ImageView search = (ImageView) getView(R.id.search);
        search.setOnClickListener(this);
        searchEdit = (EditText) getView(R.id.edit_str);
        allLayout = (LinearLayout) getView(R.id.lin_all_num);
        allLayout.setOnClickListener(this);
        partLayout = (LinearLayout) getView(R.id.lin_part_num);
        partLayout.setOnClickListener(this);
        phoneText = (TextView) getView(R.id.tj_phone);
        wxText = (TextView) getView(R.id.tj_wx);

        // The first load runs with relation "3" and no keyword.
        loadFans();
    }

    /**
     * Empty filter fields are left out of the request rather than sent blank.
     */
    private void loadFans() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(relation)) {
            params.put("relation", relation);
        }
        if (!TextUtils.isEmpty(ctime)) {
            params.put("ctime", ctime);
        }
        if (!TextUtils.isEmpty(mobileKeyword)) {
            params.put("mobile", mobileKeyword);
        }
        ApiClient.postWithParams("agent", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Non-200 replies, like onFailure, leave the screen unchanged and show no
                    // message.
                    if (json.getInt("code") == 200) {
                        // The response is parsed a second time into Sj_Fans_Bean, and only after
                        // the code check.
                        Sj_Fans_Bean fansBean = gson.fromJson(response, Sj_Fans_Bean.class);
                        Sj_Fans_Bean.DataBean dataBean = fansBean.getData();
                        if (dataBean != null) {
                            //Direct count
                            allNumText.setText("" + dataBean.getDir_count());
                            //Indirect count
                            partNumText.setText(dataBean.getIndir_count());
                            //Invited today
                            todayNumText.setText(dataBean.getDay_invite());
                            //Invited yesterday
                            yesterdayNumText.setText(dataBean.getYes_day_invite());

                            //Own agent settings
                            Sj_Fans_Bean.DataBean.AgentBean agentBean = dataBean.getAgent();
                            // If agent or up_agent is absent, its views keep their previous
                            // content.
                            if (agentBean != null) {
                                showAgent(agentBean);
                            }
                            //The agent who recommended me
                            Sj_Fans_Bean.DataBean.UpAgentBean upAgentBean = dataBean.getUp_agent();
                            if (upAgentBean != null) {
                                showUpAgent(upAgentBean);
                            }
                            List<Sj_Fans_Bean.DataBean.ListBean> listBeans = dataBean.getList();
                            // An empty list clears the previous rows, so a filter or search
                            // with no results shows no fans.
                            if (listBeans != null) {
                                adapter.setData(listBeans);
                                adapter.notifyDataSetChanged();
                            }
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

    /**
     * Shows the agent who recommended me
     */
    private void showUpAgent(Sj_Fans_Bean.DataBean.UpAgentBean upAgentBean) {
        upAgentBean.getId();
        String mobile = upAgentBean.getMobile();
        String icon = upAgentBean.getIcon();
        upAgentBean.getCreatetime();

        phoneText.setText(mobile);//手机号
        nameText.setText(upAgentBean.getNickname());
        String wx_num = upAgentBean.getWx_num();
        // An empty wx_num leaves wxText unchanged, while phone and nickname are always
        // overwritten.
        if (!TextUtils.isEmpty(wx_num)) {
            wxText.setText(wx_num);
        }
        ImageLoader.loadImageWithError(activity, icon, avatarView);
    }

    /**
     * Applies the own apply status to the switch
     */
    private void showAgent(Sj_Fans_Bean.DataBean.AgentBean agentBean) {
        agentBean.getId();
        applyStatus = agentBean.getApply_status();
        // An empty status leaves applyEnabled and the switch as they were; any value other than
        // "1" counts as off.
        if (!TextUtils.isEmpty(applyStatus)) {
            if (applyStatus.equals("1")) {
                applyEnabled = true;
                typeSelectView.setSelected(true);
            } else {
                applyEnabled = false;
                typeSelectView.setSelected(false);
            }
        }
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_type_sel:
                // The state and the switch flip at once, before the server replies.
                if (applyEnabled) {
                    applyStatus = "0";
                    typeSelectView.setSelected(false);
                } else {
                    applyStatus = "1";
                    typeSelectView.setSelected(true);
                }
                applyEnabled = !applyEnabled;
                updateApplyStatus();
                break;

            // Both count rows change only the relation filter, keep any search keyword and reload
            // from page 1.
            case R.id.lin_all_num:
                allLayout.setSelected(true);
                partLayout.setSelected(false);
                relation = "1";
                page = 1;
                loadFans();
                break;

            case R.id.lin_part_num:
                allLayout.setSelected(false);
                partLayout.setSelected(true);
                relation = "2";
                page = 1;
                loadFans();
                break;

            case R.id.search:
                String edit_str = searchEdit.getText().toString();
                // The keyword persists across later relation changes; an empty search clears it.
                mobileKeyword = edit_str;
                page = 1;
                loadFans();
                toggleSoftInput(searchEdit, true);
                break;
        }
    }

    /**
     * Called only after a switch click, so applyStatus is then "0" or "1" and is always sent.
     */
    private void updateApplyStatus() {
        HashMap<String, String> params = new HashMap<>();
        //0不可立即开通，1可立即开通
        if (!TextUtils.isEmpty(applyStatus)) {
            params.put("apply_status", applyStatus);
        }
        ApiClient.postWithParams("agent", "set", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any reply that has a msg field is toasted, whatever its code; failures show
                    // nothing.
                    showToast(json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
