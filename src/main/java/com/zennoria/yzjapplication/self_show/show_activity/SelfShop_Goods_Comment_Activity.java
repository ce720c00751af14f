/*
 * Lets a buyer rate and review each item of one shop order, attach photos to an item, and send
 * everything in one request. The order arrives as a serialized DataBean extra. Its detail beans
 * back a ShopCommentAdapter list and are changed in place as the user types and uploads. Tapping
 * an item stores that bean in detail and picList. The gallery result (request 3) or camera result
 * (request 1) then goes through handlePickResult and handleImageUri to a compressed copy, which
 * New_Cropper_Activity crops (request 102). The cropped file is uploaded and the returned filename
 * is appended to that bean's picture list. Posting reads the on-screen comment fields, builds a
 * JSON payload and, on success, returns RESULT_OK.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.New_Cropper_Activity;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Shop_Order_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.show_adapter.ShopCommentAdapter;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品评价
 */

public class SelfShop_Goods_Comment_Activity extends BaseActivity implements ShopCommentAdapter.DetailClickListener {
    /**
     * Self-reference used wherever a Context is needed, including inside the anonymous callbacks
     * below.
     */
    private SelfShop_Goods_Comment_Activity context;
    private ListView listView;
    /**
     * Same list object as dataBean.getDetail(), shared with the adapter, so setComment and
     * setPic_list on its beans change both what is shown and what is submitted.
     */
    private List<Shop_Order_Bean.DataBeanX.DataBean.DetailBean> detailList;
    private Shop_Order_Bean.DataBeanX.DataBean dataBean;
    private ShopCommentAdapter commentAdapter;
    /**
     * Order number sent with the comments; it stays null when no dataBean extra was given and is
     * then left out of the request.
     */
    private String orderSn;
    /**
     * 拍照图片保存路径
     */
    private String cameraPath;
    /**
     * Supplies the uid that uploadImage sends with each photo.
     */
    private UserConfig userConfig;
    /**
     * Order item last tapped through onDetailClick; the next successful upload adds its filename
     * to this bean.
     */
    private Shop_Order_Bean.DataBeanX.DataBean.DetailBean detail;
    /**
     * Picture list of detail; when that bean had none, the first upload creates a new list and
     * assigns it to the bean.
     */
    private List<String> picList;

    @Override
    protected int getLayoutId() {
        context = this;
        userConfig = UserConfig.instance();
        return R.layout.self_shop_comment;
    }

    @Override
    protected void initViews() {
       Intent intent = getIntent();
        if (intent != null) {
            // Without this extra dataBean stays null and no adapter is set, so the list is empty
            // and tx_post finds no rows and no detailList to submit.
            dataBean = (Shop_Order_Bean.DataBeanX.DataBean) intent.getSerializableExtra("dataBean");

        }
        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);

        TextView tx_post = getView(R.id.tx_post);
        tx_post.setOnClickListener(this);

        listView = getView(R.id.listview);
        if (dataBean != null) {
            orderSn = dataBean.getOrder_sn();
            detailList = dataBean.getDetail();
            // An empty detail list also leaves the ListView without an adapter, so nothing can be
            // commented on or posted.
            if (detailList != null && detailList.size() > 0) {
                commentAdapter = new ShopCommentAdapter(context, detailList);
                commentAdapter.setOnDetailClickListener(this);
                listView.setAdapter(commentAdapter);
            }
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
            case R.id.tx_post:
                // A ListView keeps child views only for rows currently laid out, so child i maps
                // to adapter position getFirstVisiblePosition() + i. For example, with rows 2 to 4
                // on screen, child 0 writes its text into detailList.get(2). Beans whose rows are
                // not on screen keep whatever comment they already hold.
                int childCount = listView.getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        // Each row's root is cast to LinearLayout; rows with no edit_msg view are
                        // skipped.
                        LinearLayout layout = (LinearLayout) listView.getChildAt(i);
                        EditText editText = (EditText) layout.findViewById(R.id.edit_msg);
                        if (editText != null) {
                            try {
                                String msg = editText.getText().toString();
                                detailList.get(listView.getFirstVisiblePosition() + i).setComment(msg);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                // Submission goes ahead even if nothing was typed; each item is sent with whatever
                // comment its bean holds.
                if (detailList != null && detailList.size() > 0) {
                    submitComments(detailList);
                }
                break;
        }
    }

    /**
     * Builds a payload of the form {"data":[{goods_id, level, comment, goods_attr?, pic?}, ...]},
     * with one entry per order item, and hands it to postComments.
     */
    private void submitComments(List<Shop_Order_Bean.DataBeanX.DataBean.DetailBean> detailList) {
        showLoadingDialog(context, getString(R.string.loading));
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (Shop_Order_Bean.DataBeanX.DataBean.DetailBean bean : detailList) {
            try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("goods_id", bean.getGoods_id());
                jsonObject1.put("level", bean.getSatr());
                jsonObject1.put("comment", bean.getComment());
                String goods_attr = bean.getGoods_attr_new();
                // goods_attr is left out when it is empty or equal to the text "null".
                if (!TextUtils.isEmpty(goods_attr) && !goods_attr.equals("null")) {
                    jsonObject1.put("goods_attr", goods_attr);
                }
                List<String> pic_list = bean.getPic_list();
                if (pic_list != null && pic_list.size() > 0) {
                    // Picture names go as one string, passed through RouteUtils.joinList with a
                    // comma separator, e.g. [a.jpg, b.jpg] becomes a.jpg,b.jpg.
                    jsonObject1.put("pic", RouteUtils.joinList(pic_list, ","));
                }
                jsonArray.put(jsonObject1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If no item reached the array, the object stays empty and is posted as {}.
        if (jsonArray.length() > 0) {
            try {
                jsonObject.put("data", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        postComments(jsonObject);

    }

    private void postComments(JSONObject comments) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(orderSn)) {
            params.put("order_sn", orderSn);
        }
        // JSONObject.toString() yields at least {}, so the comments parameter is always included.
        if (!TextUtils.isEmpty(comments.toString())) {
            params.put("comments", comments.toString());

        }
        // Sends order_sn and the JSON string to mallshopping/addcomment. The loading dialog opened
        // in submitComments is closed on both failure and success.
        ApiClient.postWithParams("mallshopping", "addcomment", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's msg is shown whatever the code, so rejections are reported
                    // through the same toast.
                    showToast(jsonObject.getString("msg"));
                    // Only code 200 closes the screen. After a 500 ms delay, which keeps the toast
                    // visible first, RESULT_OK is set so the opener can tell the order was
                    // reviewed. If handler is null the activity stays open.
                    if (jsonObject.getInt("code") == 200) {
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 500);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Called by ShopCommentAdapter for one item. It remembers that bean and its current picture
     * list, so the later upload lands on the right item, then offers gallery or camera.
     */
    @Override
    public void onDetailClick(Shop_Order_Bean.DataBeanX.DataBean.DetailBean detail) {
        this.detail = detail;
        if (detail != null) {
            picList = detail.getPic_list();

        }
        showImageSourceMenu();
    }

    private void showImageSourceMenu() {
        MenuDialogUtils.showMenuDialog(context, "", getResources().getStringArray(R.array.camer_item), null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int index) {
                // Index 0 opens the gallery and index 1 the camera, so the entries of
                // R.array.camer_item must stay in that order.
                switch (index) {
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        //相机
                        openCamera();
                        break;
                }
            }
        });
    }

    /**
     * 调用相册
     */
    protected void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 3 marks gallery results in onActivityResult.
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(context, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void openCamera() {
        try {
            // A fresh file path from FileUtils is kept in cameraPath because the camera writes to
            // EXTRA_OUTPUT and often returns no data; handlePickResult then reads the photo from
            // this path.
            cameraPath = FileUtils.createImageFile(context);

            File file = new File(cameraPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 兼容 N
            if (Build.VERSION.SDK_INT < 24) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                Uri uri = FileProvider.getUriForFile(context, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            //调用系统相机
            startActivityForResult(cameraIntent, 1);
        } catch (Exception e) {
            Toast.makeText(context, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Request codes are 1 for camera, 3 for gallery and 102 for
        // the cropper, whose logo_url extra holds the cropped file path to upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    String url = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(url)) {
                        uploadImage(url);
                    }
                    break;
                case 1:
                    //相机
                    handlePickResult(false, data);

                    break;
                case 3:
                    //相册
                    handlePickResult(true, data);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片上传接口
     */
    private void uploadImage(String url) {
        showLoadingDialog(context, getString(R.string.loading));

        File file = new File(url);

        if (file.exists()) {
            HashMap<String, String> map = new HashMap<>();
            // The sign is the DesEncryptor result for the endpoint path upload,up joined with
            // Configure.sign_key.
            String m = "upload,up," + Configure.sign_key;
            String sign = DesEncryptor.encrypt(m);
            map.put("sign", sign);
            map.put("type", "2");
            map.put("user_id", userConfig.uid);
            map.put("exchange_gold", "true");
            map.put("mobile_globle_model", "android");
            String attachName = file.getName();
            // Posts the file as the multipart field file to AppConfig.baseUrl + upload/up,
            // together with the sign, type 2 and the user's uid. On code 200 the returned
            // data.filename is appended to picList, which is set on detail and redrawn by the
            // adapter.
            OkHttpUtils.post()
                    .url(AppConfig.baseUrl + "upload/up")
                    .params(map)
                    .addFile("file", attachName, file)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onResponse(String response, int id) {
                            parseResponse(response, id);

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissLoadingDialog();
                            showToast("上传失败");
                        }

                        public void parseResponse(String response, int id) {
                            try {
                                // The dialog is dismissed before parsing, so a malformed response,
                                // whose exception is swallowed, still closes it.
                                dismissLoadingDialog();
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getInt("code") + "";
                                if ("200".equals(code)) {
                                    JSONObject json = jsonObject.getJSONObject("data");
                                    if (json != null) {
                                        if (json.has("filename")) {
                                            String filename = json.getString("filename");
                                            if (!TextUtils.isEmpty(filename)) {

                                                // When the item had no list yet, a new one is
                                                // created and attached to detail, so that item's
                                                // next upload appends to the same list.
                                                if (picList != null) {
                                                    picList.add(filename);
                                                    if (detail != null) {
                                                        detail.setPic_list(picList);
                                                        if (commentAdapter != null) {
                                                            commentAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                } else {
                                                    picList = new ArrayList<>();
                                                    picList.add(filename);
                                                    if (detail != null) {
                                                        detail.setPic_list(picList);
                                                        if (commentAdapter != null) {
                                                            commentAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }

                                            }
                                        }

                                    }
                                }
                            } catch (Exception e) {

                            }
                        }


                    });


        } else {
            // A missing cropped file closes the dialog at once and shows the file_err message.
            dismissLoadingDialog();
            Toast.makeText(context, getString(R.string.file_err), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * isPick marks a gallery result. A camera result that still carries a Uri is treated like a
     * gallery pick; otherwise the photo written to cameraPath is compressed and sent to the
     * cropper under request 102.
     */
    private void handlePickResult(boolean isPick, Intent data) {

        if (isPick) {
            handleImageUri(data);

        } else {
            if (data != null && data.getData() != null) {
                handleImageUri(data);
            } else {
                if (!TextUtils.isEmpty(cameraPath)) {
                    //拍摄图片

                    String processImg = FileUtils.compressImage(cameraPath, context);
                    startActivityForResult(new Intent(context, New_Cropper_Activity.class)
                            .putExtra("img_url", processImg), 102);

                }
            }
        }
    }

    private void handleImageUri(Intent data) {
        Uri uri = data.getData();
        String filePath = null;
        // A Uri with an authority is a content Uri, resolved to a file path through the MediaStore
        // DATA column. One without an authority is treated as a file Uri and its path is used
        // directly. Either way the file is compressed by FileUtils and cropped before upload.
        if (!TextUtils.isEmpty(uri.getAuthority())) {

            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
            } else {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // If moveToFirst fails or the column is missing, filePath is null and nothing
                // further happens.
                filePath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
                cursor.close();
                if (!TextUtils.isEmpty(filePath)) {
                    // 裁剪
                    String processImg = FileUtils.compressImage(filePath, context);
                    startActivityForResult(new Intent(context, New_Cropper_Activity.class)
                            .putExtra("img_url", processImg), 102);
                }
            }
        } else {
            filePath = uri.getPath();
            if (!TextUtils.isEmpty(filePath)) {
                String processImg = FileUtils.compressImage(filePath, context);
                startActivityForResult(new Intent(context, New_Cropper_Activity.class)
                        .putExtra("img_url", processImg), 102);
            }
        }
    }
}
