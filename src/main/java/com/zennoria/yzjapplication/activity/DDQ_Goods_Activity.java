/*
 * Fetches a list of timed rounds from the "dtkv"/"ddqlist" endpoint and shows each round as one
 * page of a scrollable tab strip over a ViewPager. Control runs from initViews to loadRounds.
 * loadRounds' success callback hands a non-empty rounds list to buildFragments, which makes one
 * DDQ_Frag per round and then calls setupPager. The field currentIndex links those two steps:
 * buildFragments points it at the round whose status is "1", and setupPager opens the pager there.
 * Tab headers come from the adapter's createHeaderView and are recoloured as tabs are selected and
 * unselected.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.DDQ_Page_Adapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.DDQ_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.fragment.DDQ_Frag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DDQ_Goods_Activity extends BaseActivity {
    private DDQ_Goods_Activity activity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Optional filter, sent as the "time" parameter only when it is non-empty; while it is null
     * the request carries an empty parameter map.
     */
    private String time;
    private DDQ_Page_Adapter adapter;
    /**
     * Page opened first; it stays 0 when no round has status "1".
     */
    private int currentIndex=0;
    @Override
    protected int getLayoutId() {
        // The self reference is set here because the base class calls getLayoutId before
        // initViews, and the loading dialog in loadRounds needs it.
        activity=this;
        setStatusBarColorResource(R.color.red3);
        return R.layout.ddq_goods_act;
    }

    @Override
    protected void initViews() {
        ((ImageView)getView(R.id.back_btn)).setOnClickListener(this);
        tabLayout=getView(R.id.tabs_lay);
        viewPager=getView(R.id.viewpage);
        loadRounds();
    }
    private void loadRounds() {
        // The dialog is dismissed first thing in both callbacks, so a response that fails to parse
        // still closes it.
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String,String> map=new HashMap<>();
        if(!TextUtils.isEmpty(time)){
            map.put("time",time);
        }
        ApiClient.postWithParams("dtkv", "ddqlist", map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int code) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    // The response is parsed twice: once as a plain JSONObject to read "code",
                    // then with Gson into DDQ_Bean for the data.
                    JSONObject object=new JSONObject(response);
                    // Any code other than 200, and any JSONException, leaves the screen without
                    // tabs and shows no message.
                    if(object.getInt("code")==200){
                        DDQ_Bean ddq_bean=gson.fromJson(response,DDQ_Bean.class);
                        DDQ_Bean.DataBean dataBeans=ddq_bean.getData();
                        if(dataBeans!=null){
                            List<DDQ_Bean.DataBean.RoundsListBean>  roundsListBeanList=dataBeans.getRoundsList();
                            // A null or empty rounds list builds no fragments and leaves the pager
                            // untouched.
                            if(roundsListBeanList!=null&&roundsListBeanList.size()>0){
                                buildFragments(roundsListBeanList);
                            }
                            List<DDQ_Bean.DataBean.ListBean> list=dataBeans.getList();
                            if(list!=null){
                                int index=list.size();

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void buildFragments(List<DDQ_Bean.DataBean.RoundsListBean>  roundsListBeanList) {
        List<Fragment> fragments = new ArrayList<>();
        DDQ_Frag fragment;
        for (DDQ_Bean.DataBean.RoundsListBean roundsListBean : roundsListBeanList) {
            // The loop keeps overwriting currentIndex, so the last round with status "1" wins; for
            // statuses "2","1","0" it ends as 1.
            if(!TextUtils.isEmpty(roundsListBean.getStatus())&&roundsListBean.getStatus().equals("1")){
                currentIndex=roundsListBeanList.indexOf(roundsListBean);

            }

            // Each fragment receives its own round under the key "RoundsListBean", which requires
            // RoundsListBean to be Serializable.
            Bundle bundle = new Bundle();
            bundle.putSerializable("RoundsListBean", roundsListBean);
            fragment = new DDQ_Frag();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        if (fragments.size() > 0) {
            setupPager(roundsListBeanList, fragments);
        }

    }
    private void setupPager(List<DDQ_Bean.DataBean.RoundsListBean> roundsListBeanList, final List<Fragment> fragments) {
        // The adapter is built once; on any later call only notifyDataSetChanged runs, so the
        // lists passed here reach the adapter only on the first call.
        if (adapter == null) {
            adapter = new DDQ_Page_Adapter(getSupportFragmentManager(), roundsListBeanList, fragments,activity);
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The current item is set before setupWithViewPager, which selects the tab matching the
        // pager's current page.
        viewPager.setCurrentItem(currentIndex);
        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        // Custom headers must be applied after setupWithViewPager, because that call rebuilds the
        // tabs from the adapter and would discard earlier custom views.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
            tab.setCustomView(adapter.createHeaderView(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selected tab: status text in red3 on the ddq_w_bg background; the unselected
                // branch restores white text with no background.
                View view = tab.getCustomView();//选中当前
                TextView textView = (TextView) view.findViewById(R.id.status);
                textView.setTextColor(getResources().getColor(R.color.red3));
                textView.setBackgroundResource(R.drawable.ddq_w_bg);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();//没有选中当前
                TextView textView = (TextView) view.findViewById(R.id.status);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackground(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
