/*
 * Lets a trader view and edit discount values shown as list rows. initViews binds a MyList to a
 * VipDiscountAdapter built over the data list, then requests the current discounts from
 * trader/discount. Returned rows are appended to data and the adapter is notified so the list
 * redraws. Tapping tx_ok reads the edit_dis text from each row view, joins the values with commas
 * and posts them to trader/discountset. A 200 reply shows the returned message and closes the
 * screen half a second later.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.VipDiscountAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Vip_Discount_Bean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Promotion_Activiy extends BaseActivity {
    /**
     * Kept as a field so the anonymous callbacks below can pass the activity as a context; inside
     * them, this would refer to the callback object.
     */
    private Promotion_Activiy mActivity;
    private MyList myList;
    private VipDiscountAdapter adapter;
    /**
     * List passed to the adapter. loadDiscount only appends to it and nothing here clears it, so
     * calling loadDiscount a second time would add the same rows again.
     */
    private List<Vip_Discount_Bean.DataBean> data = new ArrayList<>();
    /**
     * Scratch buffer for the typed discount strings. It is cleared at the start of each confirm
     * tap so values from an earlier tap are not sent again.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        mActivity = this;
        return R.layout.promotion_lay;
    }

    @Override
    protected void initViews() {
        getView(R.id.img_back).setOnClickListener(this);
        myList = (MyList) this.getView(R.id.vip_listview);
        adapter = new VipDiscountAdapter(mActivity,data);
        myList.setAdapter(adapter);
        getView(R.id.tx_ok).setOnClickListener(this);
        loadDiscount();
    }

    /**
     * @Params 请求折扣信息
     */
    private void loadDiscount() {
        showLoadingDialog(mActivity, getString(R.string.loading));
        ApiClient.postWithDefaults("trader", "discount", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only a 200 code is parsed into the bean. Other codes are dropped without a
                    // message, leaving the list empty, and the loading dialog has already been
                    // dismissed on every path.
                    if (code == 200) {
                        Vip_Discount_Bean discount_entity = gson.fromJson(result, Vip_Discount_Bean.class);
                        List<Vip_Discount_Bean.DataBean> rows = discount_entity.getData();
                        // A null or empty data array leaves the current rows untouched and skips
                        // the redraw.
                        if (rows != null && rows.size() > 0) {
                            data.addAll(rows);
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
            case R.id.tx_ok:
                // Values come from the row views currently attached to myList, not from data. A
                // row whose layout has no edit_dis is skipped, and with no attached rows nothing
                // is sent.
                int childCount = myList.getChildCount();
                if (childCount>0){
                    list.clear();
                    for (int i = 0; i < childCount; i++) {
                        // Each row's root view must be a LinearLayout; any other root type throws
                        // ClassCastException here.
                        LinearLayout childAt = (LinearLayout) myList.getChildAt(i);
                        EditText viewById = childAt.findViewById(R.id.edit_dis);
                        if (viewById != null) {
                            list.add(viewById.getText().toString());
                        }
                    }
                    if (list.size() > 0) {
                        String joinList = RouteUtils.joinList(list, ",");
                        // The request is skipped when the joined string is empty.
                        if (!TextUtils.isEmpty(joinList)){
                            submitDiscount(joinList);
                        }
                    }
                }
                break;
        }
    }

    /**
     * @Params 请求折扣设置接口
     */
    private void submitDiscount(String discont) {
        showLoadingDialog(mActivity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        // The request key is spelled discont and carries the comma-joined values in row order.
        params.put("discont", discont);
        ApiClient.postWithParams("trader", "discountset", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(final String result) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // On success, the data field holds a display string rather than an object,
                        // and it is shown as a toast.
                        String message = jsonObject.getString("data");
                        showToast(message);
                        // handler comes from BaseActivity. The 500 ms delay lets the toast appear
                        // before the screen closes. If handler is null, the screen stays open.
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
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
