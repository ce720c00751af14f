package com.zennoria.yzjapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;
import com.zennoria.yzjapplication.tools.SuperFileView2;

import java.io.File;

public class File_ShowActivity extends BaseActivity implements View.OnClickListener {

    private SuperFileView2 fileView;
    private File_ShowActivity thisActivity;

    public static void start(Context con, String filePath, String name) {
        Intent intent = new Intent(con, File_ShowActivity.class);
        Bundle bundle = new Bundle();
        // The path goes in as a Serializable extra and initViews reads it with
        // getSerializableExtra plus a String cast, so both sides must keep this pairing.
        bundle.putSerializable("path", filePath);
        bundle.putString("name", name);
        intent.putExtras(bundle);
        con.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        thisActivity = this;
        return R.layout.file_show;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(this);
        fileView = (SuperFileView2) findViewById(R.id.tb_gridview);
        TextView titleText = (TextView)findViewById(R.id.tx_title);
        TextView moreText = (TextView)findViewById(R.id.txt_more);
        moreText.setOnClickListener(this);
        // The view gets its file only through this callback. openFile answers with filePath, so
        // setFilePath must have run before the view calls back.
        fileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView) {
                openFile(mSuperFileView);
            }
        });

        Intent intent = getIntent();
        String pathUrl = (String) intent.getSerializableExtra("path");

        String name = intent.getStringExtra("name");
        if(!TextUtils.isEmpty(name)){
            // The name is wrapped in a batch label: name "3" gives 第3批次. An empty or missing name
            // leaves the layout's title unchanged.
            titleText.setText("第"+name+"批次");
        }


        // When the extra is missing or empty, filePath stays null; the share and delete menu items
        // check for this and do nothing.
        if(!TextUtils.isEmpty(pathUrl)){
            setFilePath(pathUrl);
        }
        fileView.show();



    }

    @Override
    protected void initData() {

    }

    /**
     * Unused here: this screen's clicks are handled in onClick, which the back and more views are
     * wired to.
     */
    @Override
    public void viewClick(View view) {

    }

    private void openFile(SuperFileView2 mSuperFileView2) {
        mSuperFileView2.displayFile(new File(getFilePath()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_more:
                showOptions(this);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileView != null) {
            fileView.onStopDisplay();
        }
    }

    /**
     * The single source of the path for displaying, sharing and deleting. It is set once from the
     * intent and not cleared, even after deleteLocalFile removes the file.
     */
    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private String getFilePath() {
        return filePath;
    }

    public void showOptions(Context context) {
        MenuDialogUtils.showMenuDialog(context,
                "", context.getResources().getStringArray(R.array.card_post),
                null, new MenuDialogUtils.MenuItemCallback() {
                    @Override
                    public void onItemSelected(int position) {
                        // Positions follow the order of R.array.card_post: 0 shares and 1 deletes,
                        // and any other position is ignored.
                        switch (position) {
                            case 0:
                                if(!TextUtils.isEmpty(filePath)){
                                    shareFile();
                                }

                                break;
                            case 1:
                                if(!TextUtils.isEmpty(filePath)){
                                    deleteLocalFile(filePath);
                                }
                                break;
                        }
                    }
                });
    }

    private void shareFile() {
        if(TextUtils.isEmpty(filePath)) return;
        allowFileUris();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
    }

    // Replaces the VM policy with an empty one so file:// URIs can be passed to other apps
    private  static void allowFileUris() {
        if (Build.VERSION.SDK_INT >= 18) {
            final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Each outcome shows its own short toast: deleted, delete failed, or file already gone. The
     * screen stays open and filePath is kept.
     */
    public  void deleteLocalFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if(file.delete()){
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "文件已不存在", Toast.LENGTH_SHORT).show();
        }
    }

}
