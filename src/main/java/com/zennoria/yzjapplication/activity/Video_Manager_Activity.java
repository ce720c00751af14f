/*
 * Shows the trader's videos in two tabs of SJ_Video_Frag, with index 0 and 1 titled from
 * video_sh_ing and videosh_yet, and lets the user post a new video. The post button opens a menu:
 * position 0 picks a local video (request 1), position 1 opens Video_Make_Activity.
 * FilePathResolver turns a picked URI into a file path, a confirm dialog asks before upload, and
 * OssUploader stores the file under traderVideo/<phone>[/<trader_order>]/<millis>.mp4. Once
 * progress reports 100.0, that object key is posted to the server as video_url. The loading dialog
 * opened before the upload closes on upload failure, submit failure or submit success.
 */
package com.zennoria.yzjapplication.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.dfqin.grantor.PermissionsUtil;
import com.github.dfqin.grantor.PermissionListener;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.fragment.SJ_Video_Frag;
import com.zennoria.yzjapplication.service.OssUploader;
import com.zennoria.yzjapplication.tools.FilePathResolver;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频管理页
 */
public class Video_Manager_Activity extends BaseActivity {

    private Video_Manager_Activity context;
    private TabLayout tabLayout;
    private Material_PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private Dialog dialog;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        context = this;
        userConfig = UserConfig.instance();
        return R.layout.video_manager_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);

        tabLayout = getView(R.id.tabs_lay);
        viewPager = getView(R.id.view_pager);

        TextView post_video = getView(R.id.post_video);
        post_video.setOnClickListener(this);


        List<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.video_sh_ing));
        tabs.add(getString(R.string.videosh_yet));

        List<Fragment> fragments = new ArrayList<>();
        // Two fragments to match the two titles; the "index" argument tells each SJ_Video_Frag
        // which tab it belongs to.
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index",i);
            SJ_Video_Frag fragment = new SJ_Video_Frag();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // 初始化分页器
        if (pagerAdapter == null) {
            // On a later call the existing adapter keeps the lists it was created with, and only a
            // refresh is requested.
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), tabs, fragments);
            // 为viewPager设置adapter
            viewPager.setAdapter(pagerAdapter);

        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        //申请录音权限
        requestPermission(Manifest.permission.RECORD_AUDIO);
    }


    /**
     * Asks only when the permission is not already held. Both callbacks are empty, so neither a
     * grant nor a denial changes this screen.
     */
    public void requestPermission(String permission) {

        if (!PermissionsUtil.hasPermission(Video_Manager_Activity.this, new String[]{permission})) {

            PermissionsUtil.requestPermission(context, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {

                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                }
            }, new String[]{permission});
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.post_video:
                showVideoSourceMenu();
                break;
        }
    }

    private void showVideoSourceMenu() {

        MenuDialogUtils.showMenuDialog(context, "", getResources().getStringArray(R.array.video_item), null,
                new MenuDialogUtils.MenuItemCallback() {
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0:
                                //上传本地视频
                                pickVideo();
                                break;
                            case 1:
                                navigateTo(Video_Make_Activity.class);
                                break;
                        }
                    }
                });
    }

    /**
     * Request 1 is the code onActivityResult checks; if no picker app exists, the exception is
     * caught and the user sees no message.
     */
    private void pickVideo() {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(intent, 1);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK is handled. A null URI, an empty resolved path or a
        // URISyntaxException ends without a dialog. super.onActivityResult is called in every
        // case.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    Log.i("File_1", "File Uri: " + uri.toString());
                    String path = null;
                    path = FilePathResolver.resolvePath(context,uri);
                    Log.i("File_2", "File Path: " + path);

                    if (!TextUtils.isEmpty(path))
                        showConfirmDialog(context, path);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * message holds the local video path, not display text: it is passed to uploadVideo on OK,
     * while the dialog's title and body come from string resources.
     */
    @Override
    public void showConfirmDialog(Context context, final String message) {

        RelativeLayout mDialogView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.act_dialog, null);

        // The dialog object is created once and reused, but each call inflates a fresh layout and
        // new button listeners bound to the current path.
        if (dialog == null)
            dialog = new AlertDialog.Builder(context, R.style.mdialog).create();

        dialog.show();

        dialog.setCanceledOnTouchOutside(true);

        // The content is set after show(), once the dialog's window exists, so the inflated layout
        // is what the user sees.
        dialog.getWindow().setContentView(mDialogView);

        Button cancel = (Button) mDialogView.findViewById(R.id.dialog_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v2) {
                dialog.dismiss();
            }
        });

        Button ok = (Button) mDialogView.findViewById(R.id.dialog_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // The confirm dialog closes before uploadVideo opens the loading dialog.
                dialog.dismiss();

                //上传视频
                uploadVideo(message);
            }
        });


        TextView text_about = (TextView) mDialogView
                .findViewById(R.id.dialog_text_about);
        TextView text_title = (TextView) mDialogView
                .findViewById(R.id.dialog_text);
        text_title.setText(R.string.title);

        text_about.setText(getString(R.string.post_video_now));
    }

    private void uploadVideo(String videoPath) {
        // The loading dialog opened here stays up until the upload fails or submitVideoUrl gets a
        // response.
        showLoadingDialog(context,getString(R.string.loading));
        OssUploader ossUploader = new OssUploader(context,
                "YOUR_ACCESS_KEY_ID",
                "YOUR_ACCESS_KEY_SECRET",
                "http://oss-cn-shanghai.aliyuncs.com",
                "YOUR_BUCKET_NAME");
        // The client is initialised before upload is called on the same uploader.
        ossUploader.initClient();
        String time = String.valueOf(System.currentTimeMillis());
        // The full millisecond time forms the file name; for example, 1700000000123 gives
        // "1700000000123.mp4".
        String subTime = time;
        //traderVideo目录下按用户手机号（及订单号）建立文件夹存放视频
        String video;
        // With trader_order set, the key is traderVideo/<phone>/<trader_order>/1700000000123.mp4.
        // Without it, the order folder is left out: traderVideo/<phone>/1700000000123.mp4.
        if (!TextUtils.isEmpty(userConfig.trader_order)){
            video="traderVideo/"+userConfig.phone+"/"+userConfig.trader_order+"/"+subTime+".mp4";
        }else {
            video="traderVideo/"+userConfig.phone+"/"+subTime+".mp4";
        }

        String finalVideoPath = video;
        // finalVideoPath is the object key inside the bucket, and videoPath is the local file; the
        // key, not the local path, is what gets sent to the server.
        ossUploader.upload(context, finalVideoPath,videoPath);

        ossUploader.setProgressListener(new OssUploader.ProgressListener() {
            @Override
            public void onProgress(double progress) {

                // The server submit runs only when progress is exactly 100.0; a failed upload
                // goes to onFailure below.
                if (progress==100.0){
                    //上传完成后把视频地址提交到服务器
                    submitVideoUrl(finalVideoPath);

                }
            }

            // Closes the loading dialog and shows the net_error string; there is no retry.
            @Override
            public void onFailure() {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Posts the object key as "video_url" through ApiClient with the "trader" and "viedoup" names.
     * On failure only the loading dialog is closed, with no message.
     */
    private void submitVideoUrl(final String videoPath) {
        Map<String,String> params = new HashMap<>();
        params.put("video_url",videoPath);
        ApiClient.postWithParams("trader","viedoup", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    showToast(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dismiss sits after the try/catch, so the loading dialog also closes when the
                // response is not JSON or has no "msg"; in that case no toast is shown.
                dismissLoadingDialog();
            }
        });
    }
}
