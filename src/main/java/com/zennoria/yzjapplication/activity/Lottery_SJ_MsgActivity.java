/*
 * Shows the detail of one lottery record passed in the launch intent under dataBean: its image,
 * title and time, a QR code made from its order sn, and the seller's profile and address.
 * bindSellerInfo keeps the seller's coordinates in fields, and viewClick reads them, opening a map
 * screen only when both are non-zero. The cart and pay-order controls do nothing on this screen;
 * they only send broadcasts with the actions car_bro and order_bro.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Lottery_Log_Bean;
import com.zennoria.yzjapplication.bean.Lottery_Sj_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.QrCodeGenerator;

import java.util.ArrayList;
import java.util.List;

public class Lottery_SJ_MsgActivity extends BaseActivity {

    private Lottery_SJ_MsgActivity activity;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        activity = this;

        // On KITKAT and later the translucent status flag is set here, and addFlags below adds the
        // same flag on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        userConfig = UserConfig.instance();
        return R.layout.lottery_sj_lay;
    }
    private ImageView backButton;
    private TextView locationInfoView;

    @Override
    protected void initViews() {

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        bottomLayout = (RelativeLayout) getView(R.id.bottom_rel);
        getView(R.id.rel_car).setOnClickListener(this);
        goodsNumView = (TextView) getView(R.id.tx_goods_num);
        totalView = (TextView) getView(R.id.tx_all);
        discountView = (TextView) getView(R.id.tx_dk);
        getView(R.id.tx_pay_order).setOnClickListener(this);

        getView(R.id.lin_locat).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.icon);
        nickNameView = (TextView) findViewById(R.id.tx_nick_name);
        hostView = (TextView) findViewById(R.id.tx_host);
        distanceView = (TextView) findViewById(R.id.tx_locat_long);
        locationInfoView = (TextView) findViewById(R.id.tx_locat_info);
        locationInfoView.setOnClickListener(this);
        phoneView = (TextView) findViewById(R.id.tx_phone);
        timeView = (TextView) findViewById(R.id.tx_time);

        focusView = (TextView) getView(R.id.tx_focus);
        focusView.setOnClickListener(this);

        getView(R.id.lin_locat_go).setOnClickListener(this);

        ImageView img = (ImageView) getView(R.id.img);
        TextView name = (TextView) getView(R.id.name);
        TextView time = (TextView) getView(R.id.time);
        qrCodeView = (ImageView) getView(R.id.qr_code);

        Intent intent = getIntent();
        if (intent !=null){
            // The extra must be the Serializable Lottery_Log_Bean the caller put in; without it
            // every detail view keeps its initial content.
            logBean = (Lottery_Log_Bean) intent.getSerializableExtra("dataBean");
            if (logBean !=null){
                ImageLoader.loadImage(activity, logBean.getIcon(), img);
                name.setText(logBean.getTitle());
                time.setText(logBean.getCreate_at());

                String orderSn = logBean.getOrder_sn();
                // The QR code and the seller section are filled only when their data is present.
                if(!TextUtils.isEmpty(orderSn)){
                    createQrCode(orderSn);
                }
                Lottery_Sj_Bean sjBean = logBean.getSj_bean();
                if(sjBean !=null) {
                    bindSellerInfo(sjBean);
                }
            }
        }
    }

    private ImageView qrCodeView;

    /**
     * 生成二维码
     * @param qrCode
     *            二维码里的内容
     */
    public void createQrCode(String qrCode) {
        try {
            // A null bitmap leaves the view unchanged; a WriterException is printed and any other
            // exception is ignored, so a failed code never stops the screen from showing.
            Bitmap bitmap = QrCodeGenerator.createQrBitmap(qrCode, 400);
            if (bitmap != null){
                qrCodeView.setImageBitmap(bitmap);// 将Bitmap显示到界面
            }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }
    private TextView focusView,timeView,nickNameView,hostView,distanceView,phoneView;
    private ImageView avatarView;
    /**
     * Seller coordinates; they stay 0 unless both strings are present, and viewClick treats 0 as
     * no location.
     */
    private float longitude, latitude;
    private String sellerName;
    private Lottery_Log_Bean logBean;

    private void bindSellerInfo(Lottery_Sj_Bean sjBean){
        if (sjBean==null) return;
        String avatar = sjBean.getAvatar();
        String lng = sjBean.getLng();// 经度
        String lat = sjBean.getLat();// 纬度
        // Both values are needed; a seller with only one of them keeps longitude and latitude at
        // 0.
        if(!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)){
            longitude = Float.valueOf(lng);
            latitude = Float.valueOf(lat);
        }
        if (!TextUtils.isEmpty(avatar)){
            // RGB_565 drops alpha and uses two bytes per pixel, and fit() scales the image to
            // avatarView's size.
            Picasso.with(activity)
                    .load(avatar)
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .into(avatarView);
        }
        sellerName = sjBean.getName();
        nickNameView.setText(sellerName);
        hostView.setText("人气: "+sjBean.getShot());
        distanceView.setText(sjBean.getDistance());
        locationInfoView.setText(sjBean.getAddress());
        timeView.setText(sjBean.getOdt());
    }

    private TextView goodsNumView,discountView,totalView;
    private RelativeLayout bottomLayout;
    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_car:
                broadcastViewCart();
                break;
            case R.id.tx_pay_order:
                broadcastSubmitOrder();
                break;
            case R.id.lin_locat:
            case R.id.tx_locat_info:
            case R.id.lin_locat_go:
                // Both values must be non-zero, e.g. a seller with lng 116.4 and lat 0 still gets
                // the location error toast; the map receives the floats as lnt and lat and the
                // shown address text as locat.
                if (longitude != 0 && latitude != 0){
                    startActivity(new Intent(activity, Tengxun_SJMapActivity.class)
                            .putExtra("lnt",longitude)
                            .putExtra("lat",latitude)
                            .putExtra("locat",locationInfoView.getText().toString()));

                }else{
                    showToast(getResources().getString(R.string.locat_err));
                }
                break;
        }
    }

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Sends a broadcast with only the action order_bro and no extras, so the receivers registered
     * for that action do the submitting.
     */
    private void broadcastSubmitOrder() {
        Intent intent = new Intent();
        intent.setAction("order_bro");
        sendBroadcast(intent);// 提交订单
    }


    /**
     * Like broadcastSubmitOrder, but with the action car_bro, so the receivers registered for it
     * show the cart.
     */
    private void broadcastViewCart() {
        Intent intent = new Intent();
        intent.setAction("car_bro");
        sendBroadcast(intent);// 查看购物车
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDialogOk() {

    }
}
