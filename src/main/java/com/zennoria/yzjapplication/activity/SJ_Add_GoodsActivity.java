/*
 * Lets a merchant create a new goods item, or edit one passed in as the serialized "DataBean"
 * extra. The form holds the title, price, description, stock, booking price, category and picture,
 * plus a variable list of specification rows, each with one or more option rows. Spec rows are
 * tracked in parallel maps keyed by an ever-growing tagCount id. Each option button carries three
 * view tags (position, "add"/"cut" mode, spec id) that viewClick reads to route clicks. A chosen
 * picture is compressed and cropped into logoPath; on submit it is uploaded if new, and the
 * returned filename goes to the add or edit product endpoint.
 */
package com.zennoria.yzjapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SJ_Cate_Bean;
import com.zennoria.yzjapplication.bean.SJ_Goods_Bean;
import com.zennoria.yzjapplication.bean.Specs_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Add_GoodsActivity extends BaseActivity {
    /**
     * Held so anonymous listeners and callbacks can pass the activity as a Context, where `this`
     * would mean the callback object.
     */
    private SJ_Add_GoodsActivity activity;
    /**
     * Path of the empty file created before launching the camera; handlePickResult falls back to
     * it when the camera result carries no data URI.
     */
    private String capturePath;
    private ImageView goodsPic;
    private EditText titleEdit;//标题
    private EditText priceEdit;//价格
    private EditText descEdit;//简介
    /**
     * title, price and desc, like total and appoint below, are captured when post is tapped;
     * addGoods and editGoods read them later, after the asynchronous upload.
     */
    private String title;
    private String price;
    private String desc;
    private UserConfig userConfig;

    private String total;
    private String appoint;
    private EditText totalEdit; //库存
    private EditText appointEdit; //预约价格

    private TextView addCateButton; //添加分类

    private LayoutInflater inflater;
    private LinearLayout specContainer;//滚动的layout
    /**
     * Every spec row uses one tagCount key across tagViews, tagImages, tagEdits, tagAddLayouts and
     * optionMaps; deleting a spec removes that key from all five.
     */
    private Map<Integer, View> tagViews;//记录滚动规格的View
    private Map<Integer, ImageView> tagImages;//删除规格按钮View
    private Map<Integer, EditText> tagEdits;//规格名称输入框
    private Map<Integer, LinearLayout> tagAddLayouts;//子属性容器
    /**
     * Spec id -> (option position -> option row layout); after any add or remove, the positions
     * are 0..n-1 with no gaps.
     */
    private Map<Integer, Map> optionMaps;//属性集合
    /**
     * Only ever incremented, so ids of deleted specs are not reused and a stale tag cannot point
     * at a newer row.
     */
    private int tagCount = 0;//tagId

    /**
     * cateNames and cateIds are parallel: index i in one matches index i in the other, as filled
     * by loadCategories.
     */
    private List<String> cateNames = new ArrayList<>(); // 分类名称
    private List<String> cateIds = new ArrayList<>(); // 分类id

    /**
     * Stays null until collectSpecs runs with at least one spec row; while null, the "specs"
     * request parameter is left out.
     */
    private JSONArray specsArray;//规格JSONArray
    private String goodsId;//商品id
    /**
     * Server picture name of the item being edited; editGoods reuses it when no new picture was
     * chosen.
     */
    private String picUrl;//网络图片
    private boolean isEdit;
    private String cateId; // 分类id
    private String cateName;
    private TextView cateView;
    /**
     * Local path returned by the cropper (request 102); a non-empty value means a new picture must
     * be uploaded before saving.
     */
    private String logoPath;

    @Override
    protected int getLayoutId() {
        // activity and userConfig are set here as a side effect of supplying the layout id;
        // initViews and the network callbacks read both.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.sj_add_goods;
    }

    @Override
    protected void initViews() {
        inflater = LayoutInflater.from(activity);
        // The maps must exist before addSpecRow runs below in edit mode.
        tagViews = new HashMap<>();
        tagImages = new HashMap<>();
        tagEdits = new HashMap<>();
        tagAddLayouts = new HashMap<>();
        optionMaps = new HashMap<>();

        getView(R.id.img_back).setOnClickListener(this);
        goodsPic = (ImageView) getView(R.id.goods_pic);
        titleEdit = (EditText) getView(R.id.edit_name);
        priceEdit = (EditText) getView(R.id.edit_price);
        getView(R.id.tx_post).setOnClickListener(this);
        goodsPic.setOnClickListener(this);
        descEdit = (EditText) getView(R.id.edit_desc);
        totalEdit = (EditText) getView(R.id.edit_all);
        appointEdit = (EditText) getView(R.id.edit_price_yy);
        cateView = (TextView) getView(R.id.sj_muea_sel);
        cateView.setOnClickListener(this);
        addCateButton = (TextView) getView(R.id.tx_meua_add);
        addCateButton.setOnClickListener(this);
        getView(R.id.tx_add_tag).setOnClickListener(this);
        specContainer = (LinearLayout) getView(R.id.lin_roll);

        // Edit mode is chosen purely by whether this extra is present; with no extra, the screen
        // adds a new item.
        SJ_Goods_Bean.DataBeanX.DataBean dataBean = (SJ_Goods_Bean.DataBeanX.DataBean) getIntent()
                .getSerializableExtra("DataBean");

        if (dataBean != null) {
            isEdit = true;
            // picUrl is kept apart from the image view so a save without a new picture can resend
            // the existing name.
            picUrl = dataBean.getPic();
            goodsId = dataBean.getId();
            ImageLoader.loadImage(activity, dataBean.getPic(), goodsPic);
            titleEdit.setText(dataBean.getTitle());
            priceEdit.setText(dataBean.getPrice());
            descEdit.setText(dataBean.getDes());
            totalEdit.setText(dataBean.getTotle());
            appointEdit.setText(dataBean.getAppoint());
            cateName = dataBean.getCname();
            cateView.setText(cateName);
            // Prefilled so that saving without opening the picker keeps the item's current
            // category.
            cateId = dataBean.getCid(); // 分类id

            List<Specs_Bean> specs = dataBean.getSpecs();
            if (specs != null && specs.size() > 0) {
                addSpecs(specs); // 添加规格
            }

        } else {
            isEdit = false;
        }

        // Runs in both modes; the picker reports no categories until the response has filled the
        // lists.
        loadCategories();
    }

    private void addSpecs(List<Specs_Bean> specs) {
        for (Specs_Bean bean : specs) {
            // Rows are rebuilt in list order, each taking the next tagCount id.
            addSpecRow(bean);
        }
    }

    // 添加属性规格
    private void addSpecRow(Specs_Bean bean) {
        //创建规格行
        View view = inflater.inflate(R.layout.tag_roll, null);
        // The tag_roll layout already contains the first option row (lin_sub), so only the options
        // after the first one need addOptionRow.
        LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.lin_tag);
        ImageView tagImg = (ImageView) tagLayout.findViewById(R.id.img_tag);
        EditText tagNameEdit = (EditText) tagLayout.findViewById(R.id.edit_tag_name);
        tagNameEdit.setText(bean.getAtt_name());
        LinearLayout tagAddLayout = (LinearLayout) tagLayout.findViewById(R.id.lin_add_tag);
        EditText itemNameEdit = (EditText) tagLayout.findViewById(R.id.edit_sub_name);
        EditText itemPriceEdit = (EditText) tagLayout.findViewById(R.id.edit_sub_price);

        List<Specs_Bean.OptionBean> optionData = bean.getOption();
        if (optionData != null && optionData.size() > 0) {
            // The saved first option fills the row built into the layout; with no options, that
            // row stays empty.
            itemNameEdit.setText(optionData.get(0).getAttr());
            itemPriceEdit.setText(optionData.get(0).getPrice());
        }

        ImageView tagAddImage = (ImageView) tagLayout.findViewById(R.id.img_sub);
        //创建子规格行
        int subItemId = 0;
        TextView itemName = (TextView) tagLayout.findViewById(R.id.sub_name);
        LinearLayout newItemLayout = (LinearLayout) tagLayout.findViewById(R.id.lin_sub);
        // The row is shown first and then registered under the current tagCount in every map.
        specContainer.addView(tagLayout);

        tagViews.put(tagCount, tagLayout);//记录滚动的规格行
        tagImg.setTag(tagCount);
        tagImg.setOnClickListener(this);

        tagImages.put(tagCount, tagImg);//记录删除规格按钮

        tagNameEdit.setTag(tagCount);
        tagEdits.put(tagCount, tagNameEdit);//记录规格名称输入框

        tagAddLayout.setTag(tagCount);
        tagAddLayouts.put(tagCount, tagAddLayout);//记录子规格容器

        // tag_first is the option position (0 for the built-in row), tag_second is the mode that
        // viewClick checks, and tag_three is the owning spec id.
        tagAddImage.setTag(R.id.tag_first, subItemId);//子规格ID
        tagAddImage.setTag(R.id.tag_second, "add");
        tagAddImage.setTag(R.id.tag_three, tagCount);//记录tag的ID
        tagAddImage.setOnClickListener(this);

        Map<Integer, LinearLayout> optionMap = new HashMap<>();
        // Registering the built-in row at position 0 lets collectSpecs read it the same way as
        // added rows.
        optionMap.put(subItemId, newItemLayout);
        optionMaps.put(tagCount, optionMap);

        // The map now holds one row, so the label reads "属性1".
        itemName.setText("属性" + optionMap.size());

        // This is incremented before the loop below; that is harmless because addOptionRow takes
        // the spec id from tagAddImage's tag_three, not from tagCount.
        tagCount++;

        // Example: three saved options put option 0 into the built-in row, and the loop adds
        // options 1 and 2 at positions 1 and 2, labelled 属性2 and 属性3.
        if (optionData != null && optionData.size() >= 2) {
            for (int i = 1; i < optionData.size(); i++) {
                addOptionRow(optionData.get(i), tagAddImage);
            }
        }
    }

    // 添加 属性
    private void addOptionRow(Specs_Bean.OptionBean optionBean, ImageView itemImg) {
        //创建子规格行
        View inflate = inflater.inflate(R.layout.add_tag_item, null);
        // Same bookkeeping as appendOptionRow, except the new row is prefilled with the saved attr
        // and price.
        LinearLayout newItemLayout = (LinearLayout) inflate.findViewById(R.id.lin_sub_tag);
        EditText itemNameEdit = (EditText) newItemLayout.findViewById(R.id.edit_sub_name);
        EditText itemPriceEdit = (EditText) newItemLayout.findViewById(R.id.edit_sub_price);
        itemNameEdit.setText(optionBean.getAttr());
        itemPriceEdit.setText(optionBean.getPrice());

        ImageView itemImage = (ImageView) newItemLayout.findViewById(R.id.img_sub);
        TextView itemName = (TextView) newItemLayout.findViewById(R.id.sub_name);

        // The spec id comes from the spec's first add button; the new row's button gets that id
        // and the "add" mode.
        Integer mainId = (Integer) itemImg.getTag(R.id.tag_three);//对应的规格的ID

        itemImage.setTag(R.id.tag_second, "add");
        itemImage.setTag(R.id.tag_three, mainId);
        itemImage.setOnClickListener(this);

        // Scans for the spec's option map; if the id is missing, the inflated row is never
        // attached or stored.
        for (Object o : optionMaps.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getKey().equals(mainId)) {
                Map<Integer, LinearLayout> itemMap = (Map<Integer, LinearLayout>) entry.getValue();

                for (Object IdItem : itemMap.entrySet()) {
                    Map.Entry layoutItem = (Map.Entry) IdItem;
                    LinearLayout linItem = (LinearLayout) layoutItem.getValue();
                    ImageView imageItem = (ImageView) linItem.findViewById(R.id.img_sub);
                    // Every existing row switches to a remove button, so after this only the
                    // newest row keeps the add button.
                    imageItem.setTag(R.id.tag_second, "cut");
                    imageItem.setImageResource(R.mipmap.tag_cut);
                }

                for (Object o1 : tagAddLayouts.entrySet()) {
                    Map.Entry layoutEntry = (Map.Entry) o1;
                    if (layoutEntry.getKey().equals(mainId)) {
                        LinearLayout addLayout = (LinearLayout) layoutEntry.getValue();
                        addLayout.addView(newItemLayout);
                        break;
                    }
                }
                // The new position equals the size before insertion, which keeps positions
                // contiguous; e.g. with 2 rows it gets position 2 and the label 属性3.
                itemImage.setTag(R.id.tag_first, itemMap.size());
                itemMap.put(itemMap.size(), newItemLayout);
                itemName.setText("属性" + itemMap.size());
                break;
            }
        }
    }

    /**
     * Posts tradercate/list with the merchant's trader_order and appends each category's name and
     * id at the same index. It appends without clearing, so addCategory clears both lists before
     * calling it again.
     */
    private void loadCategories() {

        HashMap<String, String> params = new HashMap<>();
        params.put("order", userConfig.trader_order);
        ApiClient.postWithParams("tradercate", "list", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Only code 200 is parsed; other codes, parse errors and failures leave both
                    // lists as they were.
                    if (jsonObject.getInt("code") == 200) {
                        SJ_Cate_Bean sj_gategory_bean = gson.fromJson(res, SJ_Cate_Bean.class);
                        List<SJ_Cate_Bean.DataBean> dataBeans = sj_gategory_bean.getData();
                        if (dataBeans != null && dataBeans.size() > 0) {

                            for (SJ_Cate_Bean.DataBean dataBean : dataBeans) {
                                cateNames.add(dataBean.getCatename());
                                cateIds.add(dataBean.getId());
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

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            // The plain view tag of a delete button is its spec id; the matching row leaves the
            // container, and its key leaves all five maps, so collectSpecs no longer sees it.
            case R.id.img_tag: // 删除当前滚动的规格
                for (Object o : tagViews.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    if (v.getTag().equals(entry.getKey())) {
                        specContainer.removeView(tagViews.get(v.getTag()));
                        tagViews.remove(v.getTag());
                        tagImages.remove(v.getTag());
                        tagEdits.remove(v.getTag());
                        tagAddLayouts.remove(v.getTag());
                        optionMaps.remove(v.getTag());
                        break;
                    }
                }
                break;
            case R.id.img_sub:
                Integer firstTag = (Integer) v.getTag(R.id.tag_first);
                String secondTag = (String) v.getTag(R.id.tag_second);
                Integer threeTag = (Integer) v.getTag(R.id.tag_three);
                // "add" appends a new option row; any other mode, in practice "cut", removes the
                // row this button belongs to.
                if (!TextUtils.isEmpty(secondTag) && secondTag.equals("add")) {
                    appendOptionRow(v);
                } else {
                    removeOptionRow(v);
                }
                break;

            case R.id.goods_pic: // 图片
                showPhotoChooser();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.sj_muea_sel:
                toggleSoftInput(descEdit, true);
                // The picker opens only once loadCategories has filled the list; otherwise a toast
                // is shown.
                if (cateNames.size() > 0) {
                    showCategoryPicker(cateNames);
                } else {
                    showToast(getString(R.string.per_code_meua_c));
                }
                break;
            case R.id.tx_meua_add:
                showAddCategoryDialog();
                break;
            case R.id.tx_add_tag:
                addSpecTag();
                break;
            case R.id.tx_post:
                toggleSoftInput(titleEdit, true);
                // Field values are copied now because submission may wait for an upload response
                // before addGoods or editGoods reads them.
                title = titleEdit.getText().toString();
                price = priceEdit.getText().toString();
                desc = descEdit.getText().toString();
                total = totalEdit.getText().toString();
                appoint = appointEdit.getText().toString();

                // Checks run in the order title, description, stock, price, and the first empty
                // one stops the submit; the booking price and category are optional.
                if (TextUtils.isEmpty(title)) {
                    showToast("请设置商品标题");
                    return;
                }
                if (TextUtils.isEmpty(desc)) {
                    showToast("请输入商品描述");
                    return;
                }
                if (TextUtils.isEmpty(total)) {
                    showToast("请输入商品库存数");
                    return;
                }
                if (TextUtils.isEmpty(price)) {
                    showToast("请设置商品价格");
                    return;
                }

                // Specs are serialized before branching, so the direct edit path and both upload
                // paths send the same specsArray.
                collectSpecs();
                // An edit with no new picture skips the upload and resends picUrl. A new picture,
                // or any add, goes through uploadAndSubmit, which rejects a missing picture.
                if (isEdit) {
                    if (TextUtils.isEmpty(logoPath)) {
                        if (TextUtils.isEmpty(picUrl)) {
                            showToast(getString(R.string.pic_no));
                        } else {
                            editGoods(picUrl);
                        }
                    } else {
                        uploadAndSubmit();
                    }
                } else {
                    uploadAndSubmit();
                }
            default:
                break;
        }
    }

    /**
     * 获取规格数据
     */
    private void collectSpecs() {
        // Builds one object per spec row, e.g. spec "Size" with options S/0 and L/5 becomes
        // {"att_name":"Size","option":[{"attr":"S","price":"0"},{"attr":"L","price":"5"}]}. The
        // array is rebuilt only when at least one spec row exists.
        if (tagEdits.size() > 0) {
            specsArray = new JSONArray();
            for (Object o : tagEdits.entrySet()) {
                Map.Entry tagEntry = (Map.Entry) o;
                EditText tagNameEdit = (EditText) tagEntry.getValue();

                // jsonObject stays null only if creating it threw; in that case the spec is left
                // out of the array.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("att_name", tagNameEdit.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Integer key = (Integer) tagEntry.getKey();

                for (Object o1 : optionMaps.entrySet()) {
                    Map.Entry entry = (Map.Entry) o1;
                    if (entry.getKey().equals(key)) {
                        Map<Integer, LinearLayout> map = (Map<Integer, LinearLayout>) entry.getValue();
                        Iterator<Map.Entry<Integer, LinearLayout>> iterator = map.entrySet().iterator();
                        JSONArray optionJsonArray = new JSONArray();
                        while (iterator.hasNext()) {
                            LinearLayout layout = iterator.next().getValue();
                            // The built-in row and the added rows use the same ids for their name
                            // and price fields, so both are read alike; the values are sent as raw
                            // text without parsing.
                            TextView nameEdit = (TextView) layout.findViewById(R.id.edit_sub_name);
                            TextView priceEdit = (TextView) layout.findViewById(R.id.edit_sub_price);
                            try {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("attr", nameEdit.getText().toString());
                                jsonObject1.put("price", priceEdit.getText().toString());
                                optionJsonArray.put(jsonObject1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject != null) {
                            try {
                                jsonObject.put("option", optionJsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
                if (jsonObject != null) {
                    specsArray.put(jsonObject);
                }
            }
        }
    }


    /**
     * Removes the option at position tag_first from the spec tag_three and detaches its view. The
     * remaining rows are then renumbered into a new map, so appendOptionRow's size-based positions
     * stay valid.
     */
    private void removeOptionRow(View v) {
        Integer firstTag = (Integer) v.getTag(R.id.tag_first);
        Integer threeTag = (Integer) v.getTag(R.id.tag_three);
        for (Object o : optionMaps.entrySet()) {
            Map.Entry tagEntry = (Map.Entry) o;
            if (tagEntry.getKey().equals(threeTag)) {
                Map<Integer, LinearLayout> map = (Map<Integer, LinearLayout>) tagEntry.getValue();
                Iterator<Map.Entry<Integer, LinearLayout>> iterator = map.entrySet().iterator();
                LinearLayout removeLayout = null;
                while (iterator.hasNext()) {
                    Map.Entry layoutEntry = iterator.next();
                    if (layoutEntry.getKey().equals(firstTag)) {
                        // Only the map entry is taken out here; the view is detached below from
                        // the spec's option container.
                        removeLayout = map.get(firstTag);
                        map.remove(firstTag);
                        break;
                    }
                }
                if (removeLayout != null) {
                    for (Object o1 : tagAddLayouts.entrySet()) {
                        Map.Entry layoutEntry = (Map.Entry) o1;
                        if (layoutEntry.getKey().equals(threeTag)) {
                            LinearLayout linearLayout1 = (LinearLayout) layoutEntry.getValue();
                            linearLayout1.removeView(removeLayout);
                            break;
                        }
                    }
                }

                // 重新编号剩余属性，最后一项显示添加按钮
                Map<Integer, LinearLayout> anotherMap = (Map<Integer, LinearLayout>) tagEntry.getValue();
                // With rows left, they are relabelled in the map's iteration order; e.g. removing
                // position 1 of 0,1,2 leaves two rows that become 0 and 1, labelled 属性1 and 属性2.
                if (anotherMap.size() > 0) {
                    int size = anotherMap.size();
                    int tag = 0;
                    Map<Integer, LinearLayout> newMap = new HashMap<>();
                    for (Object idItem : anotherMap.entrySet()) {
                        Map.Entry layoutItem = (Map.Entry) idItem;
                        LinearLayout linItem = (LinearLayout) layoutItem.getValue();
                        TextView itemName = (TextView) linItem.findViewById(R.id.sub_name);
                        ImageView imageItem = (ImageView) linItem.findViewById(R.id.img_sub);
                        itemName.setText("属性" + (tag + 1));
                        // Only the last renumbered row gets the add icon and mode; every row gets
                        // its new position and the spec id rewritten into its tags.
                        if (tag == size - 1) {
                            imageItem.setTag(R.id.tag_first, tag);
                            imageItem.setTag(R.id.tag_second, "add");
                            imageItem.setTag(R.id.tag_three, threeTag);
                            imageItem.setImageResource(R.mipmap.tag_add);
                        } else {
                            imageItem.setTag(R.id.tag_first, tag);
                            imageItem.setTag(R.id.tag_second, "cut");
                            imageItem.setTag(R.id.tag_three, threeTag);
                            imageItem.setImageResource(R.mipmap.tag_cut);
                        }
                        newMap.put(tag, linItem);
                        tag++;
                    }
                    if (newMap.size() > 0) {
                        // The rebuilt map replaces the old one under the same spec id, so keys
                        // match the new tag_first values.
                        optionMaps.put(threeTag, newMap);
                    }
                    break;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Adds an empty option row to the spec whose add button was clicked; the clicked button itself
     * turns into a remove button in the loop below.
     */
    private void appendOptionRow(View v) {
        View inflate = inflater.inflate(R.layout.add_tag_item, null);
        LinearLayout newItemLayout = (LinearLayout) inflate.findViewById(R.id.lin_sub_tag);
        ImageView itemImage = (ImageView) newItemLayout.findViewById(R.id.img_sub);
        TextView itemName = (TextView) newItemLayout.findViewById(R.id.sub_name);

        Integer mainId = (Integer) v.getTag(R.id.tag_three);//对应的规格的ID

        itemImage.setTag(R.id.tag_second, "add");
        itemImage.setTag(R.id.tag_three, mainId);
        itemImage.setOnClickListener(this);

        for (Object o : optionMaps.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getKey().equals(mainId)) {
                Map<Integer, LinearLayout> itemMap = (Map<Integer, LinearLayout>) entry.getValue();

                for (Object IdItem : itemMap.entrySet()) {
                    Map.Entry layoutItem = (Map.Entry) IdItem;
                    LinearLayout linItem = (LinearLayout) layoutItem.getValue();
                    ImageView imageItem = (ImageView) linItem.findViewById(R.id.img_sub);
                    imageItem.setTag(R.id.tag_second, "cut");
                    imageItem.setImageResource(R.mipmap.tag_cut);
                }

                for (Object o1 : tagAddLayouts.entrySet()) {
                    Map.Entry layoutEntry = (Map.Entry) o1;
                    if (layoutEntry.getKey().equals(mainId)) {
                        LinearLayout addLayout = (LinearLayout) layoutEntry.getValue();
                        addLayout.addView(newItemLayout);
                        break;
                    }
                }
                // Position = size before insertion; e.g. 1 existing row gives position 1 and the
                // label 属性2.
                itemImage.setTag(R.id.tag_first, itemMap.size());
                itemMap.put(itemMap.size(), newItemLayout);
                itemName.setText("属性" + itemMap.size());
                break;
            }
        }
    }

    /**
     * Creates an empty spec row with one empty option at position 0 under the next tagCount id; it
     * mirrors addSpecRow without prefilled text or extra options.
     */
    private void addSpecTag() {
        //创建规格行
        View view = inflater.inflate(R.layout.tag_roll, null);
        LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.lin_tag);
        ImageView tagImg = (ImageView) tagLayout.findViewById(R.id.img_tag);
        EditText tagNameEdit = (EditText) tagLayout.findViewById(R.id.edit_tag_name);
        LinearLayout tagAddLayout = (LinearLayout) tagLayout.findViewById(R.id.lin_add_tag);
        ImageView tagAddImage = (ImageView) tagLayout.findViewById(R.id.img_sub);
        //创建子规格行
        int subItemId = 0;
        TextView itemName = (TextView) tagLayout.findViewById(R.id.sub_name);
        LinearLayout newItemLayout = (LinearLayout) tagLayout.findViewById(R.id.lin_sub);
        specContainer.addView(tagLayout);

        tagViews.put(tagCount, tagLayout);//记录滚动的规格行
        tagImg.setTag(tagCount);
        tagImg.setOnClickListener(this);

        tagImages.put(tagCount, tagImg);//记录删除规格按钮

        tagNameEdit.setTag(tagCount);
        tagEdits.put(tagCount, tagNameEdit);//记录规格名称输入框

        tagAddLayout.setTag(tagCount);
        tagAddLayouts.put(tagCount, tagAddLayout);//记录子规格容器

        tagAddImage.setTag(R.id.tag_first, subItemId);//子规格ID
        tagAddImage.setTag(R.id.tag_second, "add");
        tagAddImage.setTag(R.id.tag_three, tagCount);//记录tag的ID
        tagAddImage.setOnClickListener(this);

        Map<Integer, LinearLayout> optionMap = new HashMap<>();
        optionMap.put(subItemId, newItemLayout);
        optionMaps.put(tagCount, optionMap);

        itemName.setText("属性" + optionMap.size());

        tagCount++;
    }

    private void showCategoryPicker(final List<String> names) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2,
                                  int options3, View v) {
                        // options1 indexes names, which is the cateNames list itself, so the
                        // chosen name is looked up in the parallel cateIds list.
                        String category = names.get(options1);
                        cateName = category;
                        cateView.setText(cateName);
                        if (names.size() > 0) {
                            try {
                                // indexOf returns the first match, so with duplicate names the
                                // first one's id is used; any exception is swallowed and leaves
                                // cateId unchanged.
                                int i = names.indexOf(cateName);
                                cateId = cateIds.get(i);
                            } catch (Exception e) {
                            }
                        }
                    }
                }).setTitleText(getString(R.string.sel_meua))
                .a(Color.WHITE)
                .e(Color.BLACK)
                .f(Color.BLACK)
                .d(20)
                .b(16)
                .c(16)
                .a(false)
                .build();

        pvOptions.setPicker(names);
        pvOptions.show();
    }

    /**
     * Kept in a field so the button listeners can dismiss the dialog; a new one is built on every
     * tap.
     */
    private AlertDialog addCateDialog;

    private void showAddCategoryDialog() {
        RelativeLayout diaView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.recharge_dialog, null);
        addCateDialog = new AlertDialog.Builder(activity).create();
        // The dialog gets a throwaway view before show, and its window content is swapped for the
        // custom layout only after show.
        addCateDialog.setView(new EditText(activity));
        addCateDialog.show();
        addCateDialog.setCanceledOnTouchOutside(false);
        addCateDialog.getWindow().setContentView(diaView);
        final EditText phoneEdit = (EditText) diaView.findViewById(R.id.edit_phone);
        phoneEdit.setHint(getString(R.string.add_meua_cate));
        final TextView sure = (TextView) diaView.findViewById(R.id.shangjia_ok);
        TextView concle = (TextView) diaView.findViewById(R.id.shangjia_cancle);
        TextView tipTv = (TextView) diaView.findViewById(R.id.tx_tip);
        tipTv.setText(getString(R.string.add_meua));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The input is trimmed, so a name of only spaces counts as empty and keeps the
                // dialog open.
                String nameStr = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nameStr)) {
                    Toast.makeText(activity, getString(R.string.add_meua_cate), Toast.LENGTH_SHORT).show();
                    return;
                }
                addCateDialog.dismiss();
                sure.setEnabled(false);
                // The dialog is dismissed before the request starts; a later tap builds a fresh
                // dialog with an enabled button.
                addCategory(nameStr);
            }
        });

        concle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCateDialog.dismiss();
            }
        });
    }

    /**
     * Posts tradercate/add with the new name and trader_order. On code 200 the server's data
     * string is shown, and the categories are reloaded so the picker includes the new one.
     */
    private void addCategory(String nameStr) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("catename", nameStr);
        params.put("order", userConfig.trader_order);

        ApiClient.postWithParams("tradercate", "add", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getInt("code") == 200) {
                        String data = jsonObject.getString("data");
                        showToast(data);
                        // Both lists are cleared together so the reload does not append a second
                        // copy next to the existing entries.
                        cateNames.clear();
                        cateIds.clear();
                        loadCategories();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits after the catch, so the loading dialog also closes when the response cannot
                // be parsed.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    /*选择图片来源的dialog*/
    private void showPhotoChooser() {
        // Menu index 0 opens the album (request 3) and index 1 the camera (request 1); other
        // indices do nothing.
        String[] item = getResources().getStringArray(R.array.camer_item);
        MenuDialogUtils.showMenuDialog(this, "", item, null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int selIndex) {
                switch (selIndex) {
                    case 0:
                        openAlbum();
                        break;
                    case 1:
                        openCamera();
                        break;
                }
            }
        });
    }

    /*相册选图*/
    protected void openAlbum() {
        try {
            Intent intent1 = new Intent(Intent.ACTION_PICK);
            intent1.setType("image/*");
            startActivityForResult(intent1, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /*调用相机拍照*/
    protected void openCamera() {
        try {
            // The file is created first so its URI can be handed to the camera as EXTRA_OUTPUT,
            // and its path is kept in capturePath for the result.
            capturePath = FileUtils.createImageFile(activity);
            File cap = new File(capturePath);
            if (!cap.exists()) {
                try {
                    cap.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent capIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < 24) {
                capIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cap)); // 图片的存放地址
            } else {
                capIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(activity, getResources().
                                        getString(R.string.
                                                app_packe_name_phone) + ".fileprovider",
                                cap));
                capIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(capIntent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancel leaves logoPath and the preview as they
        // were, and super is always called.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: /*相机*/
                    handlePickResult(false, data);
                    break;
                case 3:/*相册*/
                    handlePickResult(true, data);
                    break;
                case 102:
                    // Request 102 is the cropper's reply; its "logo_url" becomes logoPath and is
                    // previewed from the local file at 400x400, center-cropped.
                    logoPath = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoPath)) {
                        Picasso.with(activity).load("file://" + logoPath).
                                resize(400, 400).centerCrop().config(Bitmap.Config.RGB_565).into(goodsPic);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handlePickResult(boolean fromAlbum, Intent data) {

        // Album results always carry a URI. For the camera, a returned URI is used if present;
        // otherwise the file written to capturePath is compressed and sent to the cropper.
        if (fromAlbum) {
            handleImageUri(data);
        } else {
            if (data != null && data.getData() != null) {
                handleImageUri(data);
            } else {
                if (!TextUtils.isEmpty(capturePath)) {
                    String outPath = FileUtils.compressImage(capturePath, activity);
                    // Every path ends at New_Cropper_Activity with request 102, whose result sets
                    // logoPath.
                    startActivityForResult(new Intent(activity, New_Cropper_Activity.class).
                            putExtra("img_url", outPath), 102);
                }
            }
        }
    }

    private void handleImageUri(Intent data) {
        // A URI with an authority is resolved through the content resolver's DATA column; one
        // without is treated as a plain file path.
        Uri uri = data.getData();
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = this.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            // A null or empty cursor ends the pick silently, so no cropper opens and logoPath
            // stays as it was.
            if (null == cursor) {
                return;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            String largePath = cursor.getString(cursor.
                    getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            if (!TextUtils.isEmpty(largePath)) {
                String outPath = FileUtils.compressImage(largePath, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).
                        putExtra("img_url", outPath), 102);
            }
        } else {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                String outPath = FileUtils.compressImage(path, activity);
                startActivityForResult(new Intent(activity, New_Cropper_Activity.class).
                        putExtra("img_url", outPath), 102);
            }
        }
    }

    private void uploadAndSubmit() {
        // Requires a cropped picture; when adding, this is where a missing picture is reported.
        if (TextUtils.isEmpty(logoPath)) {
            showToast(getString(R.string.pic_no));
            return;
        }
        showLoadingDialog(activity, getString(R.string.loading));
        File file = new File(logoPath); // 文件
        if (!file.exists()) { //判断文件是否存在
            Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }

        // params
        Map<String, String> params = new HashMap<>();
        // The sign is DesEncryptor.encrypt of "upload,up,<sign_key>", i.e. module, action and key
        // joined by commas.
        String module = "upload";
        String action = "up";
        String signKey = Configure.sign_key;
        params.put("sign", DesEncryptor.encrypt(module + "," + action + "," + signKey));
        params.put("type", "2");
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");

        String filename = file.getName();
        // Multipart POST to baseUrl + "upload/up" with the image under the form field "file".
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "upload/up")
                .params(params)
                .addFile("file", filename, file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("上传失败");
                    }

                    @Override
                    public void onResponse(String res, int id) {
                        try {
                            // The loading dialog is closed before parsing, and addGoods or
                            // editGoods opens its own. The server's msg is shown whatever the code
                            // is.
                            dismissLoadingDialog();
                            JSONObject jsonObject = new JSONObject(res);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            showToast(msg);
                            // Only code 200 with a non-empty data.filename continues, to editGoods
                            // in edit mode or to addGoods otherwise.
                            if (code == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (dataObject != null) {
                                    if (dataObject.has("filename")) {
                                        String filename = dataObject.getString("filename");
                                        if (!TextUtils.isEmpty(filename)) {
                                            if (isEdit) {
                                                editGoods(filename);
                                            } else {
                                                addGoods(filename);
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

    // 编辑商品
    private void editGoods(String filename) {
        // Without a goods id there is nothing to edit, so the call returns without a message.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("title", title);
        // filename is either the freshly uploaded name or, when no new picture was chosen, picUrl.
        params.put("pic", filename);
        params.put("price", price);
        params.put("des", desc);
        params.put("totle", total);
        // appoint, cid and specs are sent only when present; if left out, the request simply
        // carries no such field.
        if (!TextUtils.isEmpty(appoint)) {
            params.put("appoint", appoint);
        }

        if (!TextUtils.isEmpty(cateId)) {
            params.put("cid", cateId);
        }

        if (specsArray != null) {
            params.put("specs", specsArray.toString());
        }

        ApiClient.postWithParams("trader", "editproduct", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    showToast(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        // On code 200, setResult(2) and finish run 600 ms after the message toast
                        // is shown.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(2);
                                finish();
                            }
                        }, 600);
                    }
                } catch (Exception e) {
                }
                // Reached after the catch, so the dialog closes even when the reply is not valid
                // JSON.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("保存失败");
            }
        });
    }

    // 添加商品
    private void addGoods(String filename) {
        // Same request as editGoods but without an id, posted to trader/addproduct, and the caller
        // does not check goodsId.
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("pic", filename);
        params.put("price", price);
        params.put("des", desc);
        params.put("totle", total);
        if (!TextUtils.isEmpty(appoint)) {
            params.put("appoint", appoint);
        }

        if (!TextUtils.isEmpty(cateId)) {
            params.put("cid", cateId);
        }

        if (specsArray != null) {
            params.put("specs", specsArray.toString());
        }

        ApiClient.postWithParams("trader", "addproduct", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    showToast(jsonObject.getString("msg"));
                    // Success returns result code 2 to the caller after the same 600 ms delay used
                    // by editGoods.
                    if (jsonObject.getInt("code") == 200) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(2);
                                finish();
                            }
                        }, 600);
                    }
                } catch (Exception e) {
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                // A network failure closes the loading dialog and shows the add-failed message;
                // the form stays filled so the user can submit again.
                dismissLoadingDialog();
                showToast("添加失败");
            }
        });
    }
}
