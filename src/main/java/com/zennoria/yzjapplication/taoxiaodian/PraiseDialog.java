/*
 * Collects a praise submission for one goods id: an order number and up to six screenshot images,
 * which are then posted as a multipart form. Each of six image slots keeps the local file path of
 * its picture in its view tag, and an empty tag means an empty slot. Tapping a slot records it and
 * asks the ImageSelectListener to pick an image. The host later calls addImage with the chosen
 * path, which either fills the first empty slot or replaces the tapped one. Submitting gathers the
 * non-empty tags, checks the inputs and sends them, with a loading dialog shown until the reply
 * arrives.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadingDialog;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class PraiseDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView cancleView;
    private EditText accountNumView;
    private EditText orderNumView;
    private TextView okView;
    private ImageView imgOne;
    private ImageView imgTwo;
    private ImageView imgThree;
    private ImageView imgFour;
    private ImageView imgFive;
    private ImageView imgSix;
    /**
     * Slots in display order, one to six; submit and addImage both walk them in this order.
     */
    private List<ImageView> imgs = new ArrayList<>();
    private List<String> imgUrls = new ArrayList<>();
    private ImageSelectListener listener;
    /**
     * The slot tapped last, which addImage uses when it replaces an image.
     */
    private ImageView replaceImg;
    /**
     * True when the tapped slot already held an image, which tells addImage to replace that slot
     * instead of filling the first empty one.
     */
    private boolean selectAdd;
    private final UserConfig userConfig = UserConfig.instance();
    private LoadingDialog loadingDialog;
    private final String goodsId;

    public PraiseDialog(Context context, String goodsId) {
        super(context, R.style.mdialog);
        this.context = context;
        this.goodsId = goodsId;
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.txd_dialog, null);
        cancleView = (ImageView) inflate.findViewById(R.id.img_cancle);
        cancleView.setOnClickListener(this);
        accountNumView = (EditText) inflate.findViewById(R.id.edit_zhang_num);
        orderNumView = (EditText) inflate.findViewById(R.id.edit_money_num);
        okView = (TextView) inflate.findViewById(R.id.tx_ok);
        okView.setOnClickListener(this);
        imgOne = (ImageView) inflate.findViewById(R.id.img_1);
        imgTwo = (ImageView) inflate.findViewById(R.id.img_2);
        imgThree = (ImageView) inflate.findViewById(R.id.img_3);
        imgFour = (ImageView) inflate.findViewById(R.id.img_4);
        imgFive = (ImageView) inflate.findViewById(R.id.img_5);
        imgSix = (ImageView) inflate.findViewById(R.id.img_6);
        imgOne.setOnClickListener(this);
        imgTwo.setOnClickListener(this);
        imgThree.setOnClickListener(this);
        imgFour.setOnClickListener(this);
        imgFive.setOnClickListener(this);
        imgSix.setOnClickListener(this);
        imgs.add(imgOne);
        imgs.add(imgTwo);
        imgs.add(imgThree);
        imgs.add(imgFour);
        imgs.add(imgFive);
        imgs.add(imgSix);
        setContentView(inflate);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_1:
                onImageSlotClick(imgOne);
                break;
            case R.id.img_2:
                onImageSlotClick(imgTwo);
                break;
            case R.id.img_3:
                onImageSlotClick(imgThree);
                break;
            case R.id.img_4:
                onImageSlotClick(imgFour);
                break;
            case R.id.img_5:
                onImageSlotClick(imgFive);
                break;
            case R.id.img_6:
                onImageSlotClick(imgSix);
                break;
            case R.id.tx_ok: // 提交
                // Empty slots are skipped, so with slots 1 and 3 filled, imgUrls holds two paths
                // with slot 1 first.
                imgUrls.clear();
                for (ImageView imageView : imgs) {
                    String tag = (String) imageView.getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        imgUrls.add(tag);
                    }
                }
                String orderSn = orderNumView.getText().toString();
                // Checks run in the order goods id, order number, images; the first one that fails
                // shows a toast and nothing is sent.
                if (TextUtils.isEmpty(goodsId)) {
                    Toast.makeText(context, "商品id不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(orderSn)) {
                    Toast.makeText(context, "订单号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (imgUrls.size() <= 0) {
                    Toast.makeText(context, "请选择好评截图", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitPraise(goodsId, orderSn, imgUrls);
                break;
            case R.id.img_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void submitPraise(String goodsId, String orderSn, List<String> urls) {
        showLoading(context, context.getString(R.string.loading));
        Map<String, String> map = new HashMap<>();
        // The sign parameter is DesEncryptor's encryption of the fixed prefix followed by
        // Configure.sign_key.
        String encrypt = DesEncryptor.encrypt("txdpraise,add," + Configure.sign_key);
        map.put("sign", encrypt);
        map.put("goods_id", goodsId);
        map.put("order_sn", orderSn);
        // uid is sent only when the user config holds a non-empty one.
        if (!TextUtils.isEmpty(userConfig.uid)) {
            map.put("uid", userConfig.uid);
        }
        PostFormBuilder builder = OkHttpUtils.post();
        // Files are named by their index in urls, so two images go up as imgs[0] and imgs[1]
        // whichever slots they came from.
        for (int i = 0; i < urls.size(); i++) {
            File file = new File(urls.get(i));
            if (file.exists()) {
                builder.addFile("imgs[" + i + "]", file.getName(), file);
            } else {
                // A missing file stops the whole submission before any request is built.
                Toast.makeText(context, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The request carries the form map, the attached files and the user token as a Bearer
        // Authorization header.
        builder.url(AppConfig.baseUrl + "txdpraise/add")
                .params(map)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dismissLoading();
                        Toast.makeText(context, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String o, int i) {
                        handleResponse(o, i);
                    }

                    public void handleResponse(String s, int i) {
                        try {
                            // Loading is dismissed before parsing, so a body that is not JSON or
                            // lacks msg or code still clears it; the empty catch then drops that
                            // body.
                            dismissLoading();
                            JSONObject object = new JSONObject(s);
                            String msg = object.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            // Only code 200 closes the dialog; other codes leave it open with the
                            // server message shown.
                            if (object.getInt("code") == 200) {
                                dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    private void onImageSlotClick(ImageView slotImage) {
        String tag = (String) slotImage.getTag();
        replaceImg = slotImage;
        // Both branches call the same picker and differ only in selectAdd. Without a listener the
        // tap just records the slot.
        if (!TextUtils.isEmpty(tag)) {
            if (listener != null) {
                selectAdd = true;
                listener.onPickImage();
            }
        } else {
            if (listener != null) {
                selectAdd = false;
                listener.onPickImage();
            }
        }
    }

    public void showLoading(Context context, String label) {
        // The loading dialog is created once and reused, so the label from the first call stays
        // for every later show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, label);
        }
        loadingDialog.show();
    }

    public Boolean dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            return true;
        }
        return false;
    }

    public void setImageSelectListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    public void addImage(String path) {
        if (!selectAdd) {
            // When an empty slot was tapped, the picture lands in the first empty slot in order.
            // For example, with slots 1 and 2 filled and slot 5 tapped, it goes into slot 3.
            for (ImageView add : imgs) {
                String tag = (String) add.getTag();
                if (TextUtils.isEmpty(tag)) {
                    // Picasso loads the file at 400 by 400, center-cropped, in RGB_565, which uses
                    // two bytes per pixel instead of four.
                    Picasso.with(context)
                            .load("file://" + path)
                            .resize(400, 400).centerCrop()
                            .config(Bitmap.Config.RGB_565)
                            .into(add);
                    // The tag is set only here and in the replace branch, and it is what marks a
                    // slot as filled for submit and for the next tap.
                    add.setTag(path);
                    break;
                }
            }
        } else {
                Picasso.with(context)
                        .load("file://" + path)
                        .resize(400, 400).centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .into(replaceImg);
                replaceImg.setTag(path);
        }
    }

    public interface ImageSelectListener {
        void onPickImage();
    }
}
