/*
 * Collects a merchant's application form, fills it from the server, and passes it on to an
 * image-submit screen. When the views are set up, loadCategories fetches the category list and
 * then calls loadOrganizeInfo. That call fills the fields and maps the saved cid to a category
 * name. Tapping an image sets pickMode and goes through camera or gallery, then the cropper, then
 * a multipart upload whose returned filename becomes logoUrl or topPicUrl, while the map screen
 * supplies the address. Submitting validates the required fields, builds a parameter map and opens
 * SMMTPic_Apply_Activity. onActivityResult routes every result by request code (1 camera, 3
 * gallery, 101 map, 102 cropper, 88 submit step).
 */
package com.zennoria.yzjapplication.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Organize_Info_Bean;
import com.zennoria.yzjapplication.bean.SJ_Meua_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.PhotoTipDialog;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Apply_Join_SMMT_Activity extends BaseActivity {
    /**
     * Holds this activity so the anonymous callbacks and dialog helpers can pass it as the
     * Context.
     */
    private Apply_Join_SMMT_Activity activityContext;
    private EditText aboutEdit;
    private EditText accountEdit;
    /**
     * At submit this is read from linePhoneEdit and sent as "mobile", while linePhoneText is read
     * from aboutEdit and sent as "desc".
     */
    private String aboutText;
    private EditText cashPerEdit;
    /**
     * Path of the file the camera writes to. uploadLogo sets it before the camera opens, and
     * handlePickResult reads it when the result comes back without a data uri.
     */
    private String capturePath;
    private TextView submitView;
    private TextView typeChildView;
    /**
     * Local path the cropper returns under "logo_url". Both the preview and uploadLogo_Internal
     * read it, so it must be set before the upload starts.
     */
    private String cropLogoUrl;
    private String idCardText;
    private String lawNameText;
    private EditText lawNameEdit;
    private String licenseText;
    private String locatText;
    private TextView locatDetailView;
    private TextView locatMsgView;
    private EditText linePhoneEdit;
    private ImageView locatImageView;
    private String linePhoneText;
    private String localplaceText;
    private EditText localplaceEdit;
    private String orgNameText;
    private EditText personNameEdit;
    private EditText nickNameEdit;
    private String province;
    private String city;
    private String district;
    private EditText registerCodeEdit;
    private EditText distanceEdit;
    private TextView traderTypeView;
    private TextView typeView;
    private TextView postIconView;
    private TextView postLogoView;
    private TextView workTimeView;
    private TextView workTimeEndView;
    /**
     * Main address text without the parenthesised detail. fillOrgInfo sets it from the server
     * record and a map pick replaces it, and submitApply joins it with the detail label.
     */
    private String address;
    /**
     * Server-side image names. They start as the record's values and are replaced by the filename
     * from a successful upload, then sent as "logo" and "toppic".
     */
    private String logoUrl;
    private String topPicUrl;
    private ImageView logoImageView;
    private ImageView topImageView;
    private ImageView backImageView;
    private UserConfig userConfig;
    private float latitude;
    private float longitude;
    /**
     * Coordinates from the map screen; a missing extra comes back as 0.
     */
    private float pickedLatitude;
    private float pickedLongitude;
    /**
     * Set either from the saved record's cid in fillOrgInfo or from the picker. submitApply sends
     * the id as "cid" only when it is non-empty.
     */
    private String selectedCategoryId;
    private String selectedCategoryName;
    /**
     * Whole organization response, kept so submitApply can pass it on as "SJ_Bean". It stays null
     * if loading failed or returned a non-200 code.
     */
    private Organize_Info_Bean orgInfo;
    private ArrayList<String> optionList = new ArrayList<>();
    /**
     * Stays -1 until an image is tapped. The crop result and the upload response each read it when
     * they arrive, so they act on whichever image was tapped last.
     */
    private int pickMode = -1;                                          // 2=logo, 3=top_pic

    private List<String> tempList = new ArrayList<>();
    private List<String> extraList = new ArrayList<>();
    /**
     * Parallel lists: fillCategories adds to both in one loop, so index i of categoryIds is the id
     * for the name at index i of categoryNames, and both lookups between them rely on this.
     */
    private List<String> categoryIds = new ArrayList<>();
    private List<String> categoryNames = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // initViews reads userConfig, so these fields must be set before it runs.
        this.activityContext = this;
        this.userConfig = UserConfig.instance();
        return R.layout.apply_join_lay;
    }


    @Override
    protected void initData() {
    }


    @Override
    protected void initViews() {
        // Copies the user's stored coordinates. A location chosen on the map goes to
        // pickedLatitude and pickedLongitude instead.
        this.latitude = this.userConfig.lat;
        this.longitude = this.userConfig.lnt;
        this.backImageView = (ImageView) findViewById(R.id.img_back);           // 返回
        this.backImageView.setOnClickListener(this);
        this.accountEdit = (EditText) findViewById(R.id.edit_sj_account);       // 账号
        // Prefilled with the stored phone; fillOrgInfo overwrites it with the record's username
        // once the record loads.
        this.accountEdit.setText(this.userConfig.phone);
        this.cashPerEdit = (EditText) findViewById(R.id.edit_cash_per);
        this.postIconView = (TextView) findViewById(R.id.tx_post_icon);
        this.postIconView.setOnClickListener(this);
        this.logoImageView = (ImageView) findViewById(R.id.img_sj_logo);        // logo
        this.logoImageView.setOnClickListener(this);
        this.topImageView = (ImageView) findViewById(R.id.img_sj_top);          // 店招图片
        this.topImageView.setOnClickListener(this);
        this.postLogoView = (TextView) findViewById(R.id.post_logo);            // 上传logo
        this.postLogoView.setOnClickListener(this);
        this.locatImageView = (ImageView) findViewById(R.id.img_sj_locat);      // 定位
        this.locatImageView.setOnClickListener(this);
        this.nickNameEdit = (EditText) findViewById(R.id.edit_sj_nick_name);    // 负责人身份证
        this.aboutEdit = (EditText) findViewById(R.id.edit_sj_about);           // 简介
        this.locatMsgView = (TextView) findViewById(R.id.locat_msg);            // 定位
        ((RelativeLayout) this.getView(R.id.rel_locat)).setOnClickListener(this);
        this.locatDetailView = (TextView) this.getView(R.id.tx_locat_msg);
        // Each of these two labels opens PhotoTipDialog, with index 1 or 2.
        TextView tv_test_1 = (TextView) this.getView(R.id.tx_test_1);
        TextView tv_test_2 = (TextView) this.getView(R.id.tx_test_2);
        tv_test_1.setOnClickListener(this);
        tv_test_2.setOnClickListener(this);
        this.typeChildView = (TextView) this.getView(R.id.sj_type_child);      // 商家小类
        this.typeChildView.setOnClickListener(this);
        this.personNameEdit = (EditText) this.getView(R.id.edit_sj_per_name);  // 组织名称
        this.localplaceEdit = (EditText) this.getView(R.id.edit_sj_per_code);  // 所在地区
        this.lawNameEdit = (EditText) this.getView(R.id.edit_sj_per_regis);    // 法人
        this.workTimeView = (TextView) findViewById(R.id.wiork_time);           // 工作时间
        this.workTimeEndView = (TextView) findViewById(R.id.wiork_time_end);    // 工作时间
        this.workTimeView.setOnClickListener(this);
        this.workTimeEndView.setOnClickListener(this);
        this.linePhoneEdit = (EditText) findViewById(R.id.edit_line_phone);     // 联系方式
        this.submitView = (TextView) findViewById(R.id.tx_Post_allMsg);         // 提交信息
        this.submitView.setOnClickListener(this);
        this.typeView = (TextView) findViewById(R.id.sj_type);                  // 商家分类
        this.typeView.setOnClickListener(this);
        this.traderTypeView = (TextView) this.getView(R.id.trader_type);       // 行业类型
        this.traderTypeView.setOnClickListener(this);
        this.distanceEdit = (EditText) this.getView(R.id.edit_distance);
        this.registerCodeEdit = (EditText) this.getView(R.id.edit_zhuce_code); // 营业执照
        // Starts the load chain. The record is requested only after the category call ends, so the
        // saved cid can be matched against the loaded ids.
        this.loadCategories();
    }

    /**
     * Loads the category list first, then organization info, so that fillOrgInfo can map the saved
     * cid to a name. Every outcome except a JSON parse error goes on to loadOrganizeInfo. A
     * parse error stops the chain, and the form stays unfilled.
     */
    private void loadCategories() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "55");
        ApiClient.postWithParams("category", "syscate", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.getInt("code") == 200) {
                        SJ_Meua_Bean tempMeuaBean = Apply_Join_SMMT_Activity.this.gson.fromJson(responseData, SJ_Meua_Bean.class);
                        List<SJ_Meua_Bean.DataBean> dataBeans = tempMeuaBean.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {
                            Apply_Join_SMMT_Activity.this.fillCategories(dataBeans);
                            // 获取成功后继续获取组织信息
                            return;
                        }
                    }
                    // 如果分类列表获取失败，直接获取组织信息
                    Apply_Join_SMMT_Activity.this.loadOrganizeInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, Exception e, int id) {
                // 网络请求失败，继续获取组织信息
                Apply_Join_SMMT_Activity.this.loadOrganizeInfo();
            }
        });
    }

    /**
     * Appends each cid and name in the same order, keeping both lists aligned, and then continues
     * with loadOrganizeInfo. It is called only from loadCategories, so the lists are filled once
     * per screen.
     */
    private void fillCategories(List<SJ_Meua_Bean.DataBean> dataBeans) {
        for (SJ_Meua_Bean.DataBean dataBean : dataBeans) {
            Apply_Join_SMMT_Activity.this.categoryIds.add(dataBean.getCid());
            Apply_Join_SMMT_Activity.this.categoryNames.add(dataBean.getName());
        }
        // 分类数据准备完毕，现在获取组织信息
        Apply_Join_SMMT_Activity.this.loadOrganizeInfo();
    }

    /**
     * Fetches the organization record. A 401 logs the
     * user out and closes the screen. Other non-200 codes show the server's msg. On network
     * failure the loading dialog is simply dismissed, and the fields stay blank.
     */
    private void loadOrganizeInfo() {
        // Both callbacks dismiss this dialog before doing anything else, so it also closes on a
        // parse error or a 401.
        showLoadingDialog(this.activityContext, this.getString(R.string.loading));
        ApiClient.postWithDefaults("organize", "info", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseData) {
                Apply_Join_SMMT_Activity.this.dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.getInt("code") == 200) {
                        // 记录数据
                        orgInfo = gson.fromJson(responseData, Organize_Info_Bean.class);
                        Organize_Info_Bean.DataBean data = orgInfo.getData();
                        if (data != null) {
                            fillOrgInfo(data);
                        }
                    } else {
                        if (jsonObject.getInt("code") == 401) {
                            // A 401 logs out and closes the screen without showing msg.
                            logout();
                            finish();
                            return;
                        }
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, Exception e, int id) {
                Apply_Join_SMMT_Activity.this.dismissLoadingDialog();
            }
        });
    }

    /**
     * Runs only on a 200 with non-null data. It copies the record into the form, splits the
     * address, loads both images, reports the review status and shows the category name.
     */
    private void fillOrgInfo(Organize_Info_Bean.DataBean data) {

        this.selectedCategoryId = data.getCid();                              // 商家分类
        this.personNameEdit.setText(data.getOrg_name());                   // 组织名称
        this.localplaceEdit.setText(data.getLocalplace());                 // 所在地区
        this.lawNameEdit.setText(data.getLaw_name());                      // 法人
        this.nickNameEdit.setText(data.getIdcard_sn());                    // 负责人身份证
        this.linePhoneEdit.setText(data.getMobile());                      // 负责人电话
        this.aboutEdit.setText(data.getDesc());                            // 简介
        this.registerCodeEdit.setText(data.getLicense_sn());               // 营业执照
        this.accountEdit.setText(data.getUsername());                      // 账号

        // Splits "Main St(Gate 2)" at "(" into "Main St" and "Gate 2)", then strips ")" to leave
        // "Gate 2". With several "(", only the text between the first and second is kept. A string
        // ending in "(" splits into one piece, so neither the address nor the detail is set.
        String tempAddr = data.getAddress();
        if (!TextUtils.isEmpty(tempAddr)) {
            if (tempAddr.contains("(")) {
                String[] tempArray = tempAddr.split("[(]");
                if (tempArray.length > 1) {
                    this.address = tempArray[0];
                    String tempDetail = tempArray[1];
                    if (!TextUtils.isEmpty(tempDetail)) {
                        tempDetail = tempDetail.replace("(", "").replace(")", "");
                        this.locatDetailView.setText(tempDetail);
                    }
                }
            } else {
                this.address = tempAddr;
            }
        }
        // The label is replaced only by a non-empty address and otherwise keeps its text.
        if (!TextUtils.isEmpty(this.address)) {
            this.locatMsgView.setText(this.address);
        }

        this.logoUrl = data.getLogo();
        this.topPicUrl = data.getToppic();
        // The record's image names stay on the fields, so a submit without a new upload resends
        // the images already stored.
        ImageLoader.loadImage(this.activityContext, this.logoUrl, this.logoImageView);
        ImageLoader.loadImage(this.activityContext, this.topPicUrl, this.topImageView);

        String tempStatus = data.getStatus();
        String tempStatusMsg = data.getStatus_str();
        if (!TextUtils.isEmpty(tempStatus)) {
            // Any non-empty status other than "4" shows status_str in a titled dialog; an empty
            // status shows nothing.
            if (!tempStatus.equals("4")) {
                showDialogWithTitle(this.activityContext, this.getString(R.string.title), tempStatusMsg);
            }
        }

        // Finds the saved cid among the loaded ids and shows the name at the same index. If the
        // cid is empty or not in the list, selectedCategoryName stays null, and submit then asks
        // for a category whenever categories loaded.
        if (this.categoryIds.size() > 0 && this.categoryNames.size() > 0) {
            for (String tempCateId : this.categoryIds) {
                if (!TextUtils.isEmpty(this.selectedCategoryId)) {
                    if (this.selectedCategoryId.equals(tempCateId)) {
                        // indexOf returns the first position, so with duplicate ids the first
                        // matching name is used.
                        int tempIndex = Apply_Join_SMMT_Activity.this.categoryIds.indexOf(tempCateId);
                        Apply_Join_SMMT_Activity.this.selectedCategoryName = Apply_Join_SMMT_Activity.this.categoryNames.get(tempIndex);
                        Apply_Join_SMMT_Activity.this.typeView.setText(Apply_Join_SMMT_Activity.this.selectedCategoryName);
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void viewClick(View view) {
        // Routes every registered click by view id. The image taps record which image is being
        // replaced before the chooser opens.
        switch (view.getId()) {
            case R.id.img_back:
                Apply_Join_SMMT_Activity.this.finish();
                break;
            case R.id.img_sj_logo:
                // 点击logo
                this.pickMode = 2;
                showPhotoChoice();
                break;
            case R.id.img_sj_top:
                // 点击店招图片
                this.pickMode = 3;
                showPhotoChoice();
                break;
            case R.id.rel_locat:
                // 选择位置
                startActivityForResult(new Intent(this.activityContext, Tengxun_MapActivity.class), 101);
                break;
            case R.id.sj_type:
                // 商家分类
                Apply_Join_SMMT_Activity.this.toggleSoftInput(this.nickNameEdit, true);
                // The picker opens only when categories loaded; otherwise a toast says there are
                // none.
                if (this.categoryNames.size() > 0) {
                    showCategoryPicker(this.categoryNames);
                } else {
                    showToast(this.getString(R.string.org_meua_no));
                }
                break;
            case R.id.tx_Post_allMsg:
                // 提交信息
                this.orgNameText = this.personNameEdit.getText().toString();
                this.localplaceText = this.localplaceEdit.getText().toString();
                this.lawNameText = this.lawNameEdit.getText().toString();
                this.idCardText = this.nickNameEdit.getText().toString();
                this.aboutText = this.linePhoneEdit.getText().toString();
                this.licenseText = this.registerCodeEdit.getText().toString();
                this.locatText = this.locatMsgView.getText().toString();
                this.linePhoneText = this.aboutEdit.getText().toString();
                // Checks run in a fixed order and the first empty field shows its message; break
                // leaves the switch, so submitApply is not reached. Area, description and images
                // are optional.
                if (TextUtils.isEmpty(this.orgNameText)) {
                    showToast(this.getString(R.string.smmt_msg_1));
                    break;
                }
                if (TextUtils.isEmpty(this.lawNameText)) {
                    showToast(this.getString(R.string.smmt_msg_3));
                    break;
                }
                if (TextUtils.isEmpty(this.idCardText)) {
                    showToast(this.getString(R.string.smmt_msg_4));
                    break;
                }
                if (TextUtils.isEmpty(this.licenseText)) {
                    showToast(this.getString(R.string.smmt_msg_6));
                    break;
                }
                // aboutText holds the contact phone read from linePhoneEdit.
                if (TextUtils.isEmpty(this.aboutText)) {
                    showToast(this.getString(R.string.smmt_msg_5));
                    break;
                }
                // locatText comes from the location label, which gets text from the record's
                // address or from a map pick.
                if (TextUtils.isEmpty(this.locatText)) {
                    showToast(this.getString(R.string.sj_locat_sel));
                    break;
                }
                // A category is required only when the list loaded. With no categories, submit
                // goes ahead and cid is sent only if the record had one.
                if (this.categoryNames.size() > 0) {
                    if (TextUtils.isEmpty(this.selectedCategoryName)) {
                        Toast.makeText(this.activityContext, Apply_Join_SMMT_Activity.this.getString(R.string.sel_org_meua), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                Apply_Join_SMMT_Activity.this.toggleSoftInput(this.aboutEdit, true);
                this.submitApply();
                break;
            case R.id.tx_test_1:
                Apply_Join_SMMT_Activity.this.showTestDialog(1);
                break;
            case R.id.tx_test_2:
                Apply_Join_SMMT_Activity.this.showTestDialog(2);
                break;
        }
    }

    /**
     * The dialog cannot be closed by touching outside it.
     */
    private void showTestDialog(int index) {
        PhotoTipDialog photoTipDialog = new PhotoTipDialog(this.activityContext, index);
        photoTipDialog.setCanceledOnTouchOutside(false);
        photoTipDialog.show();
    }

    private void submitApply() {

        // The detail text is appended in parentheses, so "Main St" plus "Gate 2" becomes "Main
        // St(Gate 2)". fillOrgInfo splits on "(" to reverse this. The address field itself is
        // left as it is, so a second submit appends the detail only once.
        String fullAddress = this.address;
        // Read from the label at submit time, so the detail reflects whatever the label shows,
        // including text set by fillOrgInfo.
        String tempDetail = this.locatDetailView.getText().toString();
        if (!TextUtils.isEmpty(tempDetail)) {
            fullAddress = address + "(" + tempDetail + ")";
        }

        HashMap<String, String> applyParams = new HashMap<>();

        // The values marked req were checked as non-empty in viewClick. Every other key is added
        // only when non-empty, so no empty optional value is sent.
        applyParams.put("org_name", this.orgNameText);  // req
        if (!TextUtils.isEmpty(selectedCategoryId)) {
            applyParams.put("cid", this.selectedCategoryId);
        }
        if (!TextUtils.isEmpty(this.localplaceText)) {
            applyParams.put("localplace", this.localplaceText);
        }
        applyParams.put("law_name", this.lawNameText);   // req
        applyParams.put("idcard_sn", this.idCardText);    // req
        applyParams.put("mobile", this.aboutText);   // req
        applyParams.put("license_sn", this.licenseText);  // req
        if (!TextUtils.isEmpty(this.logoUrl)) {
            applyParams.put("logo", this.logoUrl);
        }
        if (!TextUtils.isEmpty(this.topPicUrl)) {
            applyParams.put("toppic", this.topPicUrl);
        }
        if (!TextUtils.isEmpty(fullAddress)) {
            applyParams.put("address", fullAddress);
        }
        if (!TextUtils.isEmpty(linePhoneText)) {
            applyParams.put("desc", linePhoneText);
        }

        // Passes the loaded record (null if loading failed) and the parameter map with request
        // code 88. When that screen returns RESULT_OK, onActivityResult finishes this one too.
        Intent pcIntent = new Intent(Apply_Join_SMMT_Activity.this.activityContext, SMMTPic_Apply_Activity.class);
        pcIntent.putExtra("SJ_Bean", orgInfo);
        pcIntent.putExtra("apply_data", applyParams);
        Apply_Join_SMMT_Activity.this.startActivityForResult(pcIntent, 88);

    }


    private void showPhotoChoice() {
        String tempTitle = "";
        // Menu entries come from the camer_item array; index 0 opens the gallery, index 1 the
        // camera, and any other index does nothing.
        String[] items = this.getResources().getStringArray(R.array.camer_item);
        MenuDialogUtils.showMenuDialog(this.activityContext, tempTitle, items, null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int itemIndex) {
                switch (itemIndex) {
                    case 0:
                        // 相册
                        pickFromGallery();
                        break;
                    case 1:
                        // 相机
                        uploadLogo();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Starts ACTION_PICK filtered to images with request code 3, a request code kept apart from
     * pickMode's value 3. An exception at launch, such as no app handling the intent, shows a
     * toast instead.
     */
    protected void pickFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(this.activityContext, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the camera. The capture goes to a new file whose path is kept in capturePath for the
     * result.
     */
    protected void uploadLogo() {
        try {
            // 拍照
            capturePath = FileUtils.createImageFile(this.activityContext);
            File mPhoto = new File(capturePath);
            // The file is created up front so FileProvider and the camera app have an existing
            // target; a failure here is only printed and the launch still goes ahead.
            if (!mPhoto.exists()) {
                try {
                    mPhoto.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below Android 7.0 a file Uri can be handed over. From 7.0 on, passing a file Uri to
            // another app throws FileUriExposedException, so a FileProvider content Uri is used
            // with read permission granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // 未超过7.0
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhoto));
            } else {
                // The authority is a resource string plus ".fileprovider" and must match the
                // provider declared in the manifest, or getUriForFile throws and the catch shows
                // the camera toast.
                String authority = Apply_Join_SMMT_Activity.this.getResources().getString(R.string.app_packe_name_phone) + ".fileprovider";
                Uri photoUri = FileProvider.getUriForFile(this.activityContext, authority, mPhoto);//通过FileProvider创建一个content类型的Uri
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Request code 1. Any exception from file creation or launch ends in the camera toast.
            startActivityForResult(cameraIntent, 1);
        } catch (Exception e) {
            Toast.makeText(this.activityContext, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker changes nothing; super is
        // called for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 拍照后回调
                    handlePickResult(false, data);
                    break;
                case 3:
                    // 相册选择后回调
                    handlePickResult(true, data);
                    break;
                case 101:
                    // 地图页面选定位置后回调
                    this.pickedLatitude = data.getFloatExtra("lat", 0);
                    this.pickedLongitude = data.getFloatExtra("lnt", 0);
                    this.province = data.getStringExtra("sheng");
                    this.city = data.getStringExtra("shi");
                    this.district = data.getStringExtra("xian");
                    this.address = data.getStringExtra("addr");
                    if (!TextUtils.isEmpty(this.address)) {
                        this.locatMsgView.setText(this.address);
                    }
                    break;
                case 102:
                    // 自定义裁剪后回调
                    this.cropLogoUrl = data.getStringExtra("logo_url");
                    // The preview and upload run only when the cropper returned a non-empty path
                    // and pickMode is 2 or 3.
                    if (!TextUtils.isEmpty(this.cropLogoUrl)) {
                        if (this.pickMode == 2) {
                            Picasso.with(this.activityContext)
                                    .load("file://" + this.cropLogoUrl)
                                    .resize(400, 400)
                                    .centerCrop()
                                    .config(Bitmap.Config.RGB_565)
                                    .into(this.logoImageView);
                            // The preview changes at once, while logoUrl changes only when the
                            // upload response succeeds.
                            uploadLogo_Internal();
                        } else if (this.pickMode == 3) {
                            // The top image uses the same pipeline at 700 by 400.
                            Picasso.with(this.activityContext)
                                    .load("file://" + this.cropLogoUrl)
                                    .resize(700, 400)
                                    .centerCrop()
                                    .config(Bitmap.Config.RGB_565)
                                    .into(this.topImageView);
                            uploadLogo_Internal();
                        }
                    }
                    break;
                case 88:
                    // The image-submit step returned OK, so this screen closes as well.
                    this.finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends cropLogoUrl as the multipart field "file" to AppConfig.baseUrl plus "upload/up". The
     * response stores the returned name in logoUrl or topPicUrl, chosen by pickMode when it
     * arrives.
     */
    private void uploadLogo_Internal() {
        showLoadingDialog(this.activityContext, this.getString(R.string.loading));
        File tempFile = new File(this.cropLogoUrl);
        if (!tempFile.exists()) {
            Toast.makeText(this.activityContext, this.getString(R.string.file_err), Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The sign value is DesEncryptor's output for the route "upload,up," followed by
        // Configure.sign_key.
        params.put("sign", DesEncryptor.encrypt("upload,up," + Configure.sign_key));
        params.put("type", "2");
        params.put("user_id", this.userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");

        // The local file name goes with the part, and the server answers with its own name in
        // data.filename.
        String filename = tempFile.getName();
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "upload/up")
                .params(params)
                .addFile("file", filename, tempFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the dialog closes and a toast appears, and both image
                        // names keep their values.
                        dismissLoadingDialog();
                        showToast("上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseUploadResponse(response, id);
                    }

                    // Only a 200 with a non-empty data.filename changes an image name. Any other
                    // code or any exception while parsing is ignored once the dialog has closed.
                    public void parseUploadResponse(String response, int id) {
                        try {
                            // Dismissed before parsing, so the dialog closes even when the JSON
                            // throws.
                            dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (dataObject != null) {
                                    if (dataObject.has("filename")) {
                                        String uploadedFileName = dataObject.getString("filename");
                                        if (!TextUtils.isEmpty(uploadedFileName)) {
                                            if (pickMode == 2) {
                                                logoUrl = uploadedFileName;
                                            } else if (pickMode == 3) {
                                                topPicUrl = uploadedFileName;
                                            }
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
     * Camera results usually come back with null data when EXTRA_OUTPUT is set, so the saved
     * capturePath is used instead. A data Intent carrying a uri is treated like a gallery pick.
     */
    private void handlePickResult(boolean isAlbum, Intent data) {
        if (isAlbum) {
            // 图片选择
            this.cropPickedImage(data);
        } else {
            if (data != null && data.getData() != null) {
                this.cropPickedImage(data);
            } else if (!TextUtils.isEmpty(this.capturePath)) {
                // The compressed copy's path goes to the cropper as img_url with request code 102,
                // the same route a gallery pick takes.
                String tempPath = FileUtils.compressImage(this.capturePath, this.activityContext);
                startActivityForResult(
                        new Intent(Apply_Join_SMMT_Activity.this.activityContext, New_Cropper_Activity.class)
                                .putExtra("img_url", tempPath), 102
                );
            }
        }
    }


    /**
     * Turns a picked image uri into a file path, compresses it and opens the cropper with request
     * code 102. Nothing opens when no path can be found.
     */
    private void cropPickedImage(Intent data) {
        // 图片选择
        Uri tempUri = data.getData();
        // A content uri has an authority and is resolved through the MediaStore DATA column. A
        // file uri has an empty authority, so its path is used directly.
        if (!TextUtils.isEmpty(tempUri.getAuthority())) {
            Cursor cut_Cursor = getContentResolver().query(tempUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cut_Cursor) {
                return;
            }
            // Reads the first row only when there is one with a DATA column.
            int column = cut_Cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String pickPath = cut_Cursor.moveToFirst() && column >= 0 ? cut_Cursor.getString(column) : null;
            // The cursor is closed before compressing, whether or not a path was found.
            cut_Cursor.close();
            if (!TextUtils.isEmpty(pickPath)) {
                String tempPath = FileUtils.compressImage(pickPath, this.activityContext);
                startActivityForResult(
                        new Intent(Apply_Join_SMMT_Activity.this.activityContext, New_Cropper_Activity.class)
                                .putExtra("img_url", tempPath), 102
                );
            }
        } else {
            String tempPath = tempUri.getPath();
            if (!TextUtils.isEmpty(tempPath)) {
                String localizedPath = FileUtils.compressImage(tempPath, this.activityContext);
                startActivityForResult(
                        new Intent(Apply_Join_SMMT_Activity.this.activityContext, New_Cropper_Activity.class)
                                .putExtra("img_url", localizedPath), 102
                );
            }
        }
    }


    /**
     * Copies the names so the picker holds its own list. On selection the name at index i is
     * shown, and its id is looked up by position in categoryNames. indexOf returns the first
     * match, so duplicate names resolve to the first id.
     */
    private void showCategoryPicker(List<String> arrayList) {
        final List<String> items = new ArrayList<>();
        items.addAll(arrayList);

        OptionsPickerView pickerBuilder = new OptionsPickerBuilder(
                this.activityContext,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int i, int i2, int i3, View view) {
                        String tempName = items.get(i);
                        Apply_Join_SMMT_Activity.this.selectedCategoryName = tempName;
                        Apply_Join_SMMT_Activity.this.typeView.setText(Apply_Join_SMMT_Activity.this.selectedCategoryName);
                        if (Apply_Join_SMMT_Activity.this.categoryNames.size() > 0) {
                            for (String tempName1 : Apply_Join_SMMT_Activity.this.categoryNames) {
                                if (tempName1.equals(Apply_Join_SMMT_Activity.this.selectedCategoryName)) {
                                    int tempIndex = Apply_Join_SMMT_Activity.this.categoryNames.indexOf(Apply_Join_SMMT_Activity.this.selectedCategoryName);
                                    Apply_Join_SMMT_Activity.this.selectedCategoryId = Apply_Join_SMMT_Activity.this.categoryIds.get(tempIndex);
                                    break;
                                }
                            }
                        }
                    }
                }
        ).setTitleText(this.getString(R.string.sel_meua)).a(Color.WHITE).e(Color.BLACK).f(Color.BLACK).d(20).b(16).c(16).a(false).build();

        // The picker lists the copied names in the same order as categoryNames, so index i matches
        // both lists.
        pickerBuilder.setPicker(items);
        pickerBuilder.show();
    }

    @Override
    protected void initListeners() {
    }
}
