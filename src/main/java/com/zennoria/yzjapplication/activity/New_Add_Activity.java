/*
 * Runs a screen that creates a new advertisement or edits an existing one, then submits it to the
 * server. initViews reads the launching intent, wires the click targets and pre-fills edit data,
 * then loadStationCategories fetches the category tree into index-aligned name and value lists.
 * Each picker tap sets pickerType and calls showPicker, whose selection goes to refreshSelection;
 * that method updates the shared fields tag, pageUrl, position, status and the goods and trader
 * flags. A logo goes through the album or camera, then compression and the cropper activity, and
 * ends as logoUrl. Submitting validates these fields, uploads the logo when one was picked, and
 * then calls addAdvertisement or updateAdvertisement.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AD_Bean_Sub;
import com.zennoria.yzjapplication.bean.Ad_Cate_Bean;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getView, showLoadingDialog, dismissLoadingDialog, showToast, toggleSoftInput and gson are used
 * here without being declared, so they come from BaseActivity; the viewClick, getLayoutId,
 * initViews, initListeners and initData overrides are hooks that BaseActivity declares.
 */
public class New_Add_Activity extends BaseActivity {

    /**
     * Self reference set in getLayoutId and used as the Context for dialogs, intents, image
     * loading and toasts, including inside the anonymous callbacks.
     */
    private New_Add_Activity activity;

    /**
     * Taken from UserConfig.instance(); its user_type decides how the trader id is chosen, and its
     * uid and phone are sent or shown.
     */
    private UserConfig userConfig;
    /**
     * Read from the "isDL" extra; addAdvertisement and updateAdvertisement send apuiser_type "2"
     * when it is true and "3" otherwise.
     */
    private boolean isDlType;
    //当前操作的是否是编辑
    private boolean isEdit;
    //广告标题点击
    private List<String> nameList;
    /**
     * Index-aligned with nameList: the slot name at index i pairs with the position value at index
     * i. Both lists are read only in create mode, and both are null when the extras are absent.
     */
    private List<String> positionList;
    private TextView titleText;
    //logo预览
    private ImageView iconImage;
    //广告标题
    private EditText titleEdit;
    //广告类型选择
    private TextView typeText;
    //app类型选择
    private TextView categoryText;
    //app二级分类选择
    private TextView sonCategoryText;
    //网页地址
    private EditText webUrlEdit;
    //展示设置
    private TextView showStatusText;
    //商品id
    private LinearLayout goodsIdLayout;
    /**
     * Text typed here replaces each "gid" in goodsIdUrl at submit time, but only while
     * goodsIdRequired is true.
     */
    private EditText goodsIdEdit;
    //商家id
    private LinearLayout traderIdLayout;
    /**
     * Holds the trader id used at submit. It is filled by the trader picker result (request 101)
     * or with the user's own phone, depending on user_type.
     */
    private TextView traderIdText;
    /**
     * Two fixed entries added in initViews. refreshSelection compares the chosen text against the
     * same string resources, so the displayed text decides the branch.
     */
    private List<String> typeNames = new ArrayList<>();
    private List<String> showNames = new ArrayList<>();
    /**
     * categoryNames and categoryValues are index-aligned and filled by loadStationCategories. A
     * value is the page link for that category, and it may contain the "/gid" or "/phone" markers
     * that refreshSelection checks for.
     */
    private List<String> categoryNames = new ArrayList<>();
    private List<String> categoryValues = new ArrayList<>();
    /**
     * Subcategory names and values for the category whose name equals R.string.app_tb. Each pair
     * on this and the next three lines is index-aligned in the same way.
     */
    private List<String> tbNames = new ArrayList<>(), tbValues = new ArrayList<>();
    private List<String> jdNames = new ArrayList<>(), jdValues = new ArrayList<>();
    private List<String> pddNames = new ArrayList<>(), pddValues = new ArrayList<>();
    private List<String> vipNames = new ArrayList<>(), vipValues = new ArrayList<>();
    //app类型布局
    private LinearLayout appUrlLayout;
    //app二级分类布局
    private LinearLayout sonUrlLayout;
    //网页地址布局
    private LinearLayout webUrlLayout;
    /**
     * picUrl is the existing picture address from the edited bean; it is re-sent unchanged when no
     * new logo is chosen. logoUrl is the local path of the cropped logo returned by request 102.
     */
    private String picUrl, logoUrl;
    private String title;
    /**
     * pageUrl is the link sent as "picurl", and position is the slot. Both start empty, so
     * submitting fails validation until a picker, the edit prefill or the web field sets them.
     */
    private String pageUrl = "", position = "";
    //1：显示，0：隐藏
    private String status = "1";
    //url：网页地址，station：app地址
    private String tag = "station";
    /**
     * Empty or null adId makes updateAdvertisement return without sending anything.
     */
    private String adId;
    private AD_Bean_Sub.ListBean adBean;
    /**
     * 当前操作的选择器类型
     * 1：广告类型选择器，2：app类型选择器，3：app二级选择器，4：滚动显示选择器，5：广告位置选择器
     */
    private int pickerType;
    //当前选择的值
    private String selectedValue;
    //图片存储路径
    private String photoPath;
    /**
     * Set only by the pickerType 2 branch of refreshSelection, from the chosen category value.
     * They keep their last value until another category with a non-empty link is picked.
     */
    private boolean goodsIdRequired, traderIdRequired;
    /**
     * goodsIdUrl and traderUrl keep the unsubstituted category links, so each submit rebuilds
     * pageUrl from the templates rather than from an already substituted link.
     */
    private String goodsIdUrl;
    private String traderUrl;
    //返回按钮
    private ImageView backImage;


    /**
     * Besides returning the layout, caches the self reference and the UserConfig object, which
     * initViews and the later callbacks read.
     */
    @Override
    protected int getLayoutId() {
        activity = New_Add_Activity.this;
        userConfig = UserConfig.instance();
        return R.layout.new_add_lay;
    }

    @Override
    protected void initViews() {
        isDlType = getIntent().getBooleanExtra("isDL", false);
        LinearLayout titleLinear = (LinearLayout) getView(R.id.lin_title);
        titleText = (TextView) getView(R.id.tx_title);
        ImageView downImage = (ImageView) getView(R.id.img_down);
        Intent intent = getIntent();
        // Edit mode needs the "AD_Bean_Sub" extra, which is dereferenced here without a check.
        // Create mode needs the name and position lists for the slot picker.
        if (intent != null) {
            isEdit = intent.getBooleanExtra("isEdit", false);
            if (isEdit) {
                adBean = (AD_Bean_Sub.ListBean) intent.getSerializableExtra("AD_Bean_Sub");
                String title = intent.getStringExtra("AD_Bean_name");
                // In edit mode the slot row is disabled and its arrow is hidden, so position stays
                // the bean's value for the whole session.
                downImage.setVisibility(View.GONE);
                titleLinear.setEnabled(false);
                titleText.setText(title);
                position = adBean.getPosition();
            } else {
                nameList = intent.getStringArrayListExtra("name_list");
                positionList = intent.getStringArrayListExtra("position_list");
                downImage.setVisibility(View.VISIBLE);
                titleLinear.setEnabled(true);
                titleLinear.setOnClickListener(this);
                // Create mode preselects the first slot, so a user who never opens the slot picker
                // still submits index 0 of positionList.
                if (nameList != null && nameList.size() > 0) {
                    titleText.setText(nameList.get(0));
                    position = positionList.get(0);
                }
            }
        }
        //返回按钮
        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        //展示logo图
        iconImage = (ImageView) findViewById(R.id.icon);
        iconImage.setOnClickListener(this);
        //新建广告
        TextView addText = (TextView) getView(R.id.tx_add);
        addText.setOnClickListener(this);
        //广告标题
        titleEdit = (EditText) getView(R.id.ited_title);
        //广告类型选择
        RelativeLayout typeRela = (RelativeLayout) getView(R.id.rel_type);
        typeText = (TextView) getView(R.id.tx_sel_1);
        typeRela.setOnClickListener(this);
        //app类型选择
        appUrlLayout = (LinearLayout) getView(R.id.lin_app_url);
        RelativeLayout appurlRela = (RelativeLayout) getView(R.id.rel_app_url);
        categoryText = (TextView) getView(R.id.tx_sel_2);
        appurlRela.setOnClickListener(this);
        //app类型二级选择
        sonUrlLayout = (LinearLayout) getView(R.id.lin_son_url);
        RelativeLayout sonUrlRela = (RelativeLayout) getView(R.id.rel_app_son_url);
        sonCategoryText = (TextView) getView(R.id.tx_sel_son_2);
        sonUrlRela.setOnClickListener(this);
        //网页地址
        webUrlLayout = (LinearLayout) getView(R.id.lin_web_url);
        webUrlEdit = (EditText) getView(R.id.edit_web_url);
        //滚动显示
        RelativeLayout showRela = (RelativeLayout) getView(R.id.rel_show);
        showStatusText = (TextView) getView(R.id.tx_sel_3);
        showRela.setOnClickListener(this);
        //商品id
        goodsIdLayout = (LinearLayout) getView(R.id.lin_goods_id);
        goodsIdEdit = (EditText) getView(R.id.ited_goods_id);
        //商家id
        traderIdLayout = (LinearLayout) getView(R.id.lin_trader_id);
        traderIdText = (TextView) getView(R.id.tx_trader_id);
        traderIdText.setOnClickListener(this);
        // typeNames and showNames are filled after the views exist and before any picker can open.
        typeNames.add(getString(R.string.app_int));
        typeNames.add(getString(R.string.app_out));
        showNames.add(getString(R.string.show_on));
        showNames.add(getString(R.string.show_off));
        // Edit prefill: tag "station" shows the app-link row, and any other non-empty tag shows
        // the web row. Status "0" displays the off label, and any other non-empty status displays
        // the on label.
        if (isEdit) {
            //编辑过来
            adId = adBean.getId();
            picUrl = adBean.getPic1();
            ImageLoader.loadImageWithLoading(activity, picUrl, iconImage);
            titleEdit.setText(adBean.getTxt1());
            String typeName;
            tag = adBean.getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (tag.equals("station")) {
                    typeName = getString(R.string.app_int);
                    typeText.setText(typeName);
                    appUrlLayout.setVisibility(View.VISIBLE);
                    webUrlLayout.setVisibility(View.GONE);
                } else {
                    typeName = getString(R.string.app_out);
                    typeText.setText(typeName);
                    appUrlLayout.setVisibility(View.GONE);
                    webUrlLayout.setVisibility(View.VISIBLE);
                }
            }
            status = adBean.getStatus();
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("0")) {
                    showStatusText.setText(getString(R.string.show_off));
                } else {
                    showStatusText.setText(getString(R.string.show_on));
                }
            }
        }
        // Called last, so the edit-mode category label is restored only after the server returns
        // the category tree.
        loadStationCategories();
    }


    /**
     * Posts agent/stationcate and, on code 200, parses the reply with gson into Ad_Cate_Bean. For
     * each top-level category it appends the name and value, and adds subcategories to the list
     * whose category name matches. A non-200 code or a JSON error leaves the lists empty, so the
     * pickers later show the per_code_meua_no toast. The loading dialog is dismissed on both the
     * success and the failure path.
     */
    private void loadStationCategories() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("agent", "stationcate", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Ad_Cate_Bean cateBean = gson.fromJson(response, Ad_Cate_Bean.class);
                        List<Ad_Cate_Bean.DataBean> dataList = cateBean.getData();
                        if (dataList != null && dataList.size() > 0) {
                            for (Ad_Cate_Bean.DataBean bean : dataList) {
                                String categoryName = bean.getText();
                                categoryNames.add(categoryName);
                                categoryValues.add(bean.getValue());
                                List<Ad_Cate_Bean.DataBean.SonBean> sonList = bean.getSon();
                                if (sonList != null && sonList.size() > 0) {
                                    //淘宝
                                    if (!TextUtils.isEmpty(categoryName) && categoryName.equals(getString(R.string.app_tb))) {
                                        for (Ad_Cate_Bean.DataBean.SonBean sonBean : sonList) {
                                            tbNames.add(sonBean.getText());
                                            tbValues.add(sonBean.getValue());
                                        }
                                    }
                                    //京东
                                    if (!TextUtils.isEmpty(categoryName) && categoryName.equals(getString(R.string.app_jd))) {
                                        for (Ad_Cate_Bean.DataBean.SonBean sonBean : sonList) {
                                            jdNames.add(sonBean.getText());
                                            jdValues.add(sonBean.getValue());
                                        }
                                    }
                                    //拼多多
                                    if (!TextUtils.isEmpty(categoryName) && categoryName.equals(getString(R.string.app_pdd))) {
                                        for (Ad_Cate_Bean.DataBean.SonBean sonBean : sonList) {
                                            pddNames.add(sonBean.getText());
                                            pddValues.add(sonBean.getValue());
                                        }
                                    }
                                    //唯品会
                                    if (!TextUtils.isEmpty(categoryName) && categoryName.equals(getString(R.string.app_vip))) {
                                        for (Ad_Cate_Bean.DataBean.SonBean sonBean : sonList) {
                                            vipNames.add(sonBean.getText());
                                            vipValues.add(sonBean.getValue());
                                        }
                                    }
                                }
                                // This runs inside the loop, once per category. pageUrl is
                                // reloaded from the bean each time, and the exact-match lookup
                                // below succeeds only once the matching category has been
                                // appended. For example, if the bean's link equals the value of
                                // the third category, the label becomes that category's name from
                                // the third pass on.
                                if (isEdit) {
                                    pageUrl = adBean.getPic1_url();
                                    if (!TextUtils.isEmpty(pageUrl)) {
                                        // A substring match on the path fragment picks one of the
                                        // four labels; an exact match in categoryValues below then
                                        // overrides it with the real category name.
                                        if (pageUrl.contains("cat/tb/")) {
                                            categoryText.setText(getString(R.string.app_tb));
                                        } else if (pageUrl.contains("cat/jd/")) {
                                            categoryText.setText(getString(R.string.app_jd));
                                        } else if (pageUrl.contains("cat/pdd/")) {
                                            categoryText.setText(getString(R.string.app_pdd));
                                        } else if (pageUrl.contains("cat/vip/")) {
                                            categoryText.setText(getString(R.string.app_vip));
                                        }
                                        if (categoryValues.contains(pageUrl)) {
                                            try {
                                                int index = categoryValues.indexOf(pageUrl);
                                                String name = categoryNames.get(index);
                                                categoryText.setText(name);
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                //请求地址失败
                dismissLoadingDialog();
                showToast("请求地址失败");
            }
        });
    }

    /**
     * Each picker case sets pickerType before showPicker, because refreshSelection uses pickerType
     * to decide which field the chosen text belongs to.
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                //返回
                finish();
                break;
            case R.id.lin_title:
                pickerType = 5;
                showPicker(nameList);
                break;
            case R.id.icon:
                //logo展示
                showImageSourceDialog();
                break;
            case R.id.rel_type:
                //广告类型选择
                pickerType = 1;
                showPicker(typeNames);
                break;
            case R.id.rel_app_url:
                //app类型选择
                pickerType = 2;
                showPicker(categoryNames);
                break;
            case R.id.rel_app_son_url:
                //app类型二级选择
                pickerType = 3;
                // The sub-list is chosen by the current category label. Any non-empty label other
                // than the tb, jd and vip strings falls through to the pdd list, and an empty
                // label opens nothing.
                String category = categoryText.getText().toString();
                if (!TextUtils.isEmpty(category)) {
                    if (category.equals(getString(R.string.app_tb))) {
                        showPicker(tbNames);
                    } else if (category.equals(getString(R.string.app_jd))) {
                        showPicker(jdNames);
                    } else if (category.equals(getString(R.string.app_vip))) {
                        showPicker(vipNames);
                    } else {
                        showPicker(pddNames);
                    }
                }
                break;
            case R.id.rel_show:
                //滚动显示设置
                pickerType = 4;
                showPicker(showNames);
                break;
            // Validation runs in order: title, position, the link for the current tag, goods id,
            // trader id, then the logo. The first failure shows a toast and stops the submit.
            case R.id.tx_add:
                //新建广告
                title = titleEdit.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    showToast(getString(R.string.emty_no));
                    return;
                }
                if (TextUtils.isEmpty(position)) {
                    showToast(getString(R.string.pic_po_no));
                    return;
                }
                // For "station" the link must already come from a picker or the edit prefill. Any
                // other tag takes the link from the web field instead, overwriting pageUrl.
                if (tag.equals("station")) {
                    //app地址判断
                    if (TextUtils.isEmpty(pageUrl)) {
                        showToast(getString(R.string.pic_url_no));
                        return;
                    }
                } else {
                    //网页地址判断
                    pageUrl = webUrlEdit.getText().toString();
                    if (TextUtils.isEmpty(pageUrl)) {
                        showToast(getString(R.string.pic_url_web));
                        return;
                    }
                }
                //需要填入商品id
                if (goodsIdRequired) {
                    String gid = goodsIdEdit.getText().toString();
                    if (TextUtils.isEmpty(gid)) {
                        showToast("请输入商品id");
                        return;
                    }
                    // The link is rebuilt from the template each time, with every "gid" replaced.
                    // For example, a template ending in "/gid" with id 88 becomes one ending in
                    // "/88", and resubmitting with id 90 gives "/90" rather than keeping 88.
                    if (goodsIdUrl.contains("/gid")) {
                        pageUrl = goodsIdUrl.replace("gid", gid);
                    }
                }
                if (traderIdRequired) {
                    String tid = traderIdText.getText().toString();
                    if (TextUtils.isEmpty(tid)) {
                        showToast("请输入商家id");
                        return;
                    }
                    // The same substitution for the trader: every "phone" in the template, with
                    // any goods id already filled in, is replaced by the chosen id.
                    if (traderUrl.contains("/phone")) {
                        pageUrl = (goodsIdRequired ? pageUrl : traderUrl).replace("phone", tid);
                    }
                }
                // An edit with no new logo sends the existing picUrl directly. A new advertisement
                // must have a logo, which uploadImage sends first before it calls add or update.
                if (isEdit) {
                    if (!TextUtils.isEmpty(logoUrl)) {
                        uploadImage();
                    } else {
                        updateAdvertisement(picUrl);
                    }
                } else {
                    if (!TextUtils.isEmpty(logoUrl)) {
                        uploadImage();
                    } else {
                        //缺少图片
                        showToast(getString(R.string.pic_no));
                    }
                }
                break;
            // Only when user_type is "2" does tapping the trader label open the trader list. For
            // other users the label keeps the phone set in refreshSelection.
            case R.id.tx_trader_id:
                //商家id
                if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("2")) {
                    Intent traderIntent = new Intent(activity, SJ_Manager_Activity.class).
                            putExtra("isTrader_sel", true);
                    startActivityForResult(traderIntent, 101);
                }
                break;
        }
    }

    /**
     * 显示选择器
     *
     * @param list 选择器中显示的数据
     */
    private void showPicker(List<String> list) {
        // The picker works on tempList, a copy of the list. The listener uses options1, the
        // first-column index, on that copy, so later changes to the source list do not shift the
        // selection. An empty or null list only shows a toast, although pickerType has already
        // been changed.
        toggleSoftInput(webUrlEdit, true);
        if (list == null || list.size() == 0) {
            showToast(getString(R.string.per_code_meua_no));
            return;
        }
        final List<String> tempList = new ArrayList<>();
        tempList.addAll(list);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                selectedValue = tempList.get(options1);
                refreshSelection();
            }
        }).setTitleText(getString(R.string.sel_meua)).a(Color.WHITE).e(Color.BLACK)
                .f(Color.BLACK).d(20)
                .b(16).c(16).a(false).build();
        pvOptions.setPicker(tempList);
        pvOptions.show();
    }

    /**
     * 刷新选择器选择后的样式
     */
    private void refreshSelection() {
        // Dispatches on pickerType: 1 sets tag and the row visibility, 2 sets the category link
        // and the goods and trader requirements, 3 sets the subcategory link, 4 sets status, and 5
        // sets position.
        if (pickerType == 1) {
            //广告类型选择
            typeText.setText(selectedValue);
            if (!TextUtils.isEmpty(selectedValue)) {
                if (selectedValue.equals(getString(R.string.app_int))) {
                    appUrlLayout.setVisibility(View.VISIBLE);
                    webUrlLayout.setVisibility(View.GONE);
                    tag = "station";
                } else {
                    appUrlLayout.setVisibility(View.GONE);
                    webUrlLayout.setVisibility(View.VISIBLE);
                    tag = "url";
                }
            }
        } else if (pickerType == 2) {
            //app类型
            categoryText.setText(selectedValue);
            if (!TextUtils.isEmpty(selectedValue)) {
                if (selectedValue.equals(getString(R.string.app_tb))) {
                    //淘宝，判断淘宝二级
                    if (tbNames.size() > 0) {
                        sonUrlLayout.setVisibility(View.VISIBLE);
                        sonCategoryText.setText("");
                        pageUrl = "";
                    } else {
                        sonUrlLayout.setVisibility(View.GONE);
                    }
                } else if (selectedValue.equals(getString(R.string.app_jd))) {
                    //京东
                    if (jdNames.size() > 0) {
                        sonUrlLayout.setVisibility(View.VISIBLE);
                        sonCategoryText.setText("");
                        pageUrl = "";
                    } else {
                        sonUrlLayout.setVisibility(View.GONE);
                    }
                } else if (selectedValue.equals(getString(R.string.app_pdd))) {
                    //拼多多
                    if (pddNames.size() > 0) {
                        sonUrlLayout.setVisibility(View.VISIBLE);
                        sonCategoryText.setText("");
                        pageUrl = "";
                    } else {
                        sonUrlLayout.setVisibility(View.GONE);
                    }
                } else if (selectedValue.equals(getString(R.string.app_vip))) {
                    //唯品会
                    if (vipNames.size() > 0) {
                        sonUrlLayout.setVisibility(View.VISIBLE);
                        sonCategoryText.setText("");
                        pageUrl = "";
                    } else {
                        sonUrlLayout.setVisibility(View.GONE);
                    }
                } else {
                    sonUrlLayout.setVisibility(View.GONE);
                }
                try {
                    // indexOf returns -1 for an unknown name, so get throws and the catch leaves
                    // pageUrl empty. With duplicate names, the first index wins.
                    int index = categoryNames.indexOf(selectedValue);
                    pageUrl = categoryValues.get(index);
                    if (!TextUtils.isEmpty(pageUrl)) {
                        // For example, a value containing "/phone" picked by a user whose
                        // user_type is "2" opens the trader list at once (request 101). For any
                        // other user_type, the user's own phone becomes the trader id. An empty
                        // link leaves both flags as they were.
                        if (pageUrl.contains("/gid")) {
                            goodsIdRequired = true;
                            goodsIdUrl = pageUrl;
                            goodsIdLayout.setVisibility(View.VISIBLE);
                        } else {
                            goodsIdRequired = false;
                            goodsIdLayout.setVisibility(View.GONE);
                        }
                        if (pageUrl.contains("/phone")) {
                            traderIdRequired = true;
                            traderUrl = pageUrl;
                            traderIdLayout.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(userConfig.user_type) && userConfig.user_type.equals("2")) {
                                Intent traderIntent = new Intent(activity, SJ_Manager_Activity.class).
                                        putExtra("isTrader_sel", true);
                                startActivityForResult(traderIntent, 101);
                            } else {
                                traderIdText.setText(userConfig.phone);
                            }
                        } else {
                            traderIdRequired = false;
                            traderIdLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    pageUrl = "";
                }
            }
        } else if (pickerType == 3) {
            //app二级分类
            sonCategoryText.setText(selectedValue);
            if (!TextUtils.isEmpty(selectedValue)) {
                String category = categoryText.getText().toString();
                if (!TextUtils.isEmpty(category)) {
                    if (category.equals(getString(R.string.app_tb))) {
                        //淘宝
                        try {
                            int index = tbNames.indexOf(selectedValue);
                            pageUrl = tbValues.get(index);
                        } catch (Exception e) {
                            pageUrl = "";
                        }
                    } else if (category.equals(getString(R.string.app_jd))) {
                        //京东
                        try {
                            int index = jdNames.indexOf(selectedValue);
                            pageUrl = jdValues.get(index);
                        } catch (Exception e) {
                            pageUrl = "";
                        }
                    } else if (category.equals(getString(R.string.app_pdd))) {
                        //拼多多
                        try {
                            int index = pddNames.indexOf(selectedValue);
                            pageUrl = pddValues.get(index);
                        } catch (Exception e) {
                            pageUrl = "";
                        }
                    } else if (category.equals(getString(R.string.app_vip))) {
                        //唯品会
                        try {
                            int index = vipNames.indexOf(selectedValue);
                            pageUrl = vipValues.get(index);
                        } catch (Exception e) {
                            pageUrl = "";
                        }
                    }
                }
            }
        } else if (pickerType == 4) {
            //显示设置
            showStatusText.setText(selectedValue);
            if (!TextUtils.isEmpty(selectedValue)) {
                if (selectedValue.equals(getString(R.string.show_on))) {
                    // Only the exact on-label text maps to "1"; any other non-empty text maps to
                    // "0".
                    status = "1";
                } else {
                    status = "0";
                }
            }
        } else if (pickerType == 5) {
            //广告位置
            titleText.setText(selectedValue);
            try {
                // An unknown slot name makes the lookup throw, and the catch empties position, so
                // the next submit stops at the position check.
                int index = nameList.indexOf(selectedValue);
                position = positionList.get(index);
            } catch (Exception e) {
                position = "";
            }
        }
    }

    private void showImageSourceDialog() {
        //弹窗选择相机和相册
        MenuDialogUtils.showMenuDialog(activity, "",
                getResources().getStringArray(R.array.camer_item),
                null, new MenuDialogUtils.MenuItemCallback() {
                    @Override
                    public void onItemSelected(int position) {
                        // Item 0 of R.array.camer_item opens the album and item 1 opens the
                        // camera, so the array order must match these cases.
                        switch (position) {
                            case 0:
                                // 调用相册
                                openAlbum();
                                break;
                            case 1:
                                // 调用相机
                                openCamera();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 调用相册的动作
     */
    protected void openAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 3 routes the result to handleImageResult as an album pick.
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调用相机的动作
     */
    protected void openCamera() {
        try {
            // 指定拍照后照片存储的路径
            photoPath = FileUtils.createImageFile(activity);
            File file = new File(photoPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.
                        getUriForFile(activity,
                                getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 camera, 3 album, 101 trader list, 102 cropper. Results other than
        // RESULT_OK are ignored, and super is called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 3:    //相册
                    handleImageResult(requestCode == 3, data);
                    break;
                case 101:  //选择商家后的回调
                    String traderPhone = data.getStringExtra("sj_phone");
                    traderIdText.setText(traderPhone);
                    break;
                case 102:  //截取后的logo回调
                    logoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) {
                        // The cropped local file is shown through Picasso, resized to 500 by 300
                        // with center crop in RGB_565 to cut bitmap memory. The upload uses the
                        // file itself, not this preview.
                        Picasso.with(activity).load("file://" + logoUrl).resize(500, 300).centerCrop().config(Bitmap.Config.RGB_565).into(iconImage);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 统一处理拍照或者相册选择的结果
     *
     * @param fromAlbum 是否是相册回调
     * @param data      拍照或者打开的相册的数据
     */
    private void handleImageResult(boolean fromAlbum, Intent data) {
        // Album results always go through the URI. A camera result that carries a data URI is
        // treated the same way, and otherwise the file written at photoPath is compressed and sent
        // to the cropper.
        if (fromAlbum) {
            handleImageUri(data);
        } else {
            if (data != null && data.getData() != null) {
                handleImageUri(data);
            } else {
                if (!TextUtils.isEmpty(photoPath)) {
                    String uriPath = FileUtils.compressImage(photoPath, activity);
                    startActivityForResult(new Intent(activity,
                            New_Cropper_Activity.class).putExtra("img_url", uriPath), 102);
                }
            }
        }
    }

    /**
     * 具体的处理图片uri
     *
     * @param data 图片数据或者路径
     */
    private void handleImageUri(Intent data) {
        Uri uri = data.getData();
        // A URI with an authority is a content URI, so its file path is read from the DATA column.
        // A URI without one has its path used directly. Either way the path is compressed and sent
        // to the cropper with request 102, and an empty path ends the flow silently.
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                return;
            }
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A cursor with no rows or no DATA column yields null here, so nothing is sent to the
            // cropper.
            String imgPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (!TextUtils.isEmpty(imgPath)) {
                String uriPath = FileUtils.compressImage(imgPath, activity);
                startActivityForResult(new Intent(activity,
                        New_Cropper_Activity.class).putExtra("img_url", uriPath), 102);
            }
        } else {
            // 图片的路径
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                String uriPath = FileUtils.compressImage(path, activity);
                startActivityForResult(new Intent(activity,
                        New_Cropper_Activity.class).putExtra("img_url", uriPath), 102);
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
     * 上传图片
     */
    private void uploadImage() {
        // Sends a multipart POST to baseUrl plus "upload/up" with the logo under the form field
        // "file". The request is signed with DesEncryptor over "upload,up," followed by
        // Configure.sign_key. The server msg is toasted for every reply, but only code 200 with a
        // non-empty data.filename continues to updateAdvertisement or addAdvertisement, using that
        // server filename as the picture.
        if (TextUtils.isEmpty(logoUrl)) {
            showToast(getString(R.string.pic_no));
            return;
        }
        showLoadingDialog(activity, getString(R.string.loading));
        File logoFile = new File(logoUrl);
        if (!logoFile.exists()) {
            //文件不存在
            Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("sign", DesEncryptor.encrypt("upload,up," + Configure.sign_key));
        param.put("type", "2");
        param.put("user_id", userConfig.uid);
        param.put("exchange_gold", "true");
        param.put("mobile_globle_model", "android");
        String logoName = logoFile.getName();
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(AppConfig.baseUrl + "upload/up");
        postFormBuilder.params(param).addFile("file", logoName, logoFile).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleUploadResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("上传失败");
                    }

                    public void handleUploadResponse(String response, int id) {
                        try {
                            dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            showToast(msg);
                            if (code == 200) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                if (jsonObject1 != null) {
                                    if (jsonObject1.has("filename")) {
                                        // This local variable hides the field, so the logoUrl
                                        // field keeps the local file path while the server
                                        // filename is what gets submitted.
                                        String logoUrl = jsonObject1.getString("filename");
                                        if (!TextUtils.isEmpty(logoUrl)) {
                                            if (isEdit) {
                                                updateAdvertisement(logoUrl);
                                            } else {
                                                addAdvertisement(logoUrl);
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
     * 新建广告
     *
     * @param imgUrl 上传后的logo图片地址
     */
    private void addAdvertisement(String imgUrl) {
        // The create request sends position from the slot picker, while the edit request sends id
        // instead of position.
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> param = new HashMap<>();
        param.put("title", title);
        param.put("pic", imgUrl);
        param.put("picurl", pageUrl);
        param.put("position", position);
        param.put("status", status);
        param.put("tag", tag);
        param.put("apuiser_type", isDlType ? "2" : "3");
        ApiClient.postWithParams("agent", "addadv", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // Only the server msg is toasted, whatever the code; the screen stays open and the
                // fields keep their values after either outcome.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    showToast(msg);
                } catch (Exception e) {
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                //提交失败
                dismissLoadingDialog();
                showToast("提交失败");
            }
        });
    }

    /**
     * 编辑广告
     *
     * @param imgUrl 上传后的logo图片地址
     */
    private void updateAdvertisement(String imgUrl) {
        // Edit mode relies on adId being copied from the bean in initViews; without it the edit
        // request is never sent and no toast is shown.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> param = new HashMap<>();
        param.put("id", adId);
        param.put("title", title);
        param.put("pic", imgUrl);
        param.put("picurl", pageUrl);
        param.put("status", status);
        param.put("tag", tag);
        param.put("apuiser_type", isDlType ? "2" : "3");
        ApiClient.postWithParams("agent", "editadv", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    showToast(msg);
                } catch (Exception e) {
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                //提交失败
                dismissLoadingDialog();
                showToast("提交失败");
            }
        });
    }
}
