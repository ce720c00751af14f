/*
 * Shows one merchant's details from a serialized list bean passed in the intent under "sj_Bean".
 * bindData copies the bean's values into views and into fields such as coordinates, landline,
 * phone, name and image URLs, which viewClick reads later. The phone icon opens a confirmation
 * dialog, and onDialogOk places the call through CallManager. The address opens a map screen with
 * the coordinates, and a grid picture opens a full-screen viewer at its position. The coupon
 * button posts a signed receive request and toasts the server's message.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CouponEditAdapter;
import com.zennoria.yzjapplication.adapter.ImageListAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.CallManager;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 商家详情
 */
@SuppressWarnings("all")
public class SJ_Detail_Activity extends BaseActivity {
    private ImageView backImage;//返回
    private ImageView iconImage;//商家头像
    private TextView nickNameText;//商家名称
    private TextView hostText;//商家热度
    private TextView distanceText;//商家位置的距离
    private TextView addressText;//商家的地址信息
    private TextView phoneText;//商家电话
    private TextView timeText;//商家营业时间
    private TextView couponTitleText;//优惠券(展示标题)
    private MyGridview imageGrid;//商家的图片
    private TextView tvAll;//全部
    private TextView tvDk;//抵扣
    private TextView tvPayOrder;//发起付款界面
    private TextView aboutText;//商家的描述

    /**
     * Kept as the Context for adapters, intents and dialogs created inside anonymous listeners.
     */
    private SJ_Detail_Activity activity;
    private String shopId;//商家的id
    private String phone;//商家的用户手机号码
    private CouponEditAdapter listAdapter;//优惠券数据的适配器
    private List<String> imageList;//商家的图片
    private String telephone;//商家的座机号码
    /**
     * Stays 0 unless the bean supplies both coordinates. The address click treats 0 as "no
     * location".
     */
    private float longitude;//商家位置的经度
    private float latitude;//商家位置的纬度
    /**
     * Stays null until bindData finds a non-empty picture string.
     */
    private String[] imageUrls;//商家图片的集合
    private int flag = 0;
    private UserConfig userConfig;
    private String shopName;//商家名字
    private LinearLayout couponLayout;

    @Override
    protected int getLayoutId() {
        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Requests a translucent status bar. The addFlags call below sets the same flag
            // whatever the SDK level.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        userConfig = UserConfig.instance();
        return R.layout.sj_detail_lay;
    }

    @Override
    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        iconImage = (ImageView) findViewById(R.id.icon);
        nickNameText = (TextView) findViewById(R.id.tx_nick_name);
        hostText = (TextView) findViewById(R.id.tx_host);
        distanceText = (TextView) findViewById(R.id.tx_locat_long);
        addressText = (TextView) findViewById(R.id.tx_locat_info);
        addressText.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.tx_phone);
        timeText = (TextView) findViewById(R.id.tx_time);
        ImageView callImage = (ImageView) findViewById(R.id.img_phone);
        callImage.setOnClickListener(this);

        couponTitleText = (TextView) findViewById(R.id.coupon_title);
        TextView couponGetText = (TextView) findViewById(R.id.coupon_get);
        couponGetText.setOnClickListener(this);
        tvAll =  getView(R.id.tx_all);
        tvDk =  getView(R.id.tx_dk);
        tvPayOrder =  getView(R.id.tx_pay_order);
        tvPayOrder.setOnClickListener(this);

        aboutText =  findViewById(R.id.tx_sj_about);

        imageGrid = (MyGridview) findViewById(R.id.grid_view);
        imageGrid.setFocusable(false);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //图片点击事件
                try {
                    // The list is copied into an ArrayList because putStringArrayListExtra needs
                    // that type, and Arrays.asList returns a fixed-size list that is not one. If
                    // no pictures were bound, imageUrls is null, and the exception is swallowed
                    // below, so the tap does nothing.
                    List<String> asList = Arrays.asList(imageUrls);
                    ArrayList<String> listUrls = new ArrayList<>(asList);
                    activity.startActivity(new Intent(activity, MyImage_showActivity.class)
                            .putStringArrayListExtra("imgList", listUrls)
                            .putExtra("position",position));
                } catch (Exception e) {
                }
            }
        });
        couponLayout = (LinearLayout) findViewById(R.id.coupon_isShow);
        MyList listView =  getView(R.id.my_Listview);
        listAdapter = new CouponEditAdapter(activity);
        listView.setAdapter(listAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, bindData is skipped and the views keep their layout
            // defaults.
            SJ_List_Bean.DataBean list = (SJ_List_Bean.DataBean) intent.getSerializableExtra("sj_Bean");
            if (list!=null){
                bindData(list);
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 得到的数据绑定
     */
    private void bindData(SJ_List_Bean.DataBean list) {
        if (list != null) {
            String iconUrl = list.getLogo();

            String lng = list.getLng();
            String lat = list.getLat();

            // Both strings must be non-empty before either is parsed. Otherwise both coordinates
            // stay 0.
            if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                longitude = Float.valueOf(lng);
                latitude = Float.valueOf(lat);
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                // fit() scales the bitmap to the ImageView's size. RGB_565 uses 2 bytes per pixel
                // instead of 4, with no alpha channel.
                Picasso.with(activity).load(iconUrl)
                        .config(Bitmap.Config.RGB_565).fit()
                        .into(iconImage);
            }

            phone = list.getPhone();
            shopName = list.getName();
            nickNameText.setText(shopName);
            hostText.setText("人气: " + list.getShot());
            distanceText.setText(list.getDistance());
            telephone = list.getStel();
            addressText.setText(list.getAddr());
            timeText.setText(list.getOdt());
            String des = list.getDes();
            if (!TextUtils.isEmpty(des)) {
                // The leading spaces indent the first line of the description.
                aboutText.setText("        " + des);
            } else {
                aboutText.setText(R.string.sj_msg_no);
            }

            String pic = list.getPic();
            if (!TextUtils.isEmpty(pic)) {
                // The picture string is comma-separated, so "a.jpg,b.jpg" gives two URLs.
                // String.split drops trailing empty strings, so a value of "," gives a zero-length
                // array, and the length check below skips the adapter in that case.
                imageUrls = pic.split(",");
                if (imageUrls.length > 0) {
                    // This list is backed by the imageUrls array. Both the grid and the click
                    // handler read the same URLs, so grid positions match viewer positions.
                    imageList = Arrays.asList(imageUrls);
                    ImageListAdapter imageAdapter = new ImageListAdapter(activity, imageList);
                    imageGrid.setAdapter(imageAdapter);
                }
            }
        }
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.img_phone) {
            // Only the landline is offered for calling. Confirming the dialog leads to onDialogOk.
            if (!TextUtils.isEmpty(telephone)) {
                showDialogWithTitle(activity, getResources().getString(R.string.sj_line_call), telephone);
            } else {
                showToast(getResources().getString(R.string.sj_line_no));
            }
        } else if (id == R.id.coupon_get) {//获取优惠券
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(shopId)) {
                receiveCoupon();
            } else {
                showToast(getResources().getString(R.string.data_error));
            }
        } else if (id == R.id.tx_locat_info) {//地址导航
            // If either coordinate is exactly 0, the location is treated as missing, and no map
            // screen opens.
            if (longitude == 0.0f || latitude == 0.0f) {
                showToast(getResources().getString(R.string.locat_err));
                return;
            }
            // The longitude is sent under the key "lnt" and the latitude under "lat". The visible
            // address text goes along as the label.
            activity.startActivity(new Intent(activity, Tengxun_SJMapActivity.class)
                    .putExtra("lnt", longitude)
                    .putExtra("lat", latitude)
                    .putExtra("locat", addressText.getText().toString()));
        }
    }

    @Override
    public void onDialogOk() {
        CallManager callManager = new CallManager(activity);
        // Calls the landline stored by bindData and passes the shop name alongside it.
        callManager.callOut(shopName, telephone, true);
    }

    /**
     * 领取优惠券
     */
    private void receiveCoupon() {
        // Turns a null phone into an empty string, so the request parameter always has a value.
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        // The loading dialog stays up until one of the two callbacks below dismisses it.
        showLoadingDialog(activity, getString(R.string.loading));
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "trader/cpreceive")
                .addParams("sign", DesEncryptor.encrypt("trader,cpreceive," + Configure.sign_key))
                .addParams("id", shopId)
                .addParams("phone", phone)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                // A network failure shows the generic data_error toast, not a server message.
                showToast(getResources().getString(R.string.data_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // If the body is not JSON or has no "msg", the exception is swallowed and no
                    // toast appears.
                    showToast(jo.getString("msg"));
                } catch (Exception e) {
                }
                // Runs after the try block, so the dialog closes whether or not parsing succeeded.
                dismissLoadingDialog();
            }
        });
    }
}
