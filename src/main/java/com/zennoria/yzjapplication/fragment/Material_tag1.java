/*
 * Shows a paged list of goods materials and handles the buy, copy and share actions raised for its
 * rows. The first load runs when the tab becomes visible with an empty list, and a broadcast
 * receiver later asks for the next page or reloads page 1; each response replaces or extends the
 * shared materials list that the adapter shows. Buy opens a detail screen chosen by the material's
 * mtype. Copying, and sharing a material of mtype "1", first need rs_status "1", which checkAuth
 * can set. Sharing fetches a link, renders one ShareView image per material image in turn through
 * onBitmapReady, and shares the saved files once every image has a file.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.adapter.MaterialAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.GoodsMaterialBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.GoodsMaterialDispatcher;
import com.zennoria.yzjapplication.callback.GoodsMaterialListener;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.PicassoScrollListener;
import com.zennoria.yzjapplication.custom.ShareView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.ImageFileUtils;
import com.zennoria.yzjapplication.tools.QrCodeGenerator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row actions as a GoodsMaterialListener and rendered share images as a
 * ShareView.ShareBitmapListener.
 */
public class Material_tag1 extends BaseLazyFragment implements GoodsMaterialListener, ShareView.ShareBitmapListener {

    private MyList listView;
    private int page = 1;//当前页码索引
    /**
     * Sent as the pageSize request parameter, so each material/index call asks for four items.
     */
    private int pageSize = 4;//列表一页数量
    private boolean loading;
    private MaterialAdapter adapter;
    private UserConfig userConfig;
    private Gson gson;
    /**
     * Page 1 replaces this reference with the response list, while later pages append to whichever
     * list was last handed to the adapter.
     */
    private List<GoodsMaterialBean.DataBeanX.DataBean> materials = new ArrayList<>();
    /**
     * Image URLs for the current share, replaced by the material's own image list in
     * prepareShareImages.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Saved JPEG files of the current share; sharing starts once this list is as long as images.
     */
    private List<File> shareFiles;//分享的图片
    /**
     * Kept as a field because onBitmapReady renders later images with it after requestShareUrl has
     * returned.
     */
    private String shareUrl;//分享链接
    private String materialId;//素材主键Id
    /**
     * Gates both loadMaterials and the receiver, so a hidden tab never requests pages.
     */
    private boolean userVisible;//当前对用户是否可见
    /**
     * Stops registerLoadReceiver from registering twice and lets onDestroy unregister only what
     * was registered.
     */
    private boolean receiverRegistered = false;
    private LoadBrocast loadReceiver;

    /**
     * Parsed once per share from the first goods entry and reused for every image of that share.
     */
    private CommodyList.DataBean goodsBean;//素材中的商品信息
    /**
     * Position in images of the image being rendered; it also becomes part of each saved file
     * name.
     */
    private int imageIndex;//分享图片索引

    @Override
    protected void initRootView(View rootView) {
        listView = rootView.findViewById(R.id.goods_listView);
        adapter = new MaterialAdapter(getActivity(), materials);
        // Registers this fragment with GoodsMaterialDispatcher as its GoodsMaterialListener.
        GoodsMaterialDispatcher.setCallback(this);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setOnScrollListener(new PicassoScrollListener(getActivity()));
        registerLoadReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_tag1_lay;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared before unregistering, so a second onDestroy call does not unregister
        // again.
        if (receiverRegistered) {
            receiverRegistered = false;
            getActivity().unregisterReceiver(loadReceiver);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // userConfig and gson are created here before the first load, because loadMaterials and
        // onBuyClicked use both. Loading starts only while the list is empty, so returning to the tab
        // keeps the loaded pages.
        if (isVisibleToUser) {
            userVisible = true;
            if (materials.size() <= 0) {
                userConfig = UserConfig.instance();
                gson = new Gson();
                page = 1;
                loadMaterials();
            }
        } else {
            userVisible = false;
        }
    }

    //注册广播接收器
    private void registerLoadReceiver() {
        // Without this guard a second initRootView call would register another receiver and load
        // every page twice.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("All_Update");
            filter.addAction("0");
            loadReceiver = new LoadBrocast();
            getActivity().registerReceiver(loadReceiver, filter);
        }
    }

    //刷新更多
    public class LoadBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!userVisible) return;
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("0")) {
                // The page is advanced before the request; onError steps it back, so from page 2 a
                // failed request for page 3 leaves page at 2.
                page++;
                loadMaterials();
            }
            if (!TextUtils.isEmpty(action) && action.equals("All_Update")) {
                page = 1;
                loadMaterials();
            }
        }
    }

    /**
     * Posts material/index with type 1, the current page and pageSize, a DES-signed method name
     * and the user's token; the result lands in onResponse, which decides between replacing and
     * appending by page.
     */
    private void loadMaterials() {
        if (!userVisible) return;
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "material/index")
                .addParams("sign", DesEncryptor.encrypt("material" + "," + "index" + "," + Configure.sign_key))
                .addParams("type", "1")
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("user_id", userConfig.uid)
                .addParams("signkey", Configure.sign_key)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back the increment made by the receiver, while page 1 is never
                        // lowered below 1.
                        if (page > 1) {
                            page--;
                        }
                        showToast("网络异常，请检查重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            if (code == 200) {
                                GoodsMaterialBean bean = gson.fromJson(response, GoodsMaterialBean.class);
                                if (null != bean.getData()) {
                                    List<GoodsMaterialBean.DataBeanX.DataBean> card = bean.getData().getData();
                                    // A null or empty data list changes nothing, so the pages
                                    // already shown stay in place.
                                    if (null != card && card.size() > 0) {
                                        if (null != adapter) {
                                            // Page 1 gives the adapter the new list object through
                                            // setItems; later pages add to that same object, so
                                            // notifyDataSetChanged shows both cases.
                                            if (page == 1) {
                                                materials = card;
                                                adapter.setItems(materials);
                                            } else {
                                                materials.addAll(card);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else if (code == 401) {
                                // Code 401 means the login is no longer accepted, so the user is
                                // sent to log in.
                                navigateToLogin();
                            }
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }
                        // Reset after any response, parsed or not, but not in onError.
                        loading = false;
                    }
                });
    }

    @Override
    public void onBuyClicked(GoodsMaterialBean.DataBeanX.DataBean dataBeanX) {
        if (null != dataBeanX) {
            List<com.google.gson.JsonObject> goods = dataBeanX.getGoods();
            if (null != goods && goods.size() > 0) {
                try {
                    JSONObject object = new JSONObject(goods.get(0).toString());
                    String mtype = dataBeanX.getMtype();
                    if (!TextUtils.isEmpty(mtype)) {
                        if (mtype.equals("1")) {
                            CommodyList.DataBean bean = gson.fromJson(object.toString(), CommodyList.DataBean.class);
                            Intent intent = new Intent(getActivity(), Goods_DetailActivity.class)
                                    .putExtra("goodsBean", bean);
                            startActivity(intent);
                        } else if (mtype.equals("2")) {
                            openJdPddDetail("jd", object);
                        } else {
                            openJdPddDetail("pdd", object);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies fields of a goods JSON object into a JDPDD_Bean.DataBean and opens
     * JDPDD_GoodsDetailActivity with type as "the_code". Any missing required key or wrong value
     * type throws and is swallowed by the catch, so no screen opens.
     */
    private void openJdPddDetail(String type, JSONObject object) {
        try {
            JDPDD_Bean.DataBean jdBean = new JDPDD_Bean.DataBean();
            // getDouble accepts a number or a numeric string and String.valueOf always prints a
            // decimal part, so a value of 20 is stored as "20.0".
            jdBean.setDiscount(String.valueOf(object.getDouble("Quan_price")));
            jdBean.setSales(String.valueOf(object.getInt("Sales")));//销量
            jdBean.setSkuName(object.getString("D_title"));//商品标题

            jdBean.setPicUrl(object.getString("Pic"));//主图地址
            jdBean.setWlPrice_after(String.valueOf(object.getDouble("Price")));//商品实际售价
            jdBean.setCouponList(object.getString("Quan_link"));//领券地址
            jdBean.setWlPrice(String.valueOf(object.getDouble("Org_Price")));//商品原价
            jdBean.setSkuDesc(object.getString("GoodDesc"));//商品描述
            String goodPicUrls = object.getString("GoodPicUrls");
            if (!TextUtils.isEmpty(goodPicUrls)) {
                // The list is set only when the string holds a comma: "a.jpg,b.jpg" gives two
                // URLs, a single URL leaves it unset, and "," alone splits to an empty array,
                // which the length check skips.
                if (goodPicUrls.contains(",")) {
                    String[] split = goodPicUrls.split(",");
                    if (split.length > 0) {
                        jdBean.setGoodPicUrls(Arrays.asList(split));
                    }
                }
            }
            // The cast needs a JSON string; a number here throws ClassCastException, which the
            // outer catch also swallows.
            jdBean.setEndTime((String) object.get("EndTime"));//优惠券获取结束时间
            jdBean.setSkuId(object.getString("GoodID"));//商品编号

            // Cid and the three shop scores are optional and left unset when absent, unlike the
            // keys read without has().
            if (object.has("Cid")) {
                jdBean.setCid(object.getInt("Cid"));//类目id
            }
            jdBean.setShopName(object.getString("ShopName"));//店铺名称
            jdBean.setShopId(object.getString("ShopId"));//店铺编号

            if (object.has("AvgDesc")) {
                jdBean.setAvgDesc((String) object.get("AvgDesc"));//店铺描述评分
            }
            if (object.has("AvgLgst")) {
                jdBean.setAvgLgst((String) object.get("AvgLgst"));//店铺物流评分
            }
            if (object.has("AvgServ")) {
                jdBean.setAvgServ((String) object.get("AvgServ"));//店铺服务评分
            }
            jdBean.setShare_com(String.valueOf(object.getDouble("CommissionShare")));//佣金比例
            startActivity(new Intent(getActivity(), JDPDD_GoodsDetailActivity.class).
                    putExtra("goodsBean", jdBean).
                    putExtra("the_code", type));
        } catch (Exception e) {
        }
    }

    @Override
    public void onShareClicked(GoodsMaterialBean.DataBeanX.DataBean dataBeanX) {
        String mtype = dataBeanX.getMtype();
        if (!TextUtils.isEmpty(mtype)) {
            if (mtype.equals("1")) {
                //淘宝分享
                if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                    if (null != dataBeanX) {
                        materialId = dataBeanX.getId();
                        imageIndex = 0;
                        showLoadingDialog(getActivity(), getString(R.string.do_share));
                        requestShareUrl(dataBeanX.getId(), dataBeanX);
                    }
                } else {
                    checkAuth(dataBeanX);
                }
            } else {
                //拼多多,京东分享
                if (null != dataBeanX) {
                    materialId = dataBeanX.getId();
                    imageIndex = 0;
                    showLoadingDialog(getActivity(), getString(R.string.do_share));
                    requestShareUrl(dataBeanX.getId(), dataBeanX);
                }
            }
        }
    }

    /**
     * Asks account/checkauth whether the user is authorized. Code 200 caches rs_status "1" and
     * continues straight into the share flow, even when reached from onCopyClicked; 401 sends the
     * user to log in, and any other code starts the authorization page through requestTbAuth.
     */
    private void checkAuth(GoodsMaterialBean.DataBeanX.DataBean dataBeanX) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("account", "checkauth", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The check dialog is dismissed first because the share flow then shows its own
                // dialog.
                dismissLoadingDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        userConfig.rs_status = "1";
                        if (null != dataBeanX) {
                            imageIndex = 0;
                            showLoadingDialog(getActivity(), getString(R.string.do_share));
                            requestShareUrl(dataBeanX.getId(), dataBeanX);
                        }
                    } else if (obj.getInt("code") == 401) {
                        userConfig.rs_status = "0";
                        navigateToLogin();
                    } else {
                        userConfig.rs_status = "0";
                        requestTbAuth();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Posts tbk/auth with the user id; a 200 response whose data holds a non-empty URL opens
     * TB_ShouQuanActivity on that URL, while an empty data value shows the server's msg.
     */
    private void requestTbAuth() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        ApiClient.postWithParams("tbk", "auth", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        if (obj.has("data")) {
                            String url = obj.getString("data");
                            if (!TextUtils.isEmpty(url)) {
                                showToast(getString(R.string.tb_power));
                                startActivity(new Intent(getActivity(), TB_ShouQuanActivity.class).putExtra("url", url));
                            } else {
                                showToast(obj.getString("msg"));
                            }
                        }
                    } else if (obj.getInt("code") == 401) {
                        navigateToLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the dialog also closes when the response cannot be parsed.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Encodes shareUrl as a 400-pixel QR bitmap and hands it with the goods and one image URL, the
     * second argument, to a new ShareView that calls back onBitmapReady with the rendered image.
     */
    public void showShareDialog(CommodyList.DataBean bean, String dataBeanX, String shareUrl) {
        if (null == bean) return;
        try {
            Bitmap qrcode = QrCodeGenerator.createQrBitmap(shareUrl, 400);
            ShareView view = new ShareView(getActivity());
            view.setCallBack(this);
            view.setInfo(bean, dataBeanX, qrcode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCopyClicked(String tklStr, TextView tklShow, GoodsMaterialBean.DataBeanX.DataBean dataBeanX) {
        if (null == dataBeanX) return;
        if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
            if (TextUtils.isEmpty(tklStr) || TextUtils.isEmpty(tklStr) || TextUtils.isEmpty(dataBeanX.getId()))
                return;
            String tkl = tklShow.getText().toString();
            if (TextUtils.isEmpty(tkl) || tkl.length() <= tklStr.length()) {
                showToast("查询");
                showLoadingDialog(getActivity(), getString(R.string.loading));
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userConfig.uid);
                params.put("mid", dataBeanX.getId());
                params.put("signkey", Configure.sign_key);
                params.put("mtype", dataBeanX.getMtype());
                ApiClient.postWithParams("material", "share", params, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 200) {
                                JSONObject data = obj.getJSONObject("data");
                                if (data.has("tbpwd")) {
                                    JSONArray array = data.getJSONArray("tbpwd");
                                    if (array.length() > 0) {
                                        // Only the first tbpwd entry is read: tbk_pwd for mtype
                                        // "1", coupon_short_url otherwise. When the key is missing
                                        // dataCodes stays empty, the shown text equals the prefix,
                                        // and the next click asks the server again.
                                        JSONObject one = (JSONObject) array.get(0);
                                        String dataCodes = "";
                                        if (dataBeanX.getMtype().equals("1")) {
                                            if (one.has("tbk_pwd")) {
                                                dataCodes = one.getString("tbk_pwd");
                                            }
                                        } else {
                                            if (one.has("coupon_short_url")) {
                                                dataCodes = one.getString("coupon_short_url");
                                            }
                                        }
                                        tklShow.setText(tklStr + dataCodes);
                                        copyToClipboard(tklShow.getText().toString());
                                    }
                                }
                            } else if (obj.getInt("code") == 401) {
                                navigateToLogin();
                            } else {
                                showToast(obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the JSON is handled, so the dialog closes even when parsing
                        // throws.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("网络异常，请检查重试...");
                    }
                });
            } else {
                copyToClipboard(tkl);
            }
        } else {
            checkAuth(dataBeanX);
        }
    }

    //请求分享链接
    public void requestShareUrl(String goodId, GoodsMaterialBean.DataBeanX.DataBean dataBeanX) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        params.put("mid", goodId);
        params.put("signkey", Configure.sign_key);
        params.put("mtype", dataBeanX.getMtype());
        ApiClient.postWithParams("material", "share", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        JSONObject data = obj.getJSONObject("data");
                        if (data.has("tbpwd")) {
                            JSONArray array = data.getJSONArray("tbpwd");
                            if (array.length() > 0) {
                                JSONObject one = (JSONObject) array.get(0);
                                if (dataBeanX.getMtype().equals("1")) {
                                    if (one.has("share_url")) {
                                        shareUrl = one.getString("share_url");
                                    }
                                } else {
                                    if (one.has("coupon_short_url")) {
                                        shareUrl = one.getString("coupon_short_url");
                                    }
                                }
                                if (!TextUtils.isEmpty(shareUrl)) {
                                    // The count request runs beside image preparation and its
                                    // result is ignored, so sharing never waits on it.
                                    countMaterial();
                                    prepareShareImages(dataBeanX, shareUrl);
                                } else {
                                    showToast(getString(R.string.get_tkl_err));
                                    dismissLoadingDialog();
                                }
                            }
                        }
                    } else {
                        showToast(getString(R.string.get_tkl_err));
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    //素材计数
    private void countMaterial() {
        // materialId is set in onShareClicked. The auth-retry path in checkAuth does not set it, so the
        // id from an earlier share is counted, or nothing if none was shared.
        if (TextUtils.isEmpty(materialId)) return;
        // Posts material/count with the material id; both callbacks are empty, so a failed count
        // is silent.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", materialId);
        ApiClient.postWithParams("material", "count", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }

    //准备分享图片
    private void prepareShareImages(GoodsMaterialBean.DataBeanX.DataBean dataBeanX, String shareUrl) {
        // Takes the material's image list, parses the first goods entry into goodsBean and starts
        // rendering image 0; each later image is started by onBitmapReady. Without any goods entry
        // the dialog is closed and nothing is shared.
        imageIndex = 0;
        images = dataBeanX.getImgs();
        List<com.google.gson.JsonObject> goods = dataBeanX.getGoods();
        if (null == goods || goods.size() <= 0) {
            dismissLoadingDialog();
            return;
        }
        try {
            goodsBean = parseGoods(new JSONObject(goods.get(0).toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        imageIndex = 0;
        // A fresh list per share keeps the completion count in onBitmapReady from counting files
        // of an earlier share.
        shareFiles = new ArrayList<>();
        if (null != goodsBean) {
            if (images.size() > 0) {
                showShareDialog(goodsBean, images.get(imageIndex), shareUrl);
            } else {
                // A material without images falls back to the goods main picture, so exactly one
                // image is rendered and shared.
                images.add(goodsBean.getPic());
                showShareDialog(goodsBean, images.get(imageIndex), shareUrl);
            }
        }
    }

    /**
     * Each value is cast to String, so these keys must hold JSON strings, unlike openJdPddDetail,
     * which reads prices with getDouble; a missing key ends in the JSONException branch and
     * returns null.
     */
    private CommodyList.DataBean parseGoods(JSONObject object) {
        try {
            CommodyList.DataBean bean = new CommodyList.DataBean();
            bean.setPic((String) object.get("Pic"));
            bean.setD_title((String) object.get("D_title"));
            bean.setQuan_price((String) object.get("Quan_price"));
            bean.setOrg_Price((String) object.get("Org_Price"));
            bean.setPrice((String) object.get("Price"));
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (null != bitmap) {
            String file_pic = ImageFileUtils.saveJpegMedium(getActivity(), bitmap, "JPG_SC1" + imageIndex);
            if (!TextUtils.isEmpty(file_pic)) {
                shareFiles.add(new File(file_pic));
            }

            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Comparing counts instead of indexes means sharing starts only when every image has
            // produced a saved file.
            if (shareFiles.size() == images.size()) {
                dismissLoadingDialog();
                AppTools.shareImages(shareFiles, getActivity());
            } else {
                if (imageIndex + 1 < images.size()) {
                    imageIndex++;
                    showShareDialog(goodsBean, images.get(imageIndex), shareUrl);
                }
            }
        }
    }
}
