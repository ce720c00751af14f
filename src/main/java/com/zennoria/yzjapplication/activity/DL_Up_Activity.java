/*
 * Collects an agent applicant's identity details, region and four document photos, then submits
 * them as an application. On start it requests the applicant's saved record to prefill the form.
 * It either takes the province and city lists from the Serializable "dataBean" extra or fetches
 * them. Each photo goes album or camera, then compression, then New_Cropper_Activity (request
 * 102), then a multipart upload whose returned filename is stored in the URL field chosen by
 * cardIndex. Submitting validates every field and opens DL_Article_Activity (request 100); only a
 * RESULT_OK from it sends the application, using the values captured at the tap.
 */
package com.zennoria.yzjapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.DL_UP_Bean;
import com.zennoria.yzjapplication.bean.Up_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DL_Up_Activity extends BaseActivity {
    private DL_Up_Activity activity;
    private UserConfig userConfig;
    //身份信息
    private ArrayList<String> provinceList = new ArrayList<>();
    /**
     * Parallel to provinceList: entry i holds the city names the picker shows for province i.
     */
    private ArrayList<List<String>> cityList = new ArrayList<>();
    /**
     * Set from the "dataBean" extra; when present it supplies the region lists and levelId, and
     * loadLevelIndex is skipped.
     */
    private Up_Bean.DataBean upData;
    private ImageView cardImage1, cardImage2, cardImage3, cardImage4;
    //照片上传
    private String imagePath;
    /**
     * In setCardUrl, values 1 to 3 select cardHandUrl, cardFrontUrl and cardBackUrl, and any other
     * value selects licenseUrl. It is read when the upload response arrives, not when the upload
     * starts.
     */
    private int cardIndex;//用来判断是选的哪一个
    /**
     * Server-side file names of the four document images, filled from the saved record or by
     * uploads; submission is blocked while any of them is empty.
     */
    private String cardHandUrl, cardFrontUrl, cardBackUrl, licenseUrl;
    private ImageView selectedCardView;//选择图片进行提交数据的
    /**
     * levelId is sent as level_id only when non-empty; uploadedLogoUrl is the local path of the
     * cropped image returned by New_Cropper_Activity.
     */
    private String levelId, uploadedLogoUrl;

    private EditText nameEdit, phoneEdit, licenseSnEdit, payAccountEdit;
    private TextView provinceView, cityView;
    /**
     * Form values copied when the submit view is tapped and read again in onActivityResult when
     * request 100 succeeds, so edits made after the tap are not sent.
     */
    private String realName, idCard, licenseSn, province, city, payAccount;

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.dl_up_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Null when no extra was passed, which routes to loadLevelIndex below.
            upData = (Up_Bean.DataBean) intent.getSerializableExtra("dataBean");
        }
        ImageView back = (ImageView) getView(R.id.img_back);
        back.setOnClickListener(this);

        cardImage1 = (ImageView) getView(R.id.img_card_1);
        cardImage2 = (ImageView) getView(R.id.img_card_2);
        cardImage3 = (ImageView) getView(R.id.img_card_3);
        cardImage4 = (ImageView) getView(R.id.img_card_4);
        cardImage1.setOnClickListener(this);
        cardImage2.setOnClickListener(this);
        cardImage3.setOnClickListener(this);
        cardImage4.setOnClickListener(this);

        TextView submitG = (TextView) getView(R.id.tx_Post_allMsg);
        submitG.setOnClickListener(this);

        nameEdit = (EditText) getView(R.id.edit_name);
        phoneEdit = (EditText) getView(R.id.edit_phone);
        licenseSnEdit = (EditText) getView(R.id.edit_reigs);
        payAccountEdit = (EditText) getView(R.id.edit_sk_code);
        provinceView = (TextView) getView(R.id.sheng);
        provinceView.setOnClickListener(this);
        cityView = (TextView) getView(R.id.shi);
        cityView.setOnClickListener(this);
        // Runs on every start, whichever source the region lists come from; its response prefills
        // the text fields and the four image URLs.
        loadLeaderApply();

        if (upData != null) {
            // The list fields are replaced by the bean's own lists rather than filled.
            provinceList = upData.getProvinceList();
            cityList = upData.getCityList();
            levelId = upData.getLevel_id();
        } else {
            loadLevelIndex();
        }

    }

    private void loadLevelIndex() {
        // Cleared before the request so that a reload does not append a second copy of the
        // regions.
        provinceList.clear();
        cityList.clear();
        com.zennoria.yzjapplication.net.ApiClient.postWithDefaults("agent", "levelindex", new com.zennoria.yzjapplication.net.ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    int code = responseObject.getInt("code");
                    // Any code other than 200, a missing region key or a parse error leaves both
                    // lists empty, and the region picker then does nothing.
                    if (code == 200) {
                        JSONObject data = responseObject.getJSONObject("data");
                        if (data.has("region")) {
                            JSONArray region_array = data.getJSONArray("region");
                            if (region_array.length() > 0) {
                                for (int i = 0; i < region_array.length(); i++) {
                                    JSONObject region = (JSONObject) region_array.get(i);
                                    if (region != null) {
                                        if (region.has("name")) {
                                            provinceList.add(region.getString("name"));
                                        }
                                        // One city list is added per non-null region, even a
                                        // region without sub entries, which keeps the index shared
                                        // with provinceList as long as every region has a name.
                                        List<String> subList = new ArrayList<>();
                                        if (region.has("sub")) {
                                            JSONArray sub_array = region.getJSONArray("sub");
                                            if (sub_array.length() > 0) {
                                                for (int i1 = 0; i1 < sub_array.length(); i1++) {
                                                    // Each sub entry is cast to String; a non-string
                                                    // entry throws, the outer catch swallows it, and the
                                                    // lists stay partly filled.
                                                    subList.add((String) sub_array.get(i1));
                                                }
                                            }
                                        }
                                        cityList.add(subList);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }


    /*
    展示个人信息
     */
    private void loadLeaderApply() {
        com.zennoria.yzjapplication.net.ApiClient.postWithDefaults("agent", "leaderapply", new com.zennoria.yzjapplication.net.ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    int code = responseObject.getInt("code");
                    if (code == 200) {
                        // The body is parsed twice: once to read code, then by gson into
                        // DL_UP_Bean for display.
                        DL_UP_Bean dataBean = gson.fromJson(response, DL_UP_Bean.class);
                        fillApplyInfo(dataBean);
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
     * @param dataBean 展示个人信息
     */
    private void fillApplyInfo(DL_UP_Bean dataBean) {
        DL_UP_Bean.DataBean data = dataBean.getData();
        if (data != null) {
            /*
            真实姓名
             */
            String name = data.getName();
            nameEdit.setText(name);
            /*
            身份证号码；
             */
            String idcard = data.getIdcard();
            // phoneEdit displays the ID card number, and submission reads it back into idCard.
            phoneEdit.setText(idcard);
            /*
            营业执照注册号；
             */
            String license_sn = data.getLicense_sn();
            licenseSnEdit.setText(license_sn);
            /*
            收款码；
             */
            String pay_account = data.getPay_account();
            payAccountEdit.setText(pay_account);
            /*
            省；
             */
            String province = data.getProvince();
            provinceView.setText(province);
            /*
            市；
             */
            String city = data.getCity();
            cityView.setText(city);

            // Keeping the saved URLs lets an applicant resubmit without uploading the photos
            // again; each one can be replaced by a new upload through setCardUrl.
            cardHandUrl = data.getCard_hand();
            cardFrontUrl = data.getCard_front();
            cardBackUrl = data.getCard_back();
            licenseUrl = data.getLicense();

            // Views are filled in the same order cardIndex uses: hand-held card, front, back,
            // licence.
            ImageLoader.loadImage(activity, cardHandUrl, cardImage1);
            ImageLoader.loadImage(activity, cardFrontUrl, cardImage2);
            ImageLoader.loadImage(activity, cardBackUrl, cardImage3);
            ImageLoader.loadImage(activity, licenseUrl, cardImage4);

        }
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_Post_allMsg:
                //认证申请
                realName = nameEdit.getText().toString();
                idCard = phoneEdit.getText().toString();
                licenseSn = licenseSnEdit.getText().toString();
                province = provinceView.getText().toString();
                city = cityView.getText().toString();
                payAccount = payAccountEdit.getText().toString();
                // Checks run in form order and stop at the first empty value with a toast naming
                // it; province and city share one message.
                if (TextUtils.isEmpty(realName)) {
                    showToast("请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    showToast("请输入身份证号码");
                    return;
                }
                if (TextUtils.isEmpty(licenseSn)) {
                    showToast("请输入营业执照注册号");
                    return;
                }
                if (TextUtils.isEmpty(province)) {
                    showToast("请选择地区");
                    return;
                }
                if (TextUtils.isEmpty(city)) {
                    showToast("请选择地区");
                    return;
                }
                if (TextUtils.isEmpty(payAccount)) {
                    showToast("请输入收款码");
                    return;
                }

                // All four image URLs must be set, either from the saved record or from uploads
                // made on this screen.
                if (TextUtils.isEmpty(cardHandUrl) || TextUtils.isEmpty(cardFrontUrl) || TextUtils.isEmpty(cardBackUrl) || TextUtils.isEmpty(licenseUrl)) {
                    showToast("请上传完整的证件照");
                    return;
                }

                // Nothing is sent here; the application goes out only when DL_Article_Activity
                // returns RESULT_OK for request 100.
                Intent intent_Article = new Intent(activity, DL_Article_Activity.class);
                startActivityForResult(intent_Article, 100);
                break;
            // Each card tap records which URL field and which view the next cropped image belongs
            // to, then offers the source menu.
            case R.id.img_card_1:
                cardIndex = 1;
                selectedCardView = cardImage1;
                showImageSourceDialog();//手持身份证；
                break;
            case R.id.img_card_2:
                cardIndex = 2;
                selectedCardView = cardImage2;//正面
                showImageSourceDialog();//上传身份证；
                break;
            case R.id.img_card_3:
                cardIndex = 3;
                selectedCardView = cardImage3;//背面
                showImageSourceDialog();//上传身份证；
                break;
            case R.id.img_card_4:
                cardIndex = 4;
                selectedCardView = cardImage4;//营业执照
                showImageSourceDialog();
                break;
            // Both the province and the city views open the same two-level picker, which sets both
            // texts.
            case R.id.sheng:
            case R.id.shi:
                showRegionPicker();
                break;
        }
    }

    /**
     * 显示地区选择对话框（省市两级联动）
     */
    private void showRegionPicker() {
        // Returns silently while the lists are empty, for example before levelindex has answered.
        if (provinceList == null || cityList == null || provinceList.size() == 0)
            return;
        // 创建地址选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String province = provinceList.get(options1);
                String city = "";
                // A province with no cities, or a cityList shorter than provinceList, makes the
                // lookup throw; the catch leaves city as an empty string and the province is still
                // set.
                try {
                    List<String> cityList2 = cityList.get(options1);
                    city = cityList2.get(options2);
                } catch (Exception e) {

                }
                provinceView.setText(province);
                cityView.setText(city);
            }

        }).setTitleText("地区选择").a(-1).e(Color.BLACK).f(Color.BLACK).d(20).b(16).c(16)
                .a(false).build();


        // 设置数据
        pvOptions.setPicker(provinceList, cityList);
        // 显示
        pvOptions.show();
    }


    /**
     * 提交代理人申请
     */
    private void submitApply(String name, String idcard, String license_sn,
                             String province, String city, String pay_account) {
        // On failure the loading dialog is dismissed and a toast is shown.
        showLoadingDialog(activity, getString(R.string.loading));

        // Text fields and image URLs are sent unchanged; validation already happened in viewClick
        // before the article screen opened.
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(levelId) == false) {
            params.put("level_id", levelId);
        }
        /*
        省；
         */
        params.put("province", province);
        /*
        市；
         */
        params.put("city", city);
        /*
        身份证；
         */
        params.put("id_card", idcard);
        /*
        真实姓名；
         */
        params.put("name", name);
        /*
        营业执照注册号；
         */
        params.put("license_sn", license_sn);
        /*
        收款码；
         */
        params.put("pay_account", pay_account);
        /*
        营业执照；
         */
        params.put("license", licenseUrl);
        /*
        手持身份证；
         */
        params.put("card_hand", cardHandUrl);
        /*
        身份证正面；
         */
        params.put("card_front", cardFrontUrl);
        /*
        身份证背面；
         */
        params.put("card_back", cardBackUrl);
        // Whenever msg parses it is toasted. Code 200 closes the screen after 500 ms, 265 opens
        // RechargeDialog with the data object, and other codes leave only the toast.
        ApiClient.postWithParams("agent", "levelapply", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Dismissed before parsing, so the dialog closes even when the body is not
                    // valid JSON.
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    showToast(msg);
                    // finish runs 500 ms after the toast; when handler is null the activity stays
                    // open.
                    if (jsonObject.getInt("code") == 200) {
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
                    } else if (jsonObject.getInt("code") == 265) {
                        if (jsonObject.has("data")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            if (dataObject != null) {
                                RechargeDialog rechargeDialog = new RechargeDialog(activity, dataObject);
                                rechargeDialog.setCanceledOnTouchOutside(false);
                                rechargeDialog.show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("提交失败");
            }
        });
    }


    //选择图片的方式
    private void showImageSourceDialog() {
        // 创建数据源
        String[] paySources = getResources().getStringArray(R.array.camer_item);

        // 显示底部菜单对话框
        MenuDialogUtils.showMenuDialog(activity, "", paySources, null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int which) {
                // Any index other than 0 or 1 is ignored.
                switch (which) {
                    case 0:
                        // 从相册选择
                        pickFromAlbum();
                        break;
                    case 1:
                        // 拍照
                        openCamera();
                        break;
                }
            }
        });
    }

    protected void pickFromAlbum() {
        try {
            Intent openAlbumIntent = new Intent(
                    Intent.ACTION_PICK);
            openAlbumIntent.setType("image/*");
            // Request code 3 routes the picked image to handleImageResult with isFromAlbum true.
            startActivityForResult(openAlbumIntent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void openCamera() {

        try {
            // The path is kept in imagePath because handleImageResult falls back to it when the
            // camera result carries no URI.
            imagePath = FileUtils.createImageFile(activity);
            File file = new File(imagePath);
            // An IOException here is only logged; the camera is still launched with this file as
            // its output.
            if (file.exists() == false) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < 24) {
                // 从文件中创建uri
                Uri uri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                //通过FileProvider创建一个content类型的Uri
                Uri photoURI = FileProvider.getUriForFile(activity, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file);
                // The authority must match the FileProvider declared for the app: the string
                // resource followed by ".fileprovider".
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(openCameraIntent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code, including the article screen, so
        // backing out there sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 拍照
                    handleImageResult(false, data);
                    break;
                case 3:
                    // 从相册选择
                    handleImageResult(true, data);
                    break;
                case 100:
                    // Uses the values captured when the submit view was tapped.
                    submitApply(realName, idCard, licenseSn, province, city, payAccount);

                    break;
                case 102:
                    //裁剪
                    uploadedLogoUrl = data.getStringExtra("logo_url");
                    // An empty logo_url stops the chain: no preview and no upload.
                    if (TextUtils.isEmpty(uploadedLogoUrl) == false) {
                        if (selectedCardView == null)
                            return;
                        // Shows the local cropped file in the chosen card view at once, before the
                        // upload finishes; RGB_565 uses half the memory per pixel of ARGB_8888.
                        Picasso.with(activity).load("file://" + uploadedLogoUrl)
                                .config(Bitmap.Config.RGB_565).into(selectedCardView);
                        uploadImage();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开始上传图片
     */
    private void uploadImage() {
        showLoadingDialog(activity, getString(R.string.loading));
        final File file = new File(uploadedLogoUrl);
        // A missing file stops the upload with a toast before any request is built.
        if (file.exists() == false) {
            Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // 生成上传参数
        Map<String, String> params = new HashMap<>();
        // sign is DesEncryptor's output for the route name joined with Configure.sign_key; the
        // other fields are fixed except user_id.
        params.put("sign", DesEncryptor.encrypt("upload,up,"
                + Configure.sign_key));
        params.put("type", "2");
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        String fileName = file.getName();
        // Sent as multipart field "file", under the local file name, to the upload/up route on
        // ApiConfig.baseUrl.
        PostFormBuilder builder = OkHttpUtils.post().url(ApiConfig.baseUrl + "upload/up");
        builder.params(params).addFile("file", fileName, file).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        dismissLoadingDialog();
                        showToast("上传失败");
                    }

                    @Override
                    public void onResponse(final String response, final int id) {
                        try {
                            dismissLoadingDialog();
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // Only code 200 with a non-empty data.filename stores a URL. Any other
                            // response or a parse error leaves the card's previous URL in place,
                            // even though its view already shows the new image.
                            if (code == 200) {
                                JSONObject dataObj = obj
                                        .getJSONObject("data");
                                if (dataObj != null) {
                                    if (dataObj.has("filename")) {
                                        String jpgUrl = dataObj.getString("filename");
                                        if (TextUtils.isEmpty(jpgUrl) == false) {
                                            setCardUrl(jpgUrl);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                });
    }

    private void setCardUrl(String jpgUrl) {
        // Example: after a tap on img_card_3, cardIndex is 3, so a returned filename becomes
        // cardBackUrl.
        if (cardIndex == 1) {
            cardHandUrl = jpgUrl;
        } else if (cardIndex == 2) {
            cardFrontUrl = jpgUrl;
        } else if (cardIndex == 3) {
            cardBackUrl = jpgUrl;
        } else {
            licenseUrl = jpgUrl;
        }
    }

    /**
     * An album result always goes through the returned URI. A camera result falls back to
     * imagePath when the camera returns no Intent or no URI.
     */
    private void handleImageResult(boolean isFromAlbum, Intent data) {
        if (isFromAlbum) {
            cropFromUri(data);
        } else {
            // Even for the camera, a returned URI takes priority over imagePath.
            if (data != null && data.getData() != null) {
                cropFromUri(data);
            } else { // 不能回调，直接从返回的路径来裁剪
                if (TextUtils.isEmpty(imagePath) == false) {
                    // 将新的路径替换回去
                    String url = FileUtils.compressImage(imagePath, activity);
                    // The path returned by compressImage, not imagePath, goes to the cropper as
                    // img_url; its result comes back under request 102.
                    Intent cropIntent = new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", url);
                    startActivityForResult(cropIntent, 102);
                }
            }
        }
    }

    //从返回的Uri取得图片路径并裁剪
    private void cropFromUri(Intent data) {
        // A URI with an authority is resolved through MediaStore's DATA column. A URI without one
        // is treated as a direct file path. A cursor with no rows or no data column is closed
        // and the result is ignored.
        Uri allUri = data.getData();
        if (TextUtils.isEmpty(allUri.getAuthority()) == false) {
            Cursor cursor = getContentResolver().query(allUri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                return;
            }
            int idx = cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // moveToFirst is checked before getString because reading an unpositioned cursor
            // throws.
            if (!cursor.moveToFirst() || idx < 0) {
                cursor.close();
                return;
            }
            String path = cursor.getString(idx);
            cursor.close();
            if (TextUtils.isEmpty(path) == false) {
                // 将新的路径替换回去
                String url = FileUtils.compressImage(path, activity);
                // 进行裁剪
                Intent cropIntent = new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", url);
                startActivityForResult(cropIntent, 102);
            }
        } else {
            // getPath returns the Uri's path component, which is used directly as a file path.
            String path = allUri.getPath();
            if (TextUtils.isEmpty(path) == false) {
                // 将新的路径替换回去
                String url = FileUtils.compressImage(path, activity);
                // 进行裁剪
                Intent cropIntent = new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", url);
                startActivityForResult(cropIntent, 102);
            }
        }


    }
}
