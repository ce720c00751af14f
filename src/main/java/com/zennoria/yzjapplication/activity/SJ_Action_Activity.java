/*
 * Lists the trader's activities from trader/act in a swipe-to-refresh ListView backed by
 * CouponEditAdapter. A long press stores the item's id and asks for confirmation; onDialogOk then
 * posts trader/delact and reloads after code 200. The add button and the adapter's edit callback
 * both open SJ_Action_edit_Activity with request code 1, the edit path passing the item as
 * "sj_action". A result code of 2 from that screen triggers a reload.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CouponEditAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Sj_Sction_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Action_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CouponEditAdapter.OnEditClickListener {


    /**
     * Set while a pull-to-refresh is in progress, so a second pull is ignored until the delayed
     * reset.
     */
    private boolean refreshing;
    private SwipeRefreshLayout refreshLayout;
    private SJ_Action_Activity activity;
    private CouponEditAdapter adapter;
    /**
     * The list from the last successful load, indexed by ListView position on long press. It is
     * null before the first load succeeds.
     */
    private List<Sj_Sction_Bean.DataBeanX.DataBean> actions;
    /**
     * Id of the item last long-pressed. It is not cleared after a delete, so onDialogOk would send
     * the same id again.
     */
    private String selectedId;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_action;
    }

    @Override
    protected void initViews() {
        refreshLayout = getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        ListView listView = getView(R.id.listview);
        adapter = new CouponEditAdapter(activity);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        ((TextView) getView(R.id.tx_add)).setOnClickListener(this);
        // 绑定 ListView 的长按监听器
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into actions, the list last handed
                // to the adapter. Returning true consumes the long press.
                if (actions != null && actions.size() > 0) {
                    Sj_Sction_Bean.DataBeanX.DataBean currentActionBean = actions.get(position);
                    if (currentActionBean != null) {
                        showDeleteDialog(currentActionBean);
                    }
                }
                return true;
            }
        });
        loadActions();
    }

    /**
     * The id is stored before the dialog opens because onDialogOk receives no item to act on.
     */
    private void showDeleteDialog(Sj_Sction_Bean.DataBeanX.DataBean dataBean) {
        selectedId = dataBean.getId();
        showDialogWithTitle(activity, getString(R.string.title), getString(R.string.del_act));
    }

    /**
     * Callback from the base class's confirm dialog. An empty or null id means no item was picked,
     * so nothing is sent.
     */
    @Override
    public void onDialogOk() {
        if (TextUtils.isEmpty(selectedId)) {
            return;
        }
        deleteAction();
    }

    /**
     * The server's msg is toasted whatever the code, but the list reloads only on code 200.
     * Network failures are silent.
     */
    private void deleteAction() {
        HashMap<String, String> gormmap = new HashMap<>();
        gormmap.put("id", selectedId);
        ApiClient.postWithParams("trader", "delact", gormmap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseData = new JSONObject(response);
                    String msg = responseData.getString("msg");
                    showToast(msg);
                    int code = responseData.getInt("code");
                    if (code == 200) {
                        loadActions();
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

    private void loadActions() {
        // The loading dialog is closed in both onSuccess and onFailure.
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("trader", "act", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // A non-200 code keeps the previous list and adapter contents.
                    if (code == 200) {
                        Sj_Sction_Bean orderBean = gson.fromJson(response, Sj_Sction_Bean.class);
                        Sj_Sction_Bean.DataBeanX dataBeanX = orderBean.getData();
                        actions = dataBeanX.getData();
                        // An empty result is passed on too, so the adapter is cleared after the
                        // last item is deleted.
                        if (actions != null) {
                            adapter.setData(actions);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_add:
                startActivityForResult(new Intent(activity, SJ_Action_edit_Activity.class), 1);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 2 reloads; backing out of the edit screen with another result
        // leaves the list as it is.
        if (requestCode == 1) {
            if (resultCode == 2) {
                loadActions();
            }
        }

    }

    /**
     * With no network, the spinner stops at once. Otherwise the spinner stops after a fixed 1.5 s,
     * whether or not the load has finished. For example, a 3 s load hides the spinner at 1.5 s
     * while the loading dialog is still up.
     */
    @Override
    public void onRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        loadActions();
        // 延迟结束刷新状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }, 1500);
    }

    /**
     * The clicked item is passed as the "sj_action" extra. The same request code 1 means a save
     * that returns result 2 reloads the list.
     */
    @Override
    public void onEditClick(Sj_Sction_Bean.DataBeanX.DataBean dataBean) {
        startActivityForResult(new Intent(activity, SJ_Action_edit_Activity.class).putExtra("sj_action", dataBean), 1);
    }
}
