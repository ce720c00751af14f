/*
 * Lists the user's history page by page with pull-to-refresh and load-more, and lets the user send
 * a praise for an entry through PraiseDialog. A post tap opens the dialog for that entry's goods
 * id. A slot tap in the dialog comes back here as onPickImage, which offers gallery or camera.
 * Either result is compressed and sent through New_Cropper_Activity, and the cropped path it
 * returns is handed to the open dialog with addImage. Request codes tie the steps together: 1 for
 * camera, 3 for gallery and 102 for the cropper.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.New_Cropper_Activity;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Txd_History_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Txd_LookList_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListView.OnLoadMoreListener, PraiseDialog.ImageSelectListener, HistoryAdapter.PostClickListener {

    private Txd_LookList_Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private LoadListView loadListView;
    private HistoryAdapter adapter;

    /**
     * Number of the last requested page, starting at 1. Load-more raises it before the request,
     * and a failed or empty reply lowers it again.
     */
    private int page = 1;
    private int pageSize = 20;
    private UserConfig userConfig;
    private boolean refreshing;
    /**
     * After the first page loads, this is the same list object the adapter holds, so later pages
     * added here show up in the adapter.
     */
    private List<Txd_History_Bean.DataBean> dataList = new ArrayList<>();
    private PraiseDialog praiseDialog;
    /**
     * Path of the file the camera is told to write to, kept for when the camera result carries no
     * URI.
     */
    private String imagePath;
    private String logoUrl;

    @Override
    protected int getLayoutId() {
        // activity and userConfig are assigned here, and initViews and loadHistory read them, so
        // both depend on this running first.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.txd_look_lay;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.back_btn)).setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        loadListView = (LoadListView) getView(R.id.load_listview);
        loadListView.setInterface(this);
        adapter = new HistoryAdapter(activity);
        adapter.setListener(this);
        loadListView.setAdapter(adapter);

        loadHistory();
    }

    private void loadHistory() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", userConfig.uid);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        ApiClient.postWithParams("txdgoods", "history", map, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                boolean loaded = false;
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        Txd_History_Bean bean = gson.fromJson(response, Txd_History_Bean.class);
                        List<Txd_History_Bean.DataBean> beans = bean.getData();
                        if (beans != null && beans.size() > 0) {
                            // Page 1 replaces the list and hands the new one to the adapter, while
                            // later pages append to it. An empty first page leaves the old list on
                            // screen.
                            if (page == 1) {
                                dataList = beans;
                                adapter.setItems(dataList);
                            } else {
                                dataList.addAll(beans);
                            }
                            adapter.notifyDataSetChanged();
                            loaded = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A page that brought nothing is stepped back, so the next load-more asks for it again.
                if (!loaded && page > 1) {
                    page--;
                }
                // resetLoading is called on every success path, whether anything loaded or not.
                loadListView.resetLoading();
            }
            @Override
            public void onFailure(Call call, Exception e, int statusCode) {
                loadListView.resetLoading();
                // Same step-back as an empty reply: a failed page 3 sets page to 2, so the next
                // load-more asks for page 3 again.
                if (page > 1) {
                    page--;
                }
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
    public void viewClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            // Without a network, the spinner is stopped and no request is made.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            page = 1;
            loadHistory();
            // The spinner is hidden after a fixed 1.5 seconds rather than when the reply arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and loadHistory lowers it again if that page
        // brings nothing.
        page++;
        loadHistory();
    }

    @Override
    public void onPostClick(int position) {
        try {
            // position comes from the button tag set in HistoryAdapter. An index outside dataList
            // is swallowed by the catch, and no dialog opens.
            Txd_History_Bean.DataBean bean = dataList.get(position);
            if (bean != null) {
                showPraiseDialog(bean.getGoods_id());
            }
        } catch (Exception e) {
        }
    }

    private void showPraiseDialog(String goodsId) {
        // A new dialog is made on each tap and kept in praiseDialog, where the cropper result
        // looks for it.
        praiseDialog = new PraiseDialog(activity, goodsId);
        praiseDialog.setImageSelectListener(this);
        praiseDialog.setCanceledOnTouchOutside(false);
        praiseDialog.show();
    }

    @Override
    public void onPickImage() {
        showPhotoChoice();
    }

    private void showPhotoChoice() {
        MenuDialogUtils.showMenuDialog(activity, "", getResources().getStringArray(R.array.camer_item), null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int index) {
                // Index 0 of the camer_item array opens the gallery and index 1 opens the camera;
                // any other index does nothing.
                switch (index) {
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
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void openCamera() {
        try {
            // The target file is created up front so the camera has a path to write to and the
            // result handler can find it in imagePath.
            imagePath = FileUtils.createImageFile(activity);
            File file = new File(imagePath);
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
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, 1);

        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and super is called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 相机返回
                    handleImageResult(false, data);
                    break;
                case 3: // 相册返回
                    handleImageResult(true, data);
                    break;
                case 102: // 裁剪返回
                    // The cropper returns its output path in logo_url, which reaches the dialog
                    // only while one exists.
                    logoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl) && praiseDialog != null) {
                        praiseDialog.addImage(logoUrl);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleImageResult(boolean isFromGallery, Intent data) {
        if (isFromGallery) {
            handleImageUri(data);
        } else {
            // A camera result with a URI is handled like a gallery pick. Without one, the picture
            // is read from imagePath, which openCamera set.
            if (data != null && data.getData() != null) {
                handleImageUri(data);
            } else if (!TextUtils.isEmpty(imagePath)) {
                // 处理拍照返回的图片
                String imageUrl = FileUtils.compressImage(imagePath, activity);
                Intent intent = new Intent(activity, New_Cropper_Activity.class);
                intent.putExtra("img_url", imageUrl);
                startActivityForResult(intent, 102);
            }
        }
    }

    private void handleImageUri(Intent data) {
        Uri uri = data.getData();
        // A URI with an authority is resolved through the DATA column; one without is taken as a
        // file path through getPath.
        if (!TextUtils.isEmpty(uri.getAuthority())) { // null or empty
            Cursor cursor = getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA },
                    null, null, null);
            if (cursor == null) {
                return;
            }
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // An empty cursor or a missing column gives a null path, and then nothing is sent to
            // the cropper.
            String imagePath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            cursor.close();
            if (!TextUtils.isEmpty(imagePath)) {
                String imageUrl = FileUtils.compressImage(imagePath, activity);
                Intent intent = new Intent(activity, New_Cropper_Activity.class);
                intent.putExtra("img_url", imageUrl);
                startActivityForResult(intent, 102);
            }
        } else {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                String imageUrl = FileUtils.compressImage(path, activity);
                Intent intent = new Intent(activity, New_Cropper_Activity.class);
                intent.putExtra("img_url", imageUrl);
                startActivityForResult(intent, 102);
            }
        }
    }

}
