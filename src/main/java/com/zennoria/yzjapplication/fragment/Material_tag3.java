/*
 * Shows a paged list of poster materials (request type "3") and shares a chosen poster as one
 * image with a QR code. Loading works like Material_tag2, but the next-page broadcast action is
 * "2". A share click checks the cached rs_status, which can lead to a server check and the
 * authorization screen. It then fetches a single app link from material/appurl using the user's
 * invite code and reports the share to material/count. The first entry of the material's imgs is
 * drawn with that link's QR code in a PosterShareView, and its bitmap callback saves one JPEG and
 * opens the system share at once. Because of this, only that first image is ever used.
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
import com.zennoria.yzjapplication.adapter.MaterialTag3Adapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.PosterMaterialBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.PosterMaterialDispatcher;
import com.zennoria.yzjapplication.callback.PosterMaterialListener;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.PicassoScrollListener;
import com.zennoria.yzjapplication.custom.PosterShareView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Material_tag3 extends BaseLazyFragment implements PosterMaterialListener, PosterShareView.PosterBitmapListener{
    private MyList listView;
    private MaterialTag3Adapter adapter;

    private UserConfig userConfig;
    private LoadBrocast receiver;
    /**
     * One-based page sent to the server. A "2" broadcast increments it, "All_Update" resets it,
     * and a network error steps it back by one.
     */
    private int page = 1;
    private int pageSize = 4;
    /**
     * Mirrors the latest setUserVisibleHint value; loading and broadcasts are ignored while it is
     * false.
     */
    private boolean userVisible;
    private Gson gson;
    /**
     * Replaced by the page-1 list given to the adapter; later pages are appended with addAll.
     */
    private List<PosterMaterialBean.DataBeanX.DataBean> materials = new ArrayList<>();
    /**
     * Holds the one saved poster file; loadImages creates a new list for each share.
     */
    private List<File> imageFiles;
    /**
     * Set to 0 by loadImages and used only as the file name suffix, so the file is named
     * "JPG_SC30".
     */
    private int position;
    /**
     * Id reported to material/count once a link is obtained.
     */
    private String materialId;
    private boolean receiverRegistered = false;

    @Override protected int getLayoutId() {
        // Material_tag2 uses the same layout.
        return R.layout.material_tag1_lay;
    }

    @Override protected void initRootView(View view) {
        listView = (MyList) view.findViewById(R.id.goods_listView);
        adapter = new MaterialTag3Adapter(getActivity());
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setOnScrollListener(new PicassoScrollListener(getActivity()));
        // Registers this fragment as the receiver of share clicks through PosterMaterialDispatcher, so
        // the most recent fragment to register receives onShareClicked.
        PosterMaterialDispatcher.setCallback(this);
        // Registration happens on each view creation, but the receiverRegistered flag makes repeat
        // calls no-ops.
        registerLoadReceiver();//注册一个广播
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            // userConfig and gson are first assigned here, so onShareClicked before the first visible
            // moment would dereference a null userConfig.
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
            filter.addAction("2");
            receiver = new LoadBrocast();
            // The receiver is registered on the activity and stays active until onDestroy.
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Same signed material/index request as Material_tag2, with type "3".
     */
    private void loadMaterials() {
        if(!userVisible){
            return;
        }
        OkHttpUtils.post().url(AppConfig.baseUrl + "material/index")
                .addParams("sign", DesEncryptor.encrypt("material,index," + Configure.sign_key))
                .addParams("type","3")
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

                    // Steps page back so a failed next page is requested again; page 1 stays at 1.
                    @Override public void onError(Call call, Exception e, int i) {
                        if (page > 1) {
                            page--;
                        }
                        showToast("网络异常，请检查重试...");
                    }

                    // Parses the code first and the full body with Gson only on 200. A 401 opens
                    // login, and any exception shows the network toast. An empty page changes
                    // nothing.
                    private void handleResponse(String response, int i) {
                        try {
                            JSONObject rsp = new JSONObject(response);
                            int code = rsp.getInt("code");
                            if (code == 200) {
                                PosterMaterialBean bean = gson.fromJson(response, PosterMaterialBean.class);
                                PosterMaterialBean.DataBeanX parentData = bean.getData();
                                if(parentData != null){
                                    List<PosterMaterialBean.DataBeanX.DataBean> commodyLists = parentData.getData();
                                    if (commodyLists != null && commodyLists.size() > 0) {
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
                    }
                });
    }

    /**
     * Unlike Material_tag2 there is no mtype branch, so every click needs a cached rs_status of
     * "1" or goes through the server check.
     */
    @Override public void onShareClicked(PosterMaterialBean.DataBeanX.DataBean dataBean) {
        if(!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")){//已授权
            if(dataBean != null){
                materialId = dataBean.getId();
                showLoadingDialog(getActivity(), getString(R.string.do_share));
                //开始获取推广链接
                fetchShareLink(dataBean);
            }
        }else{
            checkAuthAndShare(dataBean);
        }

    }

    /**
     * A 200 caches rs_status as "1" and fetches the link. A 401 resets it and opens login. Any
     * other code resets it and starts authorization.
     */
    private void checkAuthAndShare(final PosterMaterialBean.DataBeanX.DataBean dataBean){
        showLoadingDialog(getActivity(), getString(R.string.loading));
        ApiClient.postWithDefaults("account", "checkauth", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                dismissLoadingDialog();
                try {
                    JSONObject rsp = new JSONObject(json);
                    if(rsp.getInt("code") == 200){
                        userConfig.rs_status = "1";
                        //开始处理分享逻辑
                        if(dataBean != null){
                            showLoadingDialog(getActivity(), getString(R.string.do_share));
                            //开始获取推广链接
                            fetchShareLink(dataBean);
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
     * Gets the authorization URL from tbk/auth and opens TB_ShouQuanActivity with it as the "url"
     * extra. An empty URL shows the server's msg, and the dialog is dismissed after any parse
     * outcome.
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
     * The link depends only on the user's invite code and the sign key, not on the material.
     * Counting and image building start only for a non-empty share_url.
     */
    public void fetchShareLink(final PosterMaterialBean.DataBeanX.DataBean dataBean) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("invite", userConfig.invite_code);
        hashMap.put("signkey", Configure.sign_key);
        ApiClient.postWithParams("material", "appurl", hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject rsp = new JSONObject(json);
                    if (rsp.getInt("code") == 200) {
                        JSONObject data = rsp.getJSONObject("data");
                        if(data.has("share_url")){
                            String shareUrl = data.getString("share_url");
                            if(!TextUtils.isEmpty(shareUrl)){
                                countMaterial();
                                loadImages(dataBean, shareUrl);
                            }
                        }
                    }else{
                        // A non-200 code closes the dialog and shows the server's msg.
                        dismissLoadingDialog();
                        showToast(rsp.getString("msg"));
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
     * Reports a share of materialId to material/count. Both callbacks are empty, and nothing is
     * sent when materialId is empty.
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
     * Draws only imgs[0]. A material without images closes the dialog at once.
     */
    private void loadImages(PosterMaterialBean.DataBeanX.DataBean dataBean, final String shareUrl){
        List<String> myImages = dataBean.getImgs();
        if (myImages != null && myImages.size() > 0) {
            imageFiles = new ArrayList<>();
            position = 0;
            showShareImage(myImages.get(0), shareUrl);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Encodes the link as a QR bitmap and hands it with the image URL to a new PosterShareView,
     * which reports back through onBitmapReady. A WriterException is only printed.
     */
    public void showShareImage(String imageUrl, String shareUrl) {
        try {
            Bitmap qrBitmap = QrCodeGenerator.createQrBitmap(shareUrl, 400);
            PosterShareView shareView = new PosterShareView(getActivity());
            shareView.setCallBack(this);
            shareView.setInfo(imageUrl, qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike Material_tag2 nothing is chained, so the single saved file is shared right away. If
     * saving returns an empty path, nothing is shared, but the dialog still closes.
     */
    @Override public void onBitmapReady(Bitmap bitmap) {
        if(bitmap != null){
            final String saveJpegMedium = ImageFileUtils.saveJpegMedium(getActivity(), bitmap, "JPG_SC3" + position);
            if(!TextUtils.isEmpty(saveJpegMedium)){
                File file = new File(saveJpegMedium);
                imageFiles.add(file);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            //生成
            if(imageFiles.size() > 0){
                //调用系统分享
                AppTools.shareImages(imageFiles, getActivity());
            }
            dismissLoadingDialog();
        }
    }

    /**
     * "2" requests the next page and "All_Update" reloads page 1. Both are ignored while the tab
     * is hidden.
     */
    public class LoadBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(userVisible){
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals("2")) {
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
     * Clears the flag first and swallows the IllegalArgumentException that unregisterReceiver
     * throws for a receiver it does not know.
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
