/*
 * Shows a paged list of coupon materials (request type "2") and turns a chosen material into a
 * batch of share images. Becoming visible with an empty list loads page 1. While visible,
 * broadcasts "1" and "All_Update" load the next page or reload from page 1. A share click may go
 * through an authorization check, then fetches one link per goods item and pairs links with goods
 * by index. Each pair becomes a QR image, built one at a time: every ShareView bitmap callback
 * saves a JPEG and starts the next item. All files are shared together once the file count equals
 * the goods count, and page, position, shareUrls, goods and imageFiles carry this state between
 * the asynchronous callbacks.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.adapter.MaterialTag2Adapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.CouponMaterialBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.CouponMaterialDispatcher;
import com.zennoria.yzjapplication.callback.CouponMaterialListener;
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
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Material_tag2 extends BaseLazyFragment implements CouponMaterialListener , ShareView.ShareBitmapListener{
    private MyList listView;
    private MaterialTag2Adapter adapter;

    private UserConfig userConfig;
    private boolean isLoading;// 正在加载中...
    private LoadBrocast receiver;
    /**
     * One-based page sent to the server. A "1" broadcast increments it, "All_Update" resets it to
     * 1, and a network error steps it back by one.
     */
    private int page = 1;
    /**
     * Number of materials requested per page.
     */
    private int pageSize = 4;
    /**
     * Mirrors the latest setUserVisibleHint value; loadMaterials and the receiver do nothing while
     * it is false.
     */
    private boolean userVisible;
    private Gson gson;
    /**
     * Replaced by the parsed page-1 list, which is then handed to the adapter; later pages are
     * appended with addAll.
     */
    private List<CouponMaterialBean.DataBeanX.DataBean> materials = new ArrayList<>();
    /**
     * Links for the current share in response order; index i belongs to goods item i.
     */
    private List<String> shareUrls = new ArrayList<>();
    /**
     * Goods of the material being shared; its size is the number of images to build before
     * sharing.
     */
    private List<CommodyList.DataBean> goods = new ArrayList<>();
    /**
     * JPEG files saved so far for the current share; startShare creates a new list for each share.
     */
    private List<File> imageFiles;
    /**
     * Index of the goods item whose image is being built; it is also the suffix of the saved file
     * name.
     */
    private int position;
    private String currentUrl ="";
    /**
     * Id reported to material/count once share links arrive.
     */
    private String materialId;
    /**
     * Guards registerLoadReceiver and unregisterLoadReceiver so the receiver is registered at most
     * once and unregistered at most once.
     */
    private boolean receiverRegistered = false;

    @Override protected int getLayoutId() {
        // Material_tag3 uses the same layout.
        return R.layout.material_tag1_lay;
    }

    @Override protected void initRootView(View view) {
        listView = (MyList) view.findViewById(R.id.goods_listView);
        adapter = new MaterialTag2Adapter(getActivity());
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setOnScrollListener(new PicassoScrollListener(getActivity()));
        // Registers this fragment as the receiver of share clicks through CouponMaterialDispatcher, so
        // the most recent fragment to register receives onShareClicked.
        CouponMaterialDispatcher.setCallback(this);
        // Registration happens on each view creation, but the receiverRegistered flag turns repeat
        // calls into no-ops.
        registerLoadReceiver();//注册一个广播
    }

    /**
     * Acts as the lazy-load trigger. userConfig and gson are first assigned here, and only while
     * the list is empty, so they stay null until the tab is first shown. Example: on the first
     * show materials is empty, so page becomes 1 and page 1 is loaded. Later shows with items
     * already loaded do not reload.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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

    private void registerLoadReceiver() {
        if(!receiverRegistered){
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("All_Update");
            filter.addAction("1");
            receiver = new LoadBrocast();
            // The receiver is registered on the activity, so it keeps receiving until onDestroy
            // unregisters it.
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Posts to material/index. The sign parameter is DesEncryptor output over "material,index,"
     * plus the sign key, and the user token goes in a Bearer header. The reply is handled
     * asynchronously in handleResponse.
     */
    private void loadMaterials() {
        if(!userVisible){
            return;
        }
        OkHttpUtils.post().url(AppConfig.baseUrl + "material/index")
                .addParams("sign", DesEncryptor.encrypt("material,index," + Configure.sign_key))
                .addParams("type","2")
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("user_id", userConfig.uid)
                .addParams("signkey", Configure.sign_key)
                .addParams("exchange_gold","true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override public void onResponse(String response, int i) {
                        handleResponse(response, i);
                    }

                    // Rolls back the page advance so the failed page is requested again. Example:
                    // a "1" broadcast raises page from 2 to 3, the request fails, and page returns
                    // to 2, so the next broadcast asks for 3 again. Page 1 never goes below 1.
                    @Override public void onError(Call call, Exception e, int i) {
                        showToast("网络异常，请检查重试...");
                        if (page > 1) {
                            page--;
                        }
                    }

                    // Reads the code with a plain JSONObject first, and parses the full body with
                    // Gson only when the code is 200. A 401 opens the login screen, and other
                    // codes change nothing. Any exception, such as a non-JSON body or a missing
                    // code, shows the network toast.
                    private void handleResponse(String response, int i) {
                        try {
                            JSONObject rsp = new JSONObject(response);
                            int code = rsp.getInt("code");
                            if (code == 200) {
                                CouponMaterialBean bean = gson.fromJson(response, CouponMaterialBean.class);
                                CouponMaterialBean.DataBeanX parentData = bean.getData();
                                if(parentData != null){
                                    List<CouponMaterialBean.DataBeanX.DataBean> commodyLists = parentData.getData();
                                    // An empty page leaves the list as it is, and page is not
                                    // stepped back.
                                    if (commodyLists != null && commodyLists.size() > 0) {
                                        // Page 1 replaces the whole list, so an "All_Update" drops
                                        // earlier pages instead of appending duplicates.
                                        if (page == 1) {
                                            materials = commodyLists;
                                            adapter.setDataList(materials);
                                        } else {
                                            materials.addAll(commodyLists);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            } else if(code == 401){
                                navigateToLogin();
                            }
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }
                        isLoading = false;
                    }
                });
    }

    @Override public void onShareClicked(CouponMaterialBean.DataBeanX.DataBean dataBean) {
        // Cleared first so links from a previous share cannot shift the index pairing with this
        // material's goods.
        shareUrls.clear();
        String mtype = dataBean.getMtype();
        if(TextUtils.isEmpty(mtype)){
            return;
        }
        // Only mtype "1" needs authorization. A cached rs_status of "1" skips the server check,
        // and any other mtype goes straight to fetching links.
        if(mtype.equals("1")){
            if(!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")){//已授权
                if(dataBean != null){
                    materialId = dataBean.getId();
                    position = 0;
                    showLoadingDialog(getActivity(), getString(R.string.do_share));
                    //开始请求
                    fetchShareUrls(dataBean.getId(), dataBean);
                }
            }else{
                checkAuthAndShare(dataBean);
            }
        }else{
            if(dataBean != null){
                materialId = dataBean.getId();
                position = 0;
                showLoadingDialog(getActivity(), getString(R.string.do_share));
                //开始请求
                fetchShareUrls(dataBean.getId(), dataBean);
            }

        }
    }

    /**
     * Asks account/checkauth. A 200 caches rs_status as "1" so later clicks skip this call, then
     * starts fetching links. A 401 resets it and opens login. Any other code resets it and starts
     * authTaobao. A JSONException is only printed.
     */
    private void checkAuthAndShare(final CouponMaterialBean.DataBeanX.DataBean dataBean){
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("account", "checkauth", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                // Closes the checking dialog before a share dialog may be opened in its place.
                dismissLoadingDialog();
                try {
                    JSONObject rsp = new JSONObject(json);
                    if(rsp.getInt("code") == 200){
                        userConfig.rs_status = "1";
                        //开始处理分享逻辑
                        if(dataBean != null){
                            position = 0;
                            showLoadingDialog(getActivity(), getString(R.string.do_share));
                            //开始请求
                            fetchShareUrls(dataBean.getId(), dataBean);
                        }

                    }else if(rsp.getInt("code") == 401){//登录失效
                        userConfig.rs_status = "0";
                        navigateToLogin();
                    }else{
                        userConfig.rs_status = "0";
                        authTaobao();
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
     * Requests an authorization URL from tbk/auth and opens TB_ShouQuanActivity with it as the
     * "url" extra. An empty URL shows the server's msg instead. The dialog is dismissed after
     * parsing whichever branch ran, even after a JSONException.
     */
    private void authTaobao() {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", userConfig.uid);
        ApiClient.postWithParams("tbk", "auth", hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject rsp = new JSONObject(json);
                    if (rsp.getInt("code") == 200) {//获取成功
                        if(rsp.has("data")){
                            String auth_url = rsp.getString("data");
                            if(!TextUtils.isEmpty(auth_url)){
                                showToast(getString(R.string.tb_power));
                                startActivity(new Intent(getActivity(), TB_ShouQuanActivity.class).putExtra("url", auth_url));
                            }else{
                                showToast(rsp.getString("msg"));
                            }
                        }
                    }else if(rsp.getInt("code") == 401){//登录失效
                        navigateToLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
     * Posts to material/share and walks the tbpwd array. mtype "1" takes share_url, with the
     * fallback described below; other types take coupon_short_url. An entry missing the chosen key
     * adds no link. Counting and image building start only when tbpwd has at least one entry.
     */
    public void fetchShareUrls(String mid, final CouponMaterialBean.DataBeanX.DataBean dataBean) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", userConfig.uid);
        hashMap.put("mid", mid);
        hashMap.put("signkey", Configure.sign_key);
        hashMap.put("mtype", dataBean.getMtype());
        ApiClient.postWithParams("material", "share", hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                // Declared outside the loop, so an entry without goods_id reuses the previous
                // entry's id in the fallback link.
                String gid = "";
                try {
                    JSONObject rsp = new JSONObject(json);
                    if (rsp.getInt("code") == 200) {
                        JSONObject data = rsp.getJSONObject("data");
                        if(data.has("tbpwd")){
                            JSONArray tbpwd = data.getJSONArray("tbpwd");
                            if(tbpwd.length() > 0){
                                for (int i = 0; i < tbpwd.length(); i++) {
                                    JSONObject current = (JSONObject)tbpwd.get(i);
                                    if(current.has("goods_id")){
                                        gid = current.getString("goods_id");
                                    }
                                    if(dataBean.getMtype().equals("1")){
                                        if(current.has("share_url")){
                                            String current_url = current.getString("share_url");
                                            if(!TextUtils.isEmpty(current_url)){
                                                shareUrls.add(current_url);
                                            }else{
                                                // Fallback for mtype "1" when share_url is empty. An
                                                // API host such as "x.api.y/" becomes
                                                // "x.h5.y/wap/sharegoods/tb/<gid>". If the URL has
                                                // no "api", no link is added and the indexes shift.
                                                String webBaseUrl = AppConfig.webBaseUrl;
                                                if(webBaseUrl.contains("api")){
                                                    webBaseUrl = webBaseUrl.replace("api", "h5");
                                                    String fallbackShareUrl = webBaseUrl + "wap/sharegoods/tb/"  + gid;
                                                    shareUrls.add(fallbackShareUrl);
                                                }
                                            }
                                        }
                                    }else{
                                        if(current.has("coupon_short_url")){
                                            String current_url = current.getString("coupon_short_url");
                                            if(!TextUtils.isEmpty(current_url)){
                                                shareUrls.add(current_url);
                                            }else{
                                                // The placeholder keeps the list aligned with goods
                                                // when the short URL is empty.
                                                shareUrls.add("http://");
                                            }
                                        }
                                    }
                                }
                                // Reports the share without waiting; the reply is ignored.
                                countMaterial();
                                startShare(dataBean);
                            }
                        }
                    }else{
                        // A non-200 code closes the dialog after the toast.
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

    /**
     * Reports a share of materialId to material/count. Both callbacks are empty, so its result
     * never affects the share, and nothing is sent when materialId is empty.
     */
    private void countMaterial(){
        if(TextUtils.isEmpty(materialId)){
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", materialId);
        ApiClient.postWithParams("material", "count", hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Builds only the first image here; onBitmapReady drives the rest. With no goods the dialog is
     * closed at once.
     */
    private void startShare(CouponMaterialBean.DataBeanX.DataBean dataBean){
        position = 0;
        goods = dataBean.getGoods();
        if (goods != null && goods.size() > 0) {
            imageFiles = new ArrayList<>();
            position = 0;
            if(shareUrls.size() > 0){
                currentUrl = shareUrls.get(position);
                showShareView(goods.get(position), currentUrl);
            }
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Encodes the link as a QR bitmap and hands it, the item and its picture to a new ShareView.
     * The view reports back through onBitmapReady. A WriterException from encoding is only
     * printed, so no callback follows.
     */
    public void showShareView(CommodyList.DataBean current, String share_url) {
        if(current == null){
            return;
        }
        try {
            Bitmap qrBitmap = QrCodeGenerator.createQrBitmap(share_url, 400);
            ShareView shareView = new ShareView(getActivity());
            shareView.setCallBack(this);
            shareView.setInfo(current, current.getPic(), qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the rendered bitmap as "JPG_SC" plus position, so the third item becomes "JPG_SC2". It
     * then recycles the bitmap and either shares or builds the next item. Example with 3 goods and
     * 3 links: saving item 0 gives 1 file, which is not 3, so item 1 follows, then item 2. At 3
     * files the dialog closes and all images are shared.
     */
    @Override public void onBitmapReady(Bitmap bitmap) {
        if(bitmap != null){
            String saveJpegMedium = ImageFileUtils.saveJpegMedium(getActivity(), bitmap, "JPG_SC" + position);
            if(!TextUtils.isEmpty(saveJpegMedium)){
                File file = new File(saveJpegMedium);
                imageFiles.add(file);
            }
            // Recycling comes after the save, because the saved file is all that is used
            // afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            //批量生成
            if(imageFiles.size() == goods.size()){
                dismissLoadingDialog();
                //调用系统分享
                AppTools.shareImages(imageFiles, getActivity());
            }else{
                // Advances to the next item. If there are fewer links than goods, the chain stops
                // and the loading dialog is closed.
                if(position + 1 < goods.size()){
                    position ++;
                    CommodyList.DataBean currentBean = goods.get(position);
                    if(position < shareUrls.size()){
                        currentUrl = shareUrls.get(position);
                        showShareView(currentBean, currentUrl);
                    }else{
                        dismissLoadingDialog();
                    }
                }
            }
        }
    }

    /**
     * "1" requests the next page and "All_Update" reloads from page 1. While the tab is hidden
     * both are ignored, so page does not change.
     */
    public class LoadBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(userVisible){
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals("1")) {
                    page ++;
                    loadMaterials();
                }
                if (!TextUtils.isEmpty(action) && action.equals("All_Update")) {
                    page = 1;
                    loadMaterials();
                }
            }
        }
    }

    /**
     * The flag is cleared before unregistering. The IllegalArgumentException that
     * unregisterReceiver throws for a receiver it does not know is swallowed.
     */
    private void unregisterLoadReceiver(){
        if(receiverRegistered && receiver != null){
            try {
                receiverRegistered = false;
                getActivity().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                //未注册时忽略
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消广播注册
        unregisterLoadReceiver();
    }
}
