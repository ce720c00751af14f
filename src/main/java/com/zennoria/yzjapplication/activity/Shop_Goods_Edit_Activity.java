/*
 * Lets a user edit one goods entry passed in the launching Intent by setting price, quantity and
 * an optional date and attaching up to ten pictures, at least two of which must be uploaded before
 * submitting. Tapping a picture slot records that slot and opens a gallery-or-camera menu. The
 * chosen image is compressed and sent to a cropping screen, whose result comes back under request
 * code 102; that path is then shown in a slot and uploaded. Each slot ImageView's tag holds the
 * server filename returned by its upload, and those tags are the only picture state that submit
 * reads. Submit posts the fields and, on code 200, returns RESULT_OK and closes after a short
 * delay.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Shop_GoodAll;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.DateUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑商品的界面
 *
 * 设置价格、数量、有效日期，上传商品图片（最多十张，至少两张）后提交到后台。
 * 图片可从相册选择或拍照，经裁剪后上传。
 */
public class Shop_Goods_Edit_Activity extends BaseActivity {
    private Shop_Goods_Edit_Activity context;
    /**
     * The ten picture slots. A slot's tag stays null until its upload succeeds, and then holds the
     * filename the server returned.
     */
    private ImageView pic1,pic2,pic3,pic4,pic5,pic6,pic7,pic8,pic9,pic10;
    /**
     * Holds the same ten slots in on-screen order. setPicFromPath fills the first untagged slot in
     * this order, and submit collects filenames in this order, so the add order in initViews fixes
     * the order of goods_pic.
     */
    private ArrayList<ImageView> picViews = new ArrayList<>();
    private UserConfig userConfig;
    private TextView dateText;
    private TimeSelector timeSelector;
    private EditText priceEdit,numEdit;
    /**
     * goodsId comes from the passed data bean; while it is empty, the submit button does nothing.
     * logoUrl keeps the last cropped file path.
     */
    private String goodsId,logoUrl;
    /**
     * Cleared and rebuilt from the slot tags on every submit, so a slot whose upload never
     * succeeded is never included.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    /**
     * Set before the camera launches. It is read back when the camera result carries no data Uri.
     */
    private String cameraPath;//相机url
    /**
     * The slot tapped most recently. setPicFromPath writes into it only when isReplacingPic is
     * true, which happens when that slot already held an uploaded filename.
     */
    private ImageView currentImage;
    private boolean isReplacingPic;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        context = this;
        userConfig = UserConfig.instance();
        return R.layout.shop_edit_lay;
    }
    @Override
    protected void initViews() {
        ((ImageView) this.getView(R.id.back_btn)).setOnClickListener(this); //销毁界面
        ImageView logoImage = (ImageView)this.getView(R.id.pic);  //logo
        TextView goodsName = (TextView) this.getView(R.id.tx_name); //商品名称
        TextView goodsPrice = (TextView) this.getView(R.id.tx_price); //商品价格
        priceEdit = (EditText) this.getView(R.id.edit_price);  //价格
        numEdit =(EditText) this.getView(R.id.edit_num); //数量
        ((RelativeLayout) this.getView(R.id.rel_post)).setOnClickListener(this); // 提交

        dateText = (TextView) this.getView(R.id.tx_data);   //日期文字框
        ((RelativeLayout) this.getView(R.id.rel_data)).setOnClickListener(this); //日期选择
        pic1 = (ImageView) this.getView(R.id.img_1);
        pic1.setOnClickListener(this);
        pic2 = (ImageView) this.getView(R.id.img_2);
        pic2.setOnClickListener(this);
        pic3 = (ImageView) this.getView(R.id.img_3);
        pic3.setOnClickListener(this);
        pic4 = (ImageView) this.getView(R.id.img_4);
        pic4.setOnClickListener(this);
        pic5 = (ImageView) this.getView(R.id.img_5);
        pic5.setOnClickListener(this);
        pic6 = (ImageView) this.getView(R.id.img_6);
        pic6.setOnClickListener(this);
        pic7 = (ImageView) this.getView(R.id.img_7);
        pic7.setOnClickListener(this);
        pic8 = (ImageView) this.getView(R.id.img_8);
        pic8.setOnClickListener(this);
        pic9 = (ImageView) this.getView(R.id.img_9);
        pic9.setOnClickListener(this);
        pic10 = (ImageView) this.getView(R.id.img_10);
        pic10.setOnClickListener(this);
        TextView ruleTip  = (TextView) this.getView(R.id.tx_tip);  //图片提示

        picViews.add(pic1);picViews.add(pic2);
        picViews.add(pic3);picViews.add(pic4);
        picViews.add(pic5);picViews.add(pic6);
        picViews.add(pic7);picViews.add(pic8);
        picViews.add(pic9);picViews.add(pic10);



        //取出当前条目的数据
        Intent intent = getIntent();
        // The item arrives as a Serializable extra under "dataBean". When the extra is absent,
        // goodsId stays null and the submit branch returns silently.
        Shop_GoodAll.DataBeanX.DataBean data = (Shop_GoodAll.DataBeanX.DataBean) intent.getSerializableExtra("dataBean");
        if(data != null ) {
            goodsId = data.getId();
            ImageLoader.loadImage(context,data.getPic(),logoImage);  //加载商品图片
            goodsName.setText( data.getTitle());  //商品的名称

            goodsPrice.setText(getString(R.string.ls_sell_sh)+data.getPrice()); //商品价格

            // The quantity box is prefilled with the current total, so submit can pass without
            // retyping it. The price box is not prefilled here and must be typed in.
            numEdit.setText(data.getTotle());                      // 数量编辑框

            ruleTip.setText(data.getPic_warm());  //图片提示
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        // Each slot id maps to its own ImageView. The submit branch checks the goods id, the
        // price, the quantity and then the picture count, in that order, and stops at the first
        // failure. All but the id check show a toast.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.img_1:
                choosePicture(pic1);
                break;
            case R.id.img_2:
                choosePicture(pic2);
                break;
            case R.id.img_3:
                choosePicture(pic3);
                break;
            case R.id.img_4:
                choosePicture(pic4);
                break;
            case R.id.img_5:
                choosePicture(pic5);
                break;
            case R.id.img_6:
                choosePicture(pic6);
                break;
            case R.id.img_7:
                choosePicture(pic7);
                break;
            case R.id.img_8:
                choosePicture(pic8);
                break;
            case R.id.img_9:
                choosePicture(pic9);
                break;
            case R.id.img_10:
                choosePicture(pic10);
                break;
            case R.id.rel_data:
                showDatePicker();  //时间选择
                break;
            case R.id.rel_post:
                if (TextUtils.isEmpty(goodsId)) return;
                String price = priceEdit.getText().toString();   //价格
                String goodsNum = numEdit.getText().toString();

                if (TextUtils.isEmpty(price)) {
                    showToast(getString(R.string.set_gh)); //价格
                    return;
                }
                if (TextUtils.isEmpty(goodsNum)) { //数量
                    showToast(getString(R.string.set_num));
                    return;
                }
                // Only tagged slots count. A picture that is displayed but whose upload failed or
                // is still running is left out. Example: slots 1 and 3 uploaded and slot 2 still
                // uploading gives two names, which passes the check.
                picUrls.clear();
                for (ImageView imageView:picViews) {
                    String filename = (String) imageView.getTag();  //取已上传的文件名
                    if (!TextUtils.isEmpty(filename))picUrls.add(filename);
                }
                if (picUrls.size()<2) {
                    showToast(getString(R.string.list_num));  //最少要两张图片
                    return;
                }
                submitGoods(price,goodsNum);  //提交到后台
                break;

        }
    }
    //记录点中的图片，已有图片时为替换
    private void choosePicture(ImageView imageView){
        String filename = (String) imageView.getTag();
        currentImage = imageView;
        if (!TextUtils.isEmpty(filename)) {  //根据已上传的文件判断
            isReplacingPic=true;
        } else {
            isReplacingPic=false;
        }
        showImageSourceMenu(); // 弹出选择相册或拍照的对话框
    }
    private void showImageSourceMenu() {  //选项对话框：相册 / 拍照
        // The callback maps menu index 0 to the gallery and index 1 to the camera, so the order of
        // entries in camer_item must match.
        String[] stampValues = getResources().getStringArray(R.array.camer_item);
        MenuDialogUtils.MenuItemCallback callback = new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int selectedIndex) {  //设置选项，里面的动作

                switch (selectedIndex) {
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        openCamera();
                        break;
                }
            }
        };
        // 显示菜单对话框
        MenuDialogUtils.showMenuDialog(context, "", stampValues, null, callback);
    }
    protected void openGallery() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            // Request code 3 is routed to the gallery branch in onActivityResult.
            startActivityForResult(photoPickerIntent, 3);   //相册
        } catch (Exception e) {
            Toast.makeText(context, "调用相册失败", Toast.LENGTH_SHORT).show();
        }

    }
    protected void openCamera(){
        try {
            // The target file is created first and its path is kept in cameraPath. The camera
            // writes to the EXTRA_OUTPUT Uri, so the result Intent may carry no data Uri, and this
            // path is how the photo is found afterwards.
            cameraPath = FileUtils.createImageFile(context);
            File imageFile = new File(cameraPath);
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < 24) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            } else {
                Uri contentUri = FileProvider.getUriForFile(context, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", imageFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Request code 1 is routed to the camera branch in onActivityResult.
            startActivityForResult(cameraIntent, 1);

        } catch (Exception e) {
            Toast.makeText(context, "调用相机失败", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored. Codes 1 and 3 both lead to the cropper,
        // which comes back as 102 with the cropped file path in the "logo_url" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 拍照
                    handlePickResult(false, data);
                    break;
                case 3:  // 相册的选择
                    handlePickResult(true,data);
                    break;
                case 102: //裁剪
                    logoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) setPicFromPath(logoUrl);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * For a new image, the loop acts on the first slot without a tag and returns. If all ten slots
     * are tagged, nothing is shown or uploaded.
     */
    private void setPicFromPath(String path) {  //显示图片并上传到服务器
        if (!isReplacingPic) {  //新增：放到第一个空位
            for (ImageView imageView:picViews){
                String filename = (String) imageView.getTag();
                if (TextUtils.isEmpty(filename)) {  //文件名为空的时候就要加载
                    if (!TextUtils.isEmpty(path)) {
                        // The image is shown right away from the local file, resized to 300 by
                        // 300, centre-cropped and decoded as RGB_565. The slot's tag is only set
                        // later, if the upload succeeds.
                        Picasso.with(context).load("file://" + path).resize(300,300).centerCrop().config(Bitmap.Config.RGB_565).into(imageView);
                    }
                    uploadPic(imageView,path);

                    return;
                }
            }
        } else {  //替换当前图片
            if (!TextUtils.isEmpty(path)) {
                Picasso.with(context).load("file://" + path).resize(300,300).centerCrop().config(Bitmap.Config.RGB_565).into( currentImage);
            }

            uploadPic(currentImage,path);
        }
    }
    /**
     * Posts the file as multipart field "file" to upload/up, with type, user id and a sign string
     * from DesEncryptor.encrypt over a fixed prefix plus Configure.sign_key. On response code 200,
     * data.filename is stored as this slot's tag, and that tag is what submit collects.
     */
    private void uploadPic(final ImageView imageView, String picPath){  //图片的上传
        showLoadingDialog(context,getString(R.string.loading));
        File file = new File(picPath);
        if (!file.exists()) {
            Toast.makeText(context,"文件不存在，请修改文件路径",Toast.LENGTH_SHORT).show();
            return ;
        }
        Map<String,String > params=new HashMap<>();
        params.put("sign", DesEncryptor.encrypt("upload,up,"+ Configure.sign_key));
        params.put("type","2");
        params.put("user_id",userConfig.uid);
        params.put("exchange_gold","true");
        params.put("mobile_globle_model","android"); //区分设备
        String fileNameS = file.getName();
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(AppConfig.baseUrl + "upload/up");

        postFormBuilder.params(params).addFile("file",fileNameS,file).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseUploadResult(response,id);
                    }

                    public void parseUploadResult(String response,int id) {
                        try {
                            // The dialog is dismissed before parsing, so it closes even when the
                            // response is not valid JSON. Any parse failure or non-200 code leaves
                            // the slot untagged.
                            dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    if (data.has("filename")) {
                                        String filename = data.getString("filename");
                                        if (!TextUtils.isEmpty(filename)) {
                                            imageView.setTag(filename);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }
    /**
     * isLevel is true for gallery results. A camera result that carries a data Uri is handled like
     * a gallery pick. Otherwise the photo written to cameraPath is compressed and sent to the
     * cropper with request code 102.
     */
    private void handlePickResult(boolean isLevel, Intent data) {
        if (isLevel) {
            handleImageData(data);
        } else {
            if (data != null && data.getData() != null) {
                handleImageData(data);
            } else {
                if (!TextUtils.isEmpty(cameraPath)) {
                    String img_url = FileUtils.compressImage(cameraPath, context);
                    Intent intent = new Intent(context, New_Cropper_Activity.class).putExtra("img_url", img_url);
                    startActivityForResult(intent, 102);
                }
            }
        }
    }
    private void handleImageData(Intent data) {
        Uri uri = data.getData();
        // A Uri with an authority is resolved to a file path through the MediaStore DATA column. A
        // Uri without one is taken as a plain file path through getPath.
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                return;
            }
            // An empty cursor has no row to read, so it is closed and the pick is dropped.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            String img_url = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            if (!TextUtils.isEmpty(img_url)) {
                // The path returned by compressImage, not the picked file's path, is what the
                // cropper receives.
                img_url = FileUtils.compressImage(img_url, context);
                Intent intent = new Intent(context, New_Cropper_Activity.class).putExtra("img_url", img_url);
                startActivityForResult(intent, 102);
            }
        } else {
            String img_url = uri.getPath();
            if (!TextUtils.isEmpty(img_url)) {
                img_url = FileUtils.compressImage(img_url, context);
                Intent intent = new Intent(context, New_Cropper_Activity.class).putExtra("img_url", img_url);
                startActivityForResult(intent, 102);
            }
        }

    }
    /**
     * Only the text before the first space in the selector's result is shown. A result with no
     * space leaves the date field unchanged.
     */
    private void showDatePicker() {
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {  //要实现一个接口
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time) && time.contains(" ")) {
                    String[] dates = time.split(" ");
                    Shop_Goods_Edit_Activity.this.dateText.setText(dates[0]);
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate());
        // Year-month-day mode, limited to the range from DateUtils.getStartDate to
        // DateUtils.getEndDate.
        timeSelector.setMode(TimeSelector.MODE.YMD);  //设置模式
        timeSelector.show();
    }
    /**
     * goods_pic is the collected slot filenames joined by commas in slot order. limit_time is sent
     * only when the date field has text, and goods_pic only when the join is non-empty.
     */
    private void submitGoods(final String price, final String number){
        String goodsPic = RouteUtils.joinWithComma(picUrls);
        final String date = dateText.getText().toString();
        showLoadingDialog(this,getString(R.string.loading));
        HashMap<String,String> params = new HashMap<>();
        params.put("pro_id",goodsId);
        params.put("price",price);
        params.put("totle",number);
        if (!TextUtils.isEmpty(date)) params.put("limit_time",date);
        if (!TextUtils.isEmpty(goodsPic)) params.put("goods_pic",goodsPic);
        ApiClient.postWithParams("traderstore","auth", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A failed request only closes the dialog; no message is shown and the screen
                // stays open.
                Shop_Goods_Edit_Activity.this.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                Shop_Goods_Edit_Activity.this.dismissLoadingDialog();
                try {
                    JSONObject jsonObject =new JSONObject(response);
                    // On code 200 the "data" field is the text shown; otherwise the "msg" field is
                    // shown.
                    if (jsonObject.getInt("code") == 200){
                        showToast(jsonObject.getString("data"));
                        // Closing waits 500 ms. setResult(RESULT_OK) reports success to the
                        // activity that started this one for a result. If handler is null, the
                        // toast still shows but the screen stays open.
                        if (handler!=null) handler.postDelayed(new Runnable() {  //延时返回结果并关闭界面
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        },500);
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
