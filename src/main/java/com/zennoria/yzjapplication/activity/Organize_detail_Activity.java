/*
 * Shows the public details of one guild, identified by the org_sn intent extra. The details are
 * fetched from organize/detail and bound into header images, text fields and a member list. The
 * phone icon opens the dialer with the number currently shown in phoneText, so it depends on the
 * detail response having filled that field.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.VipListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Organize_Bean;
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
 * 　description：
 * 　　　　公会详情
 */

public class Organize_detail_Activity extends BaseActivity {

    /**
     * Held as the context for image loading, the dialog and the list adapter inside the callbacks.
     */
    private Organize_detail_Activity activity;

    private ImageView topImage;
    private CircleImageView logoImage;
    private TextView nameText;
    private TextView userNumText;
    private TextView traderNumText;
    private TextView descText;
    private TextView phoneText;
    private TextView addressText;
    private MyList vipList;

    /**
     * A null or empty value skips the request, leaving every view with its layout contents.
     */
    private String orgSn;

    @Override
    protected int getLayoutId() {
        activity = Organize_detail_Activity.this;
        // Requests a translucent status bar so the top image can extend under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.organize_detail_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            orgSn = intent.getStringExtra("org_sn");
        }
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        topImage = (ImageView) getView(R.id.img_top);
        logoImage = (CircleImageView) getView(R.id.cir_img);
        nameText = (TextView) getView(R.id.tx_name);
        userNumText = (TextView) getView(R.id.num_1);
        traderNumText = (TextView) getView(R.id.num_2);
        descText = (TextView) getView(R.id.desc);
        phoneText = (TextView) getView(R.id.phone_num);
        addressText = (TextView) getView(R.id.address);
        vipList = (MyList) getView(R.id.my_list);
        ((ImageView) getView(R.id.call_phone)).setOnClickListener(this);
        if (!TextUtils.isEmpty(orgSn)) {
            // Nothing is fetched without org_sn, and no error is shown.
            loadOrganizeDetail();
        }

    }

    //公会详情
    private void loadOrganizeDetail() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("org_sn", orgSn);
        ApiClient.postWithParams("organize", "detail", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // A 200 reply without "data" leaves the screen unchanged. Only the data
                        // object is handed to Gson, not the whole reply.
                        if (jsonObject.has("data")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            Organize_Bean.DataBean dataBean = gson.fromJson(dataObject.toString(), Organize_Bean.DataBean.class);
                            if (dataBean != null) {
                                showDetail(dataBean);
                            }
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // This is placed after the catch so the dialog closes whether or not parsing
                // succeeds.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    private void showDetail(Organize_Bean.DataBean dataBean) {
        ImageLoader.loadImageCenterCrop(activity, dataBean.getToppic(), topImage);
        ImageLoader.loadImageWithError(activity, dataBean.getLogo(), logoImage);
        nameText.setText(dataBean.getOrg_name());
        userNumText.setText(dataBean.getUserNum());
        traderNumText.setText(dataBean.getTraderNum());
        descText.setText(dataBean.getDesc());
        phoneText.setText(dataBean.getMobile());
        addressText.setText(dataBean.getAddress());
        List<Organize_Bean.DataBean.VipListBean> data = dataBean.getVip_list();
        // The adapter is only set for a non-empty member list, so an empty list simply leaves the
        // list view without rows.
        if (data != null && data.size() > 0) {
            VipListAdapter adapter = new VipListAdapter(activity, data);
            vipList.setAdapter(adapter);
        }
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
            case R.id.call_phone:
                // The number comes from the displayed text, so before the detail loads it is
                // whatever the layout shows. An empty value gets the no-number toast instead.
                String orgPhone = phoneText.getText().toString();
                if (!TextUtils.isEmpty(orgPhone)) {
                    dialPhone(orgPhone);
                } else {
                    showToast(getString(R.string.sj_line_no));
                }
                break;
        }
    }

    /**
     * 打电话
     */
    public void dialPhone(String phone) {
        // ACTION_DIAL only pre-fills the dialer and needs no call permission. Any exception, for
        // example when no app handles tel: URIs, is ignored without feedback.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (Exception e) {

        }
    }
}
