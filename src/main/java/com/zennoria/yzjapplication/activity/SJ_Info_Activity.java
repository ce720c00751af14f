/*
 * Lets a trader load, edit and resubmit their shop profile. On start it fires three independent
 * requests: sell types, the category tree and the current trader record. The record fills the form
 * and the profile fields. Category, sub-category and sell type share one option-picker path keyed
 * by pickerType, and each picked display name is mapped back to a server id. Images go through a
 * chooser (gallery or camera), are compressed, cropped and uploaded, and pickTarget decides
 * whether the returned filename becomes the logo or joins the gallery list. Request codes link
 * each startActivityForResult call to its branch in onActivityResult: 1 camera, 3 gallery, 101
 * map, 102 cropper, 999 image viewer.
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
import com.zennoria.yzjapplication.bean.SJ_Info_Bean;
import com.zennoria.yzjapplication.bean.SJ_Meua_Bean;
import com.zennoria.yzjapplication.bean.SJ_Sub;
import com.zennoria.yzjapplication.bean.SellType_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyGridview;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields that network callbacks, pickers and activity results all write, so
 * the submit request sends whatever the last load or pick left there rather than re-reading every
 * value from the views.
 */
public class SJ_Info_Activity extends BaseActivity {

    /**
     * Holds the activity itself so the anonymous listeners and callbacks below can pass it where a
     * Context is needed.
     */
    private SJ_Info_Activity context;
    private ImageView backImage, logoImage, locatImage;
    private TextView submitView, catView, subCatView, traderTypeView;
    private EditText accountEdit, pwdEdit, pwdOkEdit, nickNameEdit, aboutEdit, linePhoneEdit, cashPercentEdit, distanceEdit;
    private TextView locatTextView, locatMsgView, workTimeView, workTimeEndView, postIconView, postLogoView;
    private MyGridview imageGrid;

    /**
     * catNames and categoryBeans come from the same response in the same order; catNames feeds the
     * picker and categoryBeans supplies the ids and the sub-category lists.
     */
    private List<String> catNames = new ArrayList<>();
    private List<SJ_Meua_Bean.DataBean> categoryBeans;
    private List<SJ_Sub> subCats;
    private List<String> subCatNames = new ArrayList<>();
    /**
     * sellTypeIds and sellTypeNames are filled together in one loop, so index i in one matches
     * index i in the other; onOptionPicked relies on that pairing to turn a picked name into an
     * id.
     */
    private List<String> sellTypeIds = new ArrayList<>();
    private List<String> sellTypeNames = new ArrayList<>();
    /**
     * Holds server filenames, from the trader record's pic field or from upload responses, never
     * local paths; it is shared with the grid adapter and passed to the image viewer.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageGridAdapter imageAdapter;
    private String cameraFilePath;
    private float initLat, initLng;
    /**
     * Stay 0 until the trader record or the map screen sets them, and are always sent on submit,
     * as "0.0" when never set.
     */
    private float latitude, longitude;
    private String province, city, district, address;
    private String sellDistance, sellTypeId, selectedSellTypeName;
    private UserConfig userConfig;
    // 1: category, 2: sub-category, 3: sell type
    private int pickerType;
    private String selectedCatName, selectedSubCat;
    /**
     * Copied from the form views when submit is tapped, then read by submitTraderEdit; the
     * remaining fields are set by the load, picker and upload paths instead.
     */
    private String loginName, password, passwordConfirm, nickname, catId, subCatId, logo,
            pictures, openingTime, servicePhone, description, locationMsg;


    /**
     * Sets context and userConfig here, not in initViews, because initViews reads userConfig.lat
     * and userConfig.lnt, so these assignments have to run first.
     */
    @Override
    protected int getLayoutId() {
        context = SJ_Info_Activity.this;
        userConfig = UserConfig.instance();
        return R.layout.sj_info_lay;
    }

    @Override
    protected void initViews() {
        initLat = userConfig.lat;
        initLng = userConfig.lnt;

        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.edit_sj_account);
        pwdEdit = (EditText) findViewById(R.id.edit_sj_pwd);
        pwdOkEdit = (EditText) findViewById(R.id.edit_sj_pwd_ok);
        cashPercentEdit = (EditText) findViewById(R.id.edit_cash_per);
        postIconView = (TextView) findViewById(R.id.tx_post_icon);
        postIconView.setOnClickListener(this);
        logoImage = (ImageView) findViewById(R.id.img_sj_logo);
        logoImage.setOnClickListener(this);
        postLogoView = (TextView) findViewById(R.id.post_logo);
        postLogoView.setOnClickListener(this);
        locatImage = (ImageView) findViewById(R.id.img_sj_locat);
        locatImage.setOnClickListener(this);
        nickNameEdit = (EditText) findViewById(R.id.edit_sj_nick_name);
        aboutEdit = (EditText) findViewById(R.id.edit_sj_about);
        locatTextView = (TextView) findViewById(R.id.locat_msg);
        getView(R.id.rel_locat).setOnClickListener(this);
        locatMsgView = (TextView) getView(R.id.tx_locat_msg);

        imageGrid = (MyGridview) findViewById(R.id.img_gridview);
        imageAdapter = new ImageGridAdapter(context);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has one extra add cell at the index equal to the list size while fewer
                // than eight pictures exist. For example, with 3 pictures, tapping position 3
                // opens the chooser for a gallery picture, and tapping 0 to 2 opens the viewer
                // with deletion enabled under request code 999.
                if (imagePaths.size() < 8 && position == imagePaths.size()) {
                    pickTarget = 3;
                    showImageChooser();
                } else {
                    startActivityForResult(new Intent(context, MyImage_showActivity.class)
                            .putStringArrayListExtra("imgList", imagePaths)
                            .putExtra("position", position).putExtra("isDeleter", true), 999);
                }
            }
        });

        workTimeView = (TextView) findViewById(R.id.wiork_time);
        workTimeEndView = (TextView) findViewById(R.id.wiork_time_end);
        workTimeView.setOnClickListener(this);
        workTimeEndView.setOnClickListener(this);
        linePhoneEdit = (EditText) findViewById(R.id.edit_line_phone);
        submitView = (TextView) findViewById(R.id.tx_Post_allMsg);
        submitView.setOnClickListener(this);
        catView = (TextView) findViewById(R.id.sj_type);
        catView.setOnClickListener(this);
        subCatView = (TextView) getView(R.id.sj_type_child);
        subCatView.setOnClickListener(this);
        traderTypeView = (TextView) getView(R.id.trader_type);
        traderTypeView.setOnClickListener(this);
        distanceEdit = (EditText) getView(R.id.edit_distance);
        // The hour and minute lists must be filled before any time picker opens; this is the only
        // call, and a second call would append duplicate entries.
        fillTimeLists();

        // The three requests run without waiting on each other; only the trader-info request shows
        // the loading dialog.
        loadCategories();
        loadTraderInfo();
        loadSellTypes();
    }

    /**
     * Loads the sell-type options into the parallel id and name lists. A failure or a non-200 code
     * leaves both lists empty, and tapping the trader-type field then only shows a toast.
     */
    private void loadSellTypes() {
        ApiClient.postWithDefaults("trader", "selltype", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject resp = new JSONObject(json);
                    // The body is parsed twice: once as a JSONObject to check the code, then with
                    // gson into the bean. Only code 200 is mapped.
                    if (resp.getInt("code") == 200) {
                        SellType_Bean sellType_bean = gson.fromJson(json, SellType_Bean.class);
                        List<SellType_Bean.DataBean> listBeans = sellType_bean.getData();
                        if (listBeans != null && listBeans.size() > 0) {
                            for (SellType_Bean.DataBean bean : listBeans) {
                                sellTypeIds.add(bean.getId());
                                sellTypeNames.add(bean.getName());
                            }
                        }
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
     * Asks the category endpoint with type "2" and keeps the full beans, because each bean carries
     * its own sub-category list, which the sub-category picker reads later.
     */
    private void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        ApiClient.postWithParams("category", "syscate", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject resp = new JSONObject(json);
                    if (resp.getInt("code") == 200) {
                        SJ_Meua_Bean sj_info_bean = gson.fromJson(json, SJ_Meua_Bean.class);
                        categoryBeans = sj_info_bean.getData();
                        if (categoryBeans != null && categoryBeans.size() > 0) {
                            for (SJ_Meua_Bean.DataBean bean : categoryBeans) {
                                catNames.add(bean.getName());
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

    /**
     * Fetches the stored trader record. The dialog is closed on every path: on success, when the
     * code is not 200 (the server's msg is shown), and after a JSONException, because the catch
     * falls through to the dismiss call.
     */
    private void loadTraderInfo() {
        showLoadingDialog(context, getString(R.string.loading));
        ApiClient.postWithDefaults("trader", "info", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject resp = new JSONObject(json);
                    if (resp.getInt("code") == 200) {
                        SJ_Info_Bean info_bean = gson.fromJson(json, SJ_Info_Bean.class);
                        SJ_Info_Bean.DataBean dataBean = info_bean.getData();
                        if (dataBean != null) {
                            fillTraderInfo(dataBean);
                        }
                    } else {
                        showToast(resp.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("加载失败");
            }
        });
    }

    /**
     * Copies the record into both the views and the fields that submitTraderEdit reads, so a
     * submit made without edits resends the stored ids, logo, pictures and coordinates.
     */
    private void fillTraderInfo(SJ_Info_Bean.DataBean dataBean) {
        sellTypeId = dataBean.getSelltype();
        selectedSellTypeName = dataBean.getStypename();
        sellDistance = dataBean.getSelldis();
        distanceEdit.setText(sellDistance);
        traderTypeView.setText(selectedSellTypeName);
        accountEdit.setText(dataBean.getPhone());
        nickNameEdit.setText(dataBean.getName());
        catId = dataBean.getCatid();
        subCatId = dataBean.getSubcatid();
        catView.setText(dataBean.getCat());
        subCatView.setText(dataBean.getSubcatname());
        // The stored address may carry a detail in parentheses. For example, "Main St(Room 5)"
        // splits on "(" into "Main St" and "Room 5)", and stripping the brackets shows "Room 5".
        // With "abc(" the split yields one piece, so address is left unset. submitTraderEdit
        // rebuilds the same "address(detail)" shape.
        String addr = dataBean.getAddr();
        if (!TextUtils.isEmpty(addr)) {
            if (addr.contains("(")) {
                String[] addressItem = addr.split("[(]");
                if (addressItem.length > 1) {
                    address = addressItem[0];
                    String locatMsg = addressItem[1];
                    if (!TextUtils.isEmpty(locatMsg)) {
                        locatMsg = locatMsg.replace("(", "");
                        locatMsg = locatMsg.replace(")", "");
                        locatMsgView.setText(locatMsg);
                    }

                }
            } else {
                address = addr;
            }
        }
        if (!TextUtils.isEmpty(address)) locatTextView.setText(address);
        logo = dataBean.getLogo();
        ImageLoader.loadImage(context, logo, logoImage);
        // Opening hours are stored as "start-end", so "08:00-22:00" fills both views. A value
        // without "-", or one whose split yields a single piece, goes whole into the start view.
        String odt = dataBean.getOdt();
        if (!TextUtils.isEmpty(odt)) {
            if(odt.contains("-")){
                String[] workTimes = odt.split("-");
                if(workTimes.length>=2){
                    workTimeView.setText(workTimes[0]);
                    workTimeEndView.setText(workTimes[1]);
                }else{
                    workTimeView.setText(odt);
                }
            }else{
                workTimeView.setText(odt);
            }
        }
        linePhoneEdit.setText(dataBean.getStel());
        aboutEdit.setText(dataBean.getDes());
        pictures = dataBean.getPic();
        if (!TextUtils.isEmpty(pictures)) {
            String[] images = pictures.split(",");
            if (images.length > 0) {
                // Arrays.asList is fixed-size, so it is copied into an ArrayList; the later remove
                // on deletion and add on upload need a resizable list. The adapter is handed this
                // new list instance.
                List<String> lt = Arrays.asList(images);
                imagePaths = new ArrayList<>(lt);
                imageAdapter.setPaths(imagePaths);
                imageAdapter.notifyDataSetChanged();
            }
        }

        // The coordinates arrive as strings and are parsed to float only when non-empty, so a
        // missing value keeps the previous one, 0 at first.
        String lat = dataBean.getLat();
        if (!TextUtils.isEmpty(lat)) {
            latitude = Float.valueOf(lat);
        }
        String lnt = dataBean.getLng();
        if (!TextUtils.isEmpty(lnt)) {
            longitude = Float.valueOf(lnt);
        }
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            // Each case in this switch matches one of the views that initViews registered with
            // this activity as click listener.
            case R.id.img_back://返回
                finish();
                break;
            case R.id.img_sj_logo:
                pickTarget = 2;
                showImageChooser();
                break;
            case R.id.rel_locat://地理位置
                Intent lntent = new Intent(context, Tengxun_MapActivity.class);
                // Opens the map screen under request 101; its result supplies the coordinates, the
                // region names and the address.
                startActivityForResult(lntent, 101);
                break;
            case R.id.wiork_time://营业时间
                showTimePicker(workTimeView);
                break;
            case R.id.wiork_time_end://营业结束时间
                showTimePicker(workTimeEndView);
                break;
            case R.id.sj_type://分类
                toggleSoftInput(pwdOkEdit, true);
                pickerType = 1;
                // The picker opens only once the category request has filled catNames; before
                // that, or if it failed, a toast is shown instead.
                if (catNames.size() > 0) {
                    showOptionPicker(catNames, pickerType);
                } else {
                    showToast(getString(R.string.per_code_meua_no));
                }
                break;
            case R.id.sj_type_child://子分类
                // The sub-category choices come from the category whose name matches the text now
                // in catView, so this works both for the loaded record and for a freshly picked
                // category. If no name matches, nothing is shown at all.
                String catName = catView.getText().toString();
                if(TextUtils.isEmpty(catName)){
                    showToast(getString(R.string.per_meua_no));
                }else{
                    pickerType = 2;
                    subCatNames.clear();
                    if(categoryBeans!=null && categoryBeans.size()>0){
                        for(SJ_Meua_Bean.DataBean pdmlsBean:categoryBeans){
                            if(catName.equals(pdmlsBean.getName())){
                                subCats = pdmlsBean.getSub();
                                if(subCats !=null && subCats.size()>0){
                                    for(SJ_Sub sjSub:subCats){
                                        subCatNames.add(sjSub.getName());
                                    }
                                    if(subCatNames.size()>0){
                                        showOptionPicker(subCatNames, pickerType);
                                    }else{
                                        showToast("暂无商家子分类");
                                    }
                                }else{
                                    showToast("暂无商家子分类");
                                }
                                // This break leaves only the for loop once the matching category
                                // is found; the break after the block ends the switch case.
                                break;
                            }
                        }
                    }
                }
                break;
            case R.id.trader_type://商家类型
                pickerType = 3;
                // Checks the id list, but the picker is filled from the name list; both are filled
                // together in loadSellTypes.
                if (sellTypeIds.size() > 0) {
                    showOptionPicker(sellTypeNames, pickerType);
                } else {
                    showToast(getString(R.string.sell_type_no));
                }
                break;
            // Validation runs in order: a non-empty nickname, then matching passwords (both empty
            // also passes), then a category id, required only when categories were loaded. The
            // first failure shows a toast and returns before any request.
            case R.id.tx_Post_allMsg://提交商家信息
                loginName = accountEdit.getText().toString();
                password = pwdEdit.getText().toString();
                passwordConfirm = pwdOkEdit.getText().toString();
                nickname = nickNameEdit.getText().toString();
                description = aboutEdit.getText().toString();
                openingTime = workTimeView.getText().toString();
                String endTime = workTimeEndView.getText().toString();
                // Joins start and end as "HH:mm-HH:mm". Even with both blank the result is "-",
                // which is non-empty, so openingTime is always sent.
                openingTime = openingTime+"-"+endTime;
                servicePhone = linePhoneEdit.getText().toString();
                locationMsg= locatTextView.getText().toString();
                sellDistance = distanceEdit.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    showToast("商家昵称不能为空");
                    return;
                }

                if (!password.equals(passwordConfirm)) {
                    showToast("前后密码不一致");
                    return;
                }
                if(catNames.size()>0 && TextUtils.isEmpty(catId)){
                    Toast.makeText(context, "请设置商家类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                toggleSoftInput(aboutEdit, true);
                submitTraderEdit();
                break;
        }
    }

    /**
     * Builds 24 hour entries, each with its own 0–59 minute list, because the linked picker needs
     * one second-column list per first-column item.
     */
    public void fillTimeLists() {
        for (int i = 0; i < 24; i++) {
            hourList.add(i);
            ArrayList<Integer> minuteSingle = new ArrayList<>();
            for (int j = 0; j < 60; j++) {
                minuteSingle.add(j);
            }
            minuteLists.add(minuteSingle);
        }
    }

    private ArrayList<Integer> hourList = new ArrayList<>();
    /**
     * Raw List type because the picker takes one minute list per hour; entries are cast back to
     * Integer when read.
     */
    private ArrayList<List> minuteLists = new ArrayList<>();

    /**
     * Writes the chosen time into the given view as zero-padded "HH:mm". Since the lists hold 0–23
     * and 0–59, the picked indices equal the values; for example, indices 7 and 5 give "07:05". If
     * the minute lookup fails, the minute stays 0.
     */
    public void showTimePicker(final TextView target) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int hour, int minute, int options3, View v) {
                int hourNum = hourList.get(hour);
                String hourMsg = String.valueOf(hourNum).length() == 1 ? "0" + hourNum : String.valueOf(hourNum);
                int miuterNum = 0;
                try {
                    miuterNum = (Integer) minuteLists.get(hour).get(minute);
                } catch (Exception e) {
                }
                String minuterMsg = String.valueOf(miuterNum).length() == 1 ? "0" + miuterNum : String.valueOf(miuterNum);
                target.setText(hourMsg + ":" + minuterMsg);
            }
        }).setTitleText("选择时间").a(Color.WHITE).e(Color.BLACK)
                .f(Color.BLACK).d(20).b(16).c(16).a(false).build();
        pvOptions.setPicker(hourList, minuteLists);
        pvOptions.show();
    }

    /**
     * Posts the whole profile to trader/edit. Most optional values are sent only when non-empty,
     * so the server can keep what it has. nickname, subcatid, lat and lnt are always sent, and
     * subcatid goes as an empty string when none is chosen.
     */
    private void submitTraderEdit() {
        String localMsg =locatMsgView.getText().toString();
        String submitAddress = address;
        if(!TextUtils.isEmpty(localMsg)){
            // Rebuilds the "address(detail)" form that fillTraderInfo takes apart. For example,
            // "Main St" with detail "Room 5" gives "Main St(Room 5)", and a null address with that
            // detail gives "(Room 5)".
            submitAddress = (address == null ? "" : address) +"("+localMsg+")";
        }
        showLoadingDialog(context, getString(R.string.loading));
        HashMap<String, String> traderParams = new HashMap<>();
        if(!TextUtils.isEmpty(loginName)) traderParams.put("login_name", loginName);
        traderParams.put("nickname", nickname);
        // Takes the confirmation field, which the submit check has already required to equal the
        // password field; a blank one leaves the password out.
        if(!TextUtils.isEmpty(passwordConfirm)) traderParams.put("password", passwordConfirm);
        if(!TextUtils.isEmpty(catId))traderParams.put("cate_name", catId);
        if (!TextUtils.isEmpty(subCatId)) traderParams.put("subcatid", subCatId);
        else traderParams.put("subcatid", "");
        if (!TextUtils.isEmpty(logo)) {
            // The same uploaded logo filename is sent under both the logo and icon keys.
            traderParams.put("logo", logo);
            traderParams.put("icon", logo);
        }
        traderParams.put("lat", String.valueOf(latitude));
        traderParams.put("lnt", String.valueOf(longitude));
        if (!TextUtils.isEmpty(province)) traderParams.put("province", province);
        if (!TextUtils.isEmpty(city)) traderParams.put("city", city);
        if (!TextUtils.isEmpty(district)) traderParams.put("district", district);
        if (!TextUtils.isEmpty(submitAddress)) traderParams.put("address", submitAddress);
        if (!TextUtils.isEmpty(pictures)) traderParams.put("pic", pictures);
        if (!TextUtils.isEmpty(openingTime)) traderParams.put("openingTime", openingTime);
        if (!TextUtils.isEmpty(servicePhone)) traderParams.put("servicePhone", servicePhone);
        if (!TextUtils.isEmpty(description)) traderParams.put("description", description);
        if(!TextUtils.isEmpty(sellTypeId)) traderParams.put("selltype", sellTypeId);
        if(!TextUtils.isEmpty(sellDistance)) traderParams.put("selldis", sellDistance);
        ApiClient.postWithParams("trader", "edit", traderParams, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200) {
                        // On success the server's data field is shown as the message; the form
                        // stays open.
                        showToast(object.getString("data"));
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("提交失败");
            }
        });
    }

    // 2: shop logo, 3: gallery picture
    private int pickTarget = -1;

    /**
     * The chooser's index 0 opens the gallery and index 1 the camera, following the order of the
     * camer_item array.
     */
    private void showImageChooser() {
        MenuDialogUtils.showMenuDialog(context, "", getResources().getStringArray(R.array.camer_item), null
                , new MenuDialogUtils.MenuItemCallback() {
                    @Override
                    public void onItemSelected(int i) {
                        switch (i) {
                            case 0:
                                openGallery();
                                break;
                            case 1:
                                openCamera();
                                break;
                            default:
                                break;
                        }

                    }
                });
    }

    protected void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 3 tells onActivityResult to treat the result as a gallery pick.
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(context, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the target file first and keeps its path in cameraFilePath, because the photo is
     * written to EXTRA_OUTPUT and the result intent may carry no data at all.
     */
    protected void openCamera() {

        try {
            cameraFilePath = FileUtils.createImageFile(context);
            File file = new File(cameraFilePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                Uri uriForFile = FileProvider.getUriForFile(context, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(context, "调用相机失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled picks, crops or map visits change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 999:
                    // The viewer returns the index of the deleted picture under "data"; after
                    // removing it, the list is rejoined with commas into pictures, or an empty
                    // string when none remain.
                    int index = data.getIntExtra("data", -1);
                    if (index >= 0) {
                        imagePaths.remove(index);
                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }
                        if (imagePaths.size() > 0) pictures = RouteUtils.joinList(imagePaths, ",");
                        else pictures = "";
                    }
                    break;
                case 1:
                    handlePickResult(false, data);
                    break;
                case 3:
                    handlePickResult(true, data);
                    break;
                case 101:
                    // Missing extras fall back to 0 coordinates and null region names; the address
                    // view changes only for a non-empty address.
                    latitude = data.getFloatExtra("lat", 0);
                    longitude = data.getFloatExtra("lnt", 0);
                    province = data.getStringExtra("sheng");
                    city = data.getStringExtra("shi");
                    district = data.getStringExtra("xian");
                    address = data.getStringExtra("addr");
                    if (!TextUtils.isEmpty(address)) {
                        locatTextView.setText(address);
                    }
                    break;
                case 102:
                    // For a logo, the local cropped file is previewed at once and then uploaded; a
                    // gallery picture appears only after the upload returns its server filename.
                    cropLogoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(cropLogoUrl)) {
                        if (pickTarget == 2) {
                            Picasso.with(context).load("file://" + cropLogoUrl).resize(400, 400).centerCrop().config(Bitmap.Config.RGB_565).into(logoImage);
                            uploadImage();
                        } else if (pickTarget == 3) {
                            uploadImage();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Local path of the last cropped image, used by uploadImage for both logo and gallery
     * pictures.
     */
    private String cropLogoUrl;

    /**
     * Sends the cropped file as a multipart form to upload/up with the user id and a sign value,
     * then stores the returned server filename according to pickTarget.
     */
    private void uploadImage() {
        showLoadingDialog(context, getString(R.string.loading));
        File file = new File(cropLogoUrl);
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The signed text is "upload,up," followed by the key, matching the module and action in
        // the upload URL.
        params.put("sign", DesEncryptor.encrypt("upload,up," + Configure.sign_key));
        params.put("type", "2");
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        String fileName = file.getName();
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(AppConfig.baseUrl + "upload/up");
        postFormBuilder.params(params).addFile("file", fileName, file).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissLoadingDialog();
                showToast("上传失败");
            }

            @Override
            public void onResponse(String response, int i) {
                handleUploadResponse(response, i);
            }

            // Only code 200 with a non-empty data.filename changes state: it becomes the logo, or
            // is appended to imagePaths and rejoined into pictures. Any other reply or a parse
            // error only closes the dialog.
            public void handleUploadResponse(String json, int id) {
                try {
                    dismissLoadingDialog();
                    JSONObject resp = new JSONObject(json);
                    if (resp.getInt("code") == 200) {
                        JSONObject data = resp.getJSONObject("data");
                        if (data != null && data.has("filename")) {
                            String filename = data.getString("filename");
                            if (!TextUtils.isEmpty(filename)) {
                                if (pickTarget == 2) {
                                    logo = filename;
                                } else if (pickTarget == 3) {
                                    imagePaths.add(filename);
                                    if (imageAdapter != null) {
                                        imageAdapter.notifyDataSetChanged();
                                    }
                                    if (imagePaths.size() > 0)
                                        pictures = RouteUtils.joinList(imagePaths, ",");
                                    else pictures = "";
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
     * Gallery results (hasResult true) always carry a URI. A camera app that still returns a URI
     * is handled the same way; otherwise the photo at cameraFilePath is compressed and sent to the
     * cropper under request 102.
     */
    private void handlePickResult(boolean hasResult, Intent data) {
        if (hasResult) {
            handleGalleryUri(data);
        } else if (data != null && data.getData() != null) {
            handleGalleryUri(data);
        } else if (!TextUtils.isEmpty(cameraFilePath)) {

            String cameraPath = FileUtils.compressImage(cameraFilePath, context);
            Intent intent = new Intent(context, New_Cropper_Activity.class).putExtra("img_url", cameraPath);
            startActivityForResult(intent, 102);
        }
    }

    /**
     * A URI with an authority (a content URI) is resolved to a file path through the MediaStore
     * DATA column; one without an authority is treated as a file URI and its path is used
     * directly. Either way the file is compressed and cropped under request 102, and a null cursor
     * or empty path stops silently.
     */
    private void handleGalleryUri(Intent data) {
        Uri originalUri = data.getData();
        if (!TextUtils.isEmpty(originalUri.getAuthority())) {
            String[] pojo = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(originalUri, pojo, null, null, null);
            if (cursor == null) return;
            String picPath = null;
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && column >= 0) picPath = cursor.getString(column);
            cursor.close();
            if (!TextUtils.isEmpty(picPath)) {
                String filePath = FileUtils.compressImage(picPath, context);
                Intent intent = new Intent(context, New_Cropper_Activity.class).putExtra("img_url", filePath);
                startActivityForResult(intent, 102);
            }
        } else {
            String originPath = originalUri.getPath();
            if (!TextUtils.isEmpty(originPath)) {
                String filePath = FileUtils.compressImage(originPath, context);
                Intent intent = new Intent(context, New_Cropper_Activity.class).putExtra("img_url", filePath);
                startActivityForResult(intent, 102);
            }
        }
    }

    /**
     * Copies the given list, so that clearing subCatNames later does not change the picker's data.
     * The picked name is stored by the captured type, while onOptionPicked branches on the
     * pickerType field.
     */
    private void showOptionPicker(List<String> lst, final int type) {
        final List<String> items = new ArrayList<>();
        items.addAll(lst);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String selectedItem = items.get(options1);
                if (type == 1) selectedCatName = selectedItem;
                else if (type == 2) selectedSubCat = selectedItem;
                else if (type == 3) selectedSellTypeName = selectedItem;
                onOptionPicked();
            }
        }).setTitleText(getString(R.string.sel_meua)).a(Color.WHITE).e(Color.BLACK)
                .f(Color.BLACK).d(20).b(16).c(16).a(false).build();
        pvOptions.setPicker(items);
        pvOptions.show();
    }

    /**
     * Turns the picked display name back into a server id by matching names.
     */
    private void onOptionPicked() {
        if (pickerType == 2) {
            subCatView.setText(selectedSubCat);
            if (subCats != null && subCats.size() > 0) {
                for (SJ_Sub sjSub : subCats) {
                    if (selectedSubCat.equals(sjSub.getName())) {
                        subCatId = sjSub.getCid();
                        break;
                    }
                }
            }
        } else if (pickerType == 1) {
            // Picking a category clears the sub-category view, name and id, since the old
            // sub-category belongs to the previous category.
            subCatNames.clear();
            subCatView.setText("");
            selectedSubCat = "";
            subCatId = "";
            catView.setText(selectedCatName);
            if (categoryBeans != null && categoryBeans.size() > 0) {
                for (SJ_Meua_Bean.DataBean pdmlsBean : categoryBeans) {
                    if (selectedCatName.equals(pdmlsBean.getName())) {
                        catId = pdmlsBean.getCid();
                        break;
                    }
                }
            }
        } else if (pickerType == 3) {
            traderTypeView.setText(selectedSellTypeName);
            if (sellTypeNames.size() > 0) {
                for (String typeName : sellTypeNames) {
                    if (typeName.equals(selectedSellTypeName)) {
                        // indexOf returns the first entry with this name, and sellTypeIds at that
                        // index holds its id because both lists were filled in the same loop.
                        int index = sellTypeNames.indexOf(selectedSellTypeName);
                        sellTypeId = sellTypeIds.get(index);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Left empty; all loading starts from initViews.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }
}
