/*
 * Drives a merchant application form that is used either to apply as a merchant or, when started
 * with the "is_addstory" extra, to add a store. On start it loads the saved application from
 * "trader/applyindex" and fills the form, then loads categories; sell types load at the same time.
 * Pickers, the map screen and the image pipeline (gallery or camera, then compress, crop and
 * upload) each write into shared fields. When the user submits, the form is checked, and
 * submitApply reads those fields and posts them to "trader/apply" or "trader/addstore". The
 * pickTarget and pickerMode fields decide which field an upload or a picker choice updates.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ImageGridAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SJ_Apply_Bean;
import com.zennoria.yzjapplication.bean.SJ_Meua_Bean;
import com.zennoria.yzjapplication.bean.SJ_Sub;
import com.zennoria.yzjapplication.bean.SellType_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.PhotoTipDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SJ_JoinActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it as a Context
     * without qualifying this.
     */
    private SJ_JoinActivity activity;
    private ImageView backView;
    private EditText accountEdit;
    private EditText cashPerEdit;
    private TextView postIconView;
    private ImageView logoView;
    private TextView postLogoView;
    private ImageView locatImageView;
    private EditText nickNameEdit;
    private EditText aboutEdit;
    private TextView locatMsgView;
    private LinearLayout nameLayout;
    private TextView categoryView;
    private TextView subCategoryView;
    private EditText legalNameEdit;
    private EditText identifyEdit;
    private EditText licenseEdit;
    private MyGridview imageGridView;
    private ImageGridAdapter imageAdapter;
    private TextView workTimeView;
    private EditText servicePhoneEdit;
    private TextView submitButton;
    private TextView workTimeEndView;
    /**
     * Holds the image filenames the grid shows: the server's pic list once showApplyData runs, and
     * uploaded filenames after that. The grid offers an add cell only while the list has fewer
     * than 8 entries.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Routes the image pipeline: 2 means the picked image becomes the logo and 3 means it is added
     * to the grid. It starts at -1, so a crop result that arrives before either is set uploads
     * nothing.
     */
    private int pickTarget = -1;
    /**
     * Path of the file openCamera asks the camera to write into; handleImageResult falls back to
     * it when the camera returns no data Uri.
     */
    private String photoPath;
    /**
     * Path of the cropped file returned under request 102; uploadImage reads it.
     */
    private String cropPath;
    /**
     * Category names in the same order as categoryList, shown by the category picker.
     */
    private List<String> categoryNames = new ArrayList<>();
    /**
     * True when started with "is_addstory"; it picks the submit label, hides the name row, drops
     * login_name and selects the "addstore" endpoint.
     */
    private boolean isAddStory;
    private List<SJ_Meua_Bean.DataBean> categoryList;
    /**
     * Subcategory names rebuilt from subCategories every time the subcategory picker opens.
     */
    private List<String> subNames = new ArrayList<>();
    /**
     * Subcategories of the category whose name is on screen; applyPickerSelection looks up the
     * chosen subcategory's cid in this list.
     */
    private List<SJ_Sub> subCategories;
    /**
     * Full response of "applyindex"; it is passed to SJ_Apply_Card_Activity after a successful
     * apply.
     */
    private SJ_Apply_Bean applyBean;
    private TextView sellTypeView;
    /**
     * Sell type ids, kept at the same indexes as sellTypeNames so the position of a name gives its
     * id.
     */
    private List<String> sellTypeIds = new ArrayList<>();
    private List<String> sellTypeNames = new ArrayList<>();
    private EditText distanceEdit;

    /**
     * Besides returning the layout, stores the activity reference and the UserConfig singleton
     * that initViews, uploadImage and the callbacks read.
     */
    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.sj_join_lay;
    }

    /**
     * Reads the launch mode, wires every clickable view to viewClick, sets the label and name-row
     * visibility for that mode, then starts the data loads.
     */
    @Override
    protected void initViews() {

        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or a missing extra leaves the activity in apply mode.
            isAddStory = intent.getBooleanExtra("is_addstory", false);
        }

        userLat = userConfig.lat;
        userLnt = userConfig.lnt;

        backView = (ImageView) findViewById(R.id.img_back);
        backView.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.edit_sj_account);
        // Prefills the account with the user's phone; showApplyData overwrites it with login_name
        // once a saved application loads.
        accountEdit.setText(userConfig.phone);
        cashPerEdit = (EditText) findViewById(R.id.edit_cash_per);
        nameLayout = (LinearLayout) getView(R.id.lin_name);
        postIconView = (TextView) findViewById(R.id.tx_post_icon);
        postIconView.setOnClickListener(this);
        logoView = (ImageView) findViewById(R.id.img_sj_logo);
        logoView.setOnClickListener(this);
        postLogoView = (TextView) findViewById(R.id.post_logo);
        postLogoView.setOnClickListener(this);
        locatImageView = (ImageView) findViewById(R.id.img_sj_locat);
        locatImageView.setOnClickListener(this);
        nickNameEdit = (EditText) findViewById(R.id.edit_sj_nick_name);
        aboutEdit = (EditText) findViewById(R.id.edit_sj_about);
        locatMsgView = (TextView) findViewById(R.id.locat_msg);
        RelativeLayout locat = (RelativeLayout) getView(R.id.rel_locat);
        locat.setOnClickListener(this);
        locationDetailView = (TextView) getView(R.id.tx_locat_msg);
        TextView testView1 = (TextView) getView(R.id.tx_test_1);
        TextView testView2 = (TextView) getView(R.id.tx_test_2);
        testView1.setOnClickListener(this);
        testView2.setOnClickListener(this);
        subCategoryView = (TextView) getView(R.id.sj_type_child);
        subCategoryView.setOnClickListener(this);
        legalNameEdit = (EditText) getView(R.id.edit_sj_per_name);
        identifyEdit = (EditText) getView(R.id.edit_sj_per_code);
        licenseEdit = (EditText) getView(R.id.edit_sj_per_regis);

        imageGridView = (MyGridview) findViewById(R.id.img_gridview);
        imageAdapter = new ImageGridAdapter(activity, imagePaths);
        imageGridView.setAdapter(imageAdapter);
        // While there are fewer than 8 images, the cell at index size() is the add cell. For
        // example, with 3 images a tap on position 3 sets pickTarget to 3 and opens the chooser,
        // and a tap on position 1 opens the preview. Once 8 images exist, every tap opens the
        // preview.
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (imagePaths.size() < 8) {
                    if (position == imagePaths.size()) {
                        pickTarget = 3;
                        showPhotoChooser();
                    } else {
                        // The preview runs under request 999 with deletion enabled;
                        // onActivityResult removes the index it returns.
                        startActivityForResult(new Intent(activity, MyImage_showActivity.class).putStringArrayListExtra("imgList", imagePaths).putExtra("position", position).putExtra("isDeleter", true), 999);
                    }
                } else {
                    startActivityForResult(new Intent(activity, MyImage_showActivity.class).putStringArrayListExtra("imgList", imagePaths).putExtra("position", position).putExtra("isDeleter", true), 999);
                }
            }
        });
        workTimeView = (TextView) findViewById(R.id.wiork_time);
        workTimeEndView = (TextView) findViewById(R.id.wiork_time_end);
        workTimeView.setOnClickListener(this);
        workTimeEndView.setOnClickListener(this);
        servicePhoneEdit = (EditText) findViewById(R.id.edit_line_phone);
        submitButton = (TextView) findViewById(R.id.tx_Post_allMsg);
        submitButton.setOnClickListener(this);
        // Add-store mode labels the button OK and hides the name row; apply mode labels it Next,
        // because a successful apply moves on to another screen.
        if (isAddStory) {
            submitButton.setText(getString(R.string.ok));
            nameLayout.setVisibility(View.GONE);
        } else {
            submitButton.setText(getString(R.string.next));
            nameLayout.setVisibility(View.VISIBLE);
        }

        categoryView = (TextView) findViewById(R.id.sj_type);
        categoryView.setOnClickListener(this);

        sellTypeView = (TextView) getView(R.id.trader_type);
        sellTypeView.setOnClickListener(this);
        distanceEdit = (EditText) getView(R.id.edit_distance);

        // 加载默认时间数据
        fillTimeLists();

        // 加载商家信息数据
        loadShopInfo();
        // Loads sell types on its own; nothing waits for it, and until it answers the sell type
        // picker shows a toast instead.
        loadSellTypes();
    }

    /**
     * Fetches "trader/selltype" and, on code 200, appends each id and name in the same pass so
     * both lists keep matching indexes. Network failures and non-200 codes leave both lists empty,
     * and JSON errors are only printed.
     */
    private void loadSellTypes() {

        ApiClient.postWithDefaults("trader", "selltype", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        SellType_Bean sellType_bean = gson.fromJson(response, SellType_Bean.class);
                        List<SellType_Bean.DataBean> data = sellType_bean.getData();
                        if (data != null && data.size() > 0 ) {
                            for (SellType_Bean.DataBean bean : data) {
                                sellTypeIds.add(bean.getId());
                                sellTypeNames.add(bean.getName());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds 24 hour entries (0–23), each with its own minute list 0–59, so minuteLists.get(h)
     * holds the minutes for hour index h. The lists are appended to, not cleared, so one call from
     * initViews fills them once.
     */
    public void fillTimeLists() {
        // 小时：0-23
        for (int j = 0; j < 24; j++) {
            SJ_JoinActivity.this.hourList.add(j);
            // 每个小时对应的分钟：0-59
            ArrayList<Integer> options2Items_02 = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                options2Items_02.add(i);
            }
            SJ_JoinActivity.this.minuteLists.add(options2Items_02);
        }
    }

    /**
     * Posts type "2" to "category/syscate" and, on code 200, stores the category beans and their
     * names in the same order. When categoryId already holds a saved id, the category whose cid
     * matches is written to categoryView, so the saved choice shows by name. Any exception,
     * including a parse error, is swallowed and leaves the lists as far as they got.
     */
    private void loadCategories() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        ApiClient.postWithParams("category", "syscate", map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        SJ_Meua_Bean sj_meua_bean = gson.fromJson(response, SJ_Meua_Bean.class);
                        categoryList = sj_meua_bean.getData();

                        if (categoryList != null && categoryList.size() > 0) {

                            for (SJ_Meua_Bean.DataBean dataBean : categoryList) {
                                categoryNames.add(dataBean.getName());
                                if (!TextUtils.isEmpty(categoryId)) {
                                    if (categoryId.equals(dataBean.getCid())) {
                                        categoryView.setText(dataBean.getName());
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
     * Shows the loading dialog and fetches "trader/applyindex". Code 200 fills the form, 401 logs
     * out and closes the screen, and any other code shows the server's msg. Whether the call
     * succeeds, fails on the network or fails to parse, the dialog is dismissed and loadCategories
     * runs next.
     */
    private void loadShopInfo() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("trader", "applyindex", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                loadCategories();

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        applyBean = gson.fromJson(response, SJ_Apply_Bean.class);
                        SJ_Apply_Bean.DataBean data = applyBean.getData();
                        if (data != null) {
                            showApplyData(data);
                        }

                    } else if (jsonObject.getInt("code") == 401) {
                        logout();
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
                loadCategories();
            }
        });
    }

    /**
     * Copies the saved application into the form and the shared fields that submitApply sends
     * back, so resubmitting without edits keeps these values.
     */
    private void showApplyData(SJ_Apply_Bean.DataBean data) {
        sellTypeId = data.getSelltype();
        sellTypeName = data.getSelltypename();
        sellDistance = data.getSelldis();
        distanceEdit.setText(sellDistance);

        sellTypeView.setText(sellTypeName);
        accountEdit.setText(data.getLogin_name());
        nickNameEdit.setText(data.getNickname());
        // The server's cate_name holds the value compared with each category's cid in
        // loadCategories, and submitApply sends categoryId back under cate_name.
        categoryId = data.getCate_name();
        subCategoryId = data.getSubcatid();
        subCategoryView.setText(data.getSubcatname());

        legalNameEdit.setText(data.getLaw_name());
        identifyEdit.setText(data.getIdentify());
        licenseEdit.setText(data.getLicense_sn());
        String address = data.getAddress();
        // Splits a saved address such as "Main St(Room 5)" on the first "(": "Main St" becomes
        // address and "Room 5)" loses its brackets to become "Room 5" in the detail view.
        // submitApply joins them back into the same form.
        if (!TextUtils.isEmpty(address)) {
            if (address.contains("(")) {
                String[] split = address.split("[(]");
                if (split.length > 1) {
                    SJ_JoinActivity.this.address = split[0];
                    String s1 = split[1];
                    if (!TextUtils.isEmpty(s1)) {
                        String replace = s1.replace("(", "").replace(")", "");
                        locationDetailView.setText(replace);
                    }
                }
            } else {
                SJ_JoinActivity.this.address = address;
            }
        }
        if (!TextUtils.isEmpty(SJ_JoinActivity.this.address)) {
            locatMsgView.setText(SJ_JoinActivity.this.address);
        }

        logoUrl = data.getLogo();
        ImageLoader.loadImage(activity, logoUrl, logoView);
        // A saved time such as "08:30-22:00" splits into a start and an end field; without a "-"
        // the whole string goes into the start field.
        String openingTime = data.getOpeningTime();
        if (!TextUtils.isEmpty(openingTime)) {
            if (openingTime.contains("-")) {
                String[] split = openingTime.split("-");
                if (split.length >= 2) {
                    workTimeView.setText(split[0]);
                    workTimeEndView.setText(split[1]);
                } else {
                    workTimeView.setText(openingTime);
                }
            } else {
                workTimeView.setText(openingTime);
            }
        }
        servicePhoneEdit.setText(data.getServicePhone());
        aboutEdit.setText(data.getDescription());
        // Replaces imagePaths with the server list and hands the same list to the adapter, so
        // later adds and removes change what the grid shows.
        List<String> pic = data.getPic();
        if (pic != null && pic.size() > 0) {
            imagePaths = (ArrayList<String>) pic;
            imageAdapter.setPaths(imagePaths);
            imageAdapter.notifyDataSetChanged();
        }

        // Coordinates come back as strings; empty values leave shopLat and shopLnt at 0.
        String lat = data.getLat();
        if (!TextUtils.isEmpty(lat)) {
            shopLat = Float.valueOf(lat);
        }
        String lnt = data.getLnt();
        if (!TextUtils.isEmpty(lnt)) {
            shopLnt = Float.valueOf(lnt);
        }

        // Status "0" shows a confirm dialog with a fixed message, and status "2" shows a titled
        // dialog carrying the server's memo; other values show nothing.
        String status = data.getStatus();
        String memo = data.getMemo();
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("0")) {
                showConfirmDialog(activity, getString(R.string.sh_ing_1));
            } else if (status.equals("2")) {
                showDialogWithTitle(activity, getString(R.string.sh_ing_2), memo);
            }
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Handles every click registered in initViews by view id.
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回按钮
                finish();
                break;
            case R.id.wiork_time://营业开始时间
                showTimePicker(workTimeView);
                break;
            case R.id.wiork_time_end://营业结束时间
                showTimePicker(workTimeEndView);
                break;
            case R.id.img_sj_logo:// 选择商家LOGO
                pickTarget = 2;
                showPhotoChooser();
                break;
            case R.id.rel_locat://商家定位
                startActivityForResult(new Intent(activity, Tengxun_MapActivity.class), 101);
                break;
            case R.id.sj_type://主菜单类型
                toggleSoftInput(nickNameEdit, true);
                // pickerMode is set before the picker opens because applyPickerSelection reads
                // this field, not the mode passed to showListPicker.
                pickerMode = 1;
                if (categoryNames.size() > 0) {
                    showListPicker(categoryNames, pickerMode);
                } else {
                    showToast(getString(R.string.per_code_meua_no));
                }
                break;
            case R.id.sj_type_child://次菜单类型
                // The subcategory list comes from the category whose name is on screen, so a
                // category must be shown first. If that name matches no loaded category, the click
                // does nothing.
                String categoryString = categoryView.getText().toString();
                if (TextUtils.isEmpty(categoryString)) {
                    showToast(getString(R.string.per_code_meua_sel));
                    return;
                }
                pickerMode = 2;
                // Cleared each time so repeated opens do not pile up duplicate names.
                subNames.clear();
                if (categoryList != null && categoryList.size() > 0) {
                    boolean found = false;
                    for (SJ_Meua_Bean.DataBean dataBean : categoryList) {
                        if (categoryString.equals(dataBean.getName())) {
                            subCategories = dataBean.getSub();
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        return;
                    }
                    if (subCategories != null && subCategories.size() > 0) {
                        for (SJ_Sub sub : subCategories) {
                            subNames.add(sub.getName());
                        }
                        if (subNames.size() > 0) {
                            showListPicker(subNames, pickerMode);
                        } else {
                            showToast(getString(R.string.per_code_meua_c));
                        }
                    } else {
                        showToast(getString(R.string.per_code_meua_c));
                    }
                }
                break;
            case R.id.trader_type://trader type
                pickerMode = 3;
                // The ids list is checked but the names are shown; both are filled together in
                // loadSellTypes, so they are empty or non-empty together.
                if (sellTypeIds.size() > 0) {
                    showListPicker(sellTypeNames, pickerMode);
                } else {
                    showToast(getString(R.string.sell_type_no));
                }
                break;
            case R.id.tx_Post_allMsg://提交数据
                // Copies every input into the shared fields submitApply reads, then checks the
                // required fields in order: account, nickname, legal name, identity code and
                // license. The first empty one shows its toast and stops the submit.
                loginName = accountEdit.getText().toString();
                nickName = nickNameEdit.getText().toString();
                description = aboutEdit.getText().toString();
                openingTime = workTimeView.getText().toString();
                String openingTimeEnd = workTimeEndView.getText().toString();
                // Joins start and end with "-", so "08:00" and "18:00" become "08:00-18:00", the
                // format showApplyData splits. Two empty fields give "-", which still counts as
                // non-empty when submitApply checks it.
                openingTime += "-" + openingTimeEnd;
                servicePhone = servicePhoneEdit.getText().toString();
                locationText = locatMsgView.getText().toString();
                identifyCode = identifyEdit.getText().toString();
                legalName = legalNameEdit.getText().toString();
                licenseSn = licenseEdit.getText().toString();
                sellDistance = distanceEdit.getText().toString();
                if (TextUtils.isEmpty(loginName)) {
                    showToast(getString(R.string.per_code_no));
                    return;
                }
                if (TextUtils.isEmpty(nickName)) {
                    showToast(getString(R.string.per_code_p));
                    return;
                }
                if (TextUtils.isEmpty(legalName)) {
                    showToast(getString(R.string.per_code_2));
                    return;
                }
                if (TextUtils.isEmpty(identifyCode)) {
                    showToast(getString(R.string.per_code_1));
                    return;
                }
                if (TextUtils.isEmpty(licenseSn)) {
                    showToast(getString(R.string.per_code_3));
                    return;
                }
                // A category is required only when categories actually loaded; with an empty
                // category list the form can submit without one.
                if (categoryNames.size() > 0 ) {
                    if (TextUtils.isEmpty(categoryId)) {
                        Toast.makeText(activity, getString(R.string.per_code_meua), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                toggleSoftInput(aboutEdit, true);
                submitApply();

                break;
            case R.id.tx_test_1://表示
                showOptionDialog(1);
                break;
            case R.id.tx_test_2://说明
                showOptionDialog(2);
                break;
        }
    }

    /**
     * 显示时间选择
     *
     * @param workTimeView
     */
    public void showTimePicker(final TextView workTimeView) {
        //时间选择器
        OptionsPickerView pvCustomTime = new OptionsPickerBuilder(SJ_JoinActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Turns the chosen hour and minute indexes into a zero-padded "HH:mm" string; hour
                // 7 and minute 5 give "07:05".
                int hour = hourList.get(options1);
                String w = String.valueOf(hour).length() == 1 ? "0" + hour : String.valueOf(hour);
                int minutes = 0;
                try {
                    // Minutes are looked up under the chosen hour; if the lookup throws, the
                    // minute stays 0.
                    minutes = minuteLists.get(options1).get(option2);
                } catch (Exception e) {
                }
                String s = String.valueOf(minutes).length() == 1 ? ("0" + minutes) : String.valueOf(minutes);
                workTimeView.setText(w + ":" + s);
            }
        }).setTitleText("选择时间").a(-1).e(Color.BLACK).f(Color.BLACK).d(20).b(16).c(16).a(false).build();
        // Passing the per-hour minute lists makes the second column depend on the first, and every
        // hour has the same 0–59 list.
        pvCustomTime.setPicker(hourList, minuteLists);
        pvCustomTime.show();
    }

    /**
     * Opens the tip dialog for the tapped tip view, 1 or 2, and disables dismissal by an outside
     * touch.
     */
    private void showOptionDialog(int typeImage) {
        PhotoTipDialog photoTipDialog = new PhotoTipDialog(activity, typeImage);
        photoTipDialog.setCanceledOnTouchOutside(false);
        photoTipDialog.show();
    }

    /**
     * Builds the request from the shared fields and posts it. Most values are added only when
     * non-empty, but nickname, lat and lnt are always sent, and subcatid is sent as an empty
     * string when unset. login_name is omitted in add-store mode.
     */
    private void submitApply() {
        String addressDetail = locationDetailView.getText().toString();
        // Rebuilds the address the way showApplyData split it: "Main St" and "Room 5" become "Main
        // St(Room 5)". With no detail, the plain address is sent.
        String fullAddress = address;
        if (!TextUtils.isEmpty(addressDetail)) {
            fullAddress = address + "(" + addressDetail + ")";
        }

        HashMap<String, String> map = new HashMap<>();
        if (!isAddStory) {
            map.put("login_name", loginName);
        }
        map.put("nickname", nickName);
        if (!TextUtils.isEmpty(categoryId)) {
            map.put("cate_name", categoryId);
        }
        if (!TextUtils.isEmpty(subCategoryId)) {
            map.put("subcatid", subCategoryId);
        } else {
            map.put("subcatid", "");
        }
        if (!TextUtils.isEmpty(logoUrl)) {
            map.put("logo", logoUrl);
            // The same uploaded filename is sent as both logo and icon.
            map.put("icon", logoUrl);
        }
        // shopLat and shopLnt default to 0, so a form that never had a location sends "0.0".
        map.put("lat", String.valueOf(shopLat));
        map.put("lnt", String.valueOf(shopLnt));
        if (!TextUtils.isEmpty(province)) {
            map.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            map.put("city", city);
        }
        if (!TextUtils.isEmpty(district)) {
            map.put("district", district);
        }
        if (!TextUtils.isEmpty(fullAddress)) {
            map.put("address", fullAddress);
        }
        if (!TextUtils.isEmpty(picUrls)) {
            map.put("pic", picUrls);
        }
        if (!TextUtils.isEmpty(openingTime)) {
            map.put("openingTime", openingTime);
        }
        if (!TextUtils.isEmpty(servicePhone)) {
            map.put("servicePhone", servicePhone);
        }
        if (!TextUtils.isEmpty(description)) {
            map.put("description", description);
        }
        if (!TextUtils.isEmpty(identifyCode)) {
            map.put("identify", identifyCode);
        }
        if (!TextUtils.isEmpty(legalName)) {
            map.put("law_name", legalName);
        }
        if (!TextUtils.isEmpty(licenseSn)) {
            map.put("license_sn", licenseSn);
        }
        if (!TextUtils.isEmpty(sellTypeId)) {
            map.put("selltype", sellTypeId);
        }
        if (!TextUtils.isEmpty(sellDistance)) {
            map.put("selldis", sellDistance);
        }
        // Add-store success shows the server's data text and closes the screen after 500 ms, which
        // leaves the toast on screen before the activity goes.
        if (isAddStory) {
            showLoadingDialog(activity, getString(R.string.loading));
            ApiClient.postWithParams("trader", "addstore", map, new ApiClient.ApiCallback() {
                @Override
                public void onFailure(Call call, Exception e, int id) {
                    dismissLoadingDialog();
                    showToast("提交失败");
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        dismissLoadingDialog();
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            showToast(jsonObject.getString("data"));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            showLoadingDialog(activity, getString(R.string.loading));
            ApiClient.postWithParams("trader", "apply", map, new ApiClient.ApiCallback() {
                @Override
                public void onFailure(Call call, Exception e, int id) {
                    dismissLoadingDialog();
                    showToast("提交失败");
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // Apply success opens the next step under request 88 with the loaded
                            // applyBean; when that step returns RESULT_OK, onActivityResult closes
                            // this screen too.
                            startActivityForResult(new Intent(activity, SJ_Apply_Card_Activity.class).putExtra("SJ_Bean", applyBean), 88);

                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissLoadingDialog();
                }
            });

        }

    }

    /**
     * Offers two entries from R.array.camer_item: index 0 opens the gallery and 1 opens the
     * camera. Callers set pickTarget first, since the later crop and upload steps read it.
     */
    private void showPhotoChooser() {
        MenuDialogUtils.showMenuDialog(activity, "", getResources().getStringArray(R.array.camer_item), null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        openCamera();
                        break;
                }
            }
        });
    }

    // 选择相册
    protected void openGallery() {
        // The gallery result comes back under request 3; if no app can handle the pick, the
        // exception becomes a toast.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }

    }

    protected void openCamera() {
        // 选择相机
        try {
            // Creates the output file before launching the camera so the camera app has a target
            // to write to.
            photoPath = FileUtils.createImageFile(activity);
            File file = new File(photoPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Before Android N a plain file Uri is passed. From N on, a file Uri in an intent
            // throws FileUriExposedException, so a FileProvider content Uri is used with read
            // permission granted. The authority must match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                Uri uri = FileProvider.getUriForFile(activity, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only RESULT_OK results are handled; cancelled results fall through to super untouched.
     * Requests 1 and 3 lead to cropping, which returns under 102 and then uploads. 101 fills the
     * location fields, 88 closes the screen and 999 removes a previewed image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The map screen returns coordinates and the province, city, district and
                    // address parts under these keys; a missing coordinate becomes 0.
                    shopLat = data.getFloatExtra("lat", 0);
                    shopLnt = data.getFloatExtra("lnt", 0);
                    province = data.getStringExtra("sheng");
                    city = data.getStringExtra("shi");
                    district = data.getStringExtra("xian");
                    address = data.getStringExtra("addr");
                    if (!TextUtils.isEmpty(address)) {
                        locatMsgView.setText(address);
                    }

                    break;
                case 102://裁剪
                    // For the logo, the local crop is shown at once, resized to 400x400 in
                    // RGB_565, before the upload finishes; grid images appear only after a
                    // successful upload.
                    cropPath = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(cropPath)) {
                        if (pickTarget == 2) {
                            Picasso.with(activity).load("file://" + cropPath).resize(400, 400).centerCrop().config(Bitmap.Config.RGB_565).into(logoView);
                            uploadImage();
                        } else if (pickTarget == 3) {//多图
                            uploadImage();
                        }
                    }
                    break;
                case 1:// 相机拍照
                    handleImageResult(false, data);
                    break;
                case 3://相册
                    handleImageResult(true, data);
                    break;
                case 88:
                    finish();
                    break;
                case 999://多图预览

                    // The preview returns the index to delete under "data"; the -1 default means
                    // nothing was deleted. picUrls is rebuilt so the request matches the remaining
                    // list.
                    int removeIndex = data.getIntExtra("data", -1);
                    if (removeIndex >= 0) {
                        imagePaths.remove(removeIndex);
                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }
                        if (imagePaths.size() > 0) {
                            picUrls = RouteUtils.joinList(imagePaths, ",");
                        } else {
                            picUrls = "";
                        }
                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 上传图片
    private void uploadImage() {
        // Posts the cropped file as a multipart "file" part to "upload/up" with a signature made
        // by DesEncryptor from "upload,up," and Configure.sign_key. On code 200, the returned
        // filename becomes logoUrl when pickTarget is 2, or is appended to imagePaths when it is
        // 3. Other parse errors are swallowed.
        showLoadingDialog(activity, getString(R.string.loading));
        File file = new File(cropPath);
        if (!file.exists()) {
            Toast.makeText(activity, getString(R.string.file_err), Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();// 添加参数
        String sign = Configure.sign_key;
        params.put("sign", DesEncryptor.encrypt("upload,up," + sign));
        params.put("type", "2");
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");

        String fileName = file.getName();

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        ((PostFormBuilder) postFormBuilder.url(AppConfig.baseUrl + "upload/up")).params(params).addFile("file", fileName, file).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("上传失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null && data.has("filename")) {
                            String filename = data.getString("filename");
                            if (!TextUtils.isEmpty(filename)) {
                                // pickTarget is read when the response arrives, so the value at
                                // that moment decides where the filename goes.
                                if (pickTarget == 2) {//设置Logo
                                    logoUrl = filename;

                                } else if (pickTarget == 3) {//多图
                                    imagePaths.add(filename);
                                    if (imageAdapter != null) {
                                        imageAdapter.notifyDataSetChanged();
                                    }
                                    if (imagePaths.size() > 0) {
                                        // picUrls is the value submitApply sends as pic; it is
                                        // rebuilt from the full list after every change, using ","
                                        // as the separator.
                                        picUrls = RouteUtils.joinList(imagePaths, ",");
                                    } else {
                                        picUrls = "";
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
     * Gallery results always carry a Uri. A camera result carries one only from some camera apps;
     * otherwise the photo is in photoPath, set before launch through EXTRA_OUTPUT. Either way the
     * image is compressed and sent to the cropper under request 102.
     */
    private void handleImageResult(boolean isPick, Intent data) {
        if (isPick) {
            handlePickedUri(data);
        } else {
            if (data != null && data.getData() != null) {
                handlePickedUri(data);
            } else if (!TextUtils.isEmpty(photoPath)) {
                String photoPathPath = FileUtils.compressImage(photoPath, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", photoPathPath), 102);
            }
        }
    }

    /**
     * A Uri with an authority, such as a content Uri, is resolved to a file path through the
     * MediaStore DATA column. A Uri without one is treated as a file and its path is used
     * directly. The cursor is closed on every path out, and an empty result stops silently.
     */
    private void handlePickedUri(Intent data) {
        Uri imageUri = data.getData();
        if (!TextUtils.isEmpty(imageUri.getAuthority())) {
            Cursor cursor = getContentResolver().query(imageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                return;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            String pathImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            if (!TextUtils.isEmpty(pathImage)) {
                String filePath = FileUtils.compressImage(pathImage, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", filePath), 102);
            }

        } else {
            String pathImage = imageUri.getPath();
            if (!TextUtils.isEmpty(pathImage)) {
                String filePath = FileUtils.compressImage(pathImage, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).putExtra("img_url", filePath), 102);
            }
        }
    }

    /**
     * Which list picker is open: 1 category, 2 subcategory, 3 sell type; viewClick sets it before
     * showing the picker.
     */
    private int pickerMode;
    private String pickedCategoryName;
    private String pickedSubCategoryName;
    /**
     * Category id sent as cate_name: it comes from the server in showApplyData or from the chosen
     * category's cid in applyPickerSelection.
     */
    private String categoryId;
    /**
     * Subcategory cid sent as subcatid; it is reset to "" whenever a new category is chosen.
     */
    private String subCategoryId;
    /**
     * Shop coordinates from the saved application or the map screen; both stay 0 until one of them
     * sets a value.
     */
    private float shopLat;
    private float shopLnt;
    private String province;
    private String city;
    private String district;
    /**
     * Street address without the bracketed detail; submitApply adds the detail back from
     * locationDetailView.
     */
    private String address;
    private String logoUrl;
    /**
     * Comma-joined uploaded grid filenames, rebuilt after each upload or removal and sent as pic.
     */
    private String picUrls;
    private String openingTime;
    private String description;
    private String identifyCode;
    private String legalName;
    private String licenseSn;
    private String loginName;
    private String nickName;
    private String servicePhone;
    private float userLat;
    private float userLnt;
    private String locationText;
    private TextView locationDetailView;
    private String sellTypeId;
    private String sellTypeName;
    private String sellDistance;
    /**
     * Hour column values 0–23 and, at the same indexes, each hour's minute list, filled once by
     * fillTimeLists.
     */
    private ArrayList<Integer> hourList = new ArrayList<>();
    private ArrayList<List<Integer>> minuteLists = new ArrayList<>();

    /**
     * Copies the options so the callback indexes the list as it was shown, even after subNames is
     * cleared by a later category choice. The chosen text is stored by mode, then
     * applyPickerSelection maps it to an id.
     */
    private void showListPicker(final List<String> options, final int mode) {
        final List<String> options1Items = new ArrayList<>();
        options1Items.addAll(options);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                if (mode == 1) {
                    pickedCategoryName = tx;
                } else if (mode == 2) {
                    pickedSubCategoryName = tx;
                } else if (mode == 3) {
                    sellTypeName = tx;
                }

                applyPickerSelection();
            }
        }).setTitleText(getString(R.string.sel_meua)).a(-1).e(Color.BLACK).f(Color.BLACK).d(20).b(16).c(16).a(false).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * Maps the picked text back to an id by name. A new category clears the subcategory text, name
     * and id, because the old subcategory belonged to the previous category. A sell type takes the
     * id at the name's index: with names ["A","B"] and ids ["7","9"], picking "B" gives index 1
     * and id "9".
     */
    private void applyPickerSelection() {
        if (pickerMode == 2) {
            subCategoryView.setText(pickedSubCategoryName);
            if (subCategories != null && subCategories.size() > 0) {
                for (SJ_Sub sub : subCategories) {
                    // If no subcategory matches the picked name, subCategoryId keeps its previous
                    // value.
                    if (pickedSubCategoryName.equals(sub.getName())) {
                        subCategoryId = sub.getCid();
                        break;
                    }
                }
            }
        } else if (pickerMode == 1) {
            subNames.clear();
            subCategoryView.setText("");
            pickedSubCategoryName = "";
            subCategoryId = "";
            categoryView.setText(pickedCategoryName);
            if (categoryList != null && categoryList.size() > 0) {
                for (SJ_Meua_Bean.DataBean dataBean : categoryList) {
                    if (pickedCategoryName.equals(dataBean.getName())) {
                        categoryId = dataBean.getCid();
                        break;
                    }
                }
            }
        } else if (pickerMode == 3) {
            sellTypeView.setText(sellTypeName);
            if (sellTypeNames.size() > 0) {
                for (String s : sellTypeNames) {
                    if (s.equals(sellTypeName)) {
                        // indexOf returns the first matching position, so with duplicate names the
                        // first name's id is used.
                        int i = sellTypeNames.indexOf(sellTypeName);
                        sellTypeId = sellTypeIds.get(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The UserConfig singleton assigned in getLayoutId; it supplies the phone prefill, the saved
     * coordinates and the uid sent with uploads.
     */
    private UserConfig userConfig;

}
