/*
 * Shows a first-launch guide of three full-screen images in a ViewPager, with a row of dots
 * marking the current page. On creation it asks for call log, contacts, storage, camera and coarse
 * location permissions if any are missing, and ignores the result. The start button appears only
 * on the last page. Tapping it marks the first launch as done, saves the user config, opens the
 * main page and closes the guide.
 */
package com.zennoria.yzjapplication.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GuidePageAdapter;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.util.ArrayList;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private GuidePageAdapter pageAdapter;
    private ArrayList<View> pageViews;
    private ImageView[] pointViews;
    private int currentPosition;
    private TextView nextButton;
    /**
     * The number of images decides both the page count and the dot count; the last index decides
     * when the start button shows.
     */
    private int[] guideImages = {R.mipmap.wel_page1, R.mipmap.wel_page2, R.mipmap.wel_page3};
    private Context context;
    private UserConfig userConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_guide);
        context = this;
        initViews();
        initPages();
        // userConfig is used only by onClick, which cannot run before onCreate returns, so setting
        // it last still works.
        userConfig = userConfig.instance();
    }

    /**
     * Creates the page list and hands it to GuidePageAdapter while it is still empty; initPages
     * fills it before the adapter is set on the pager.
     */
    private void initViews(){
        //初始化权限
        requestPermissions(Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);

        pageViews = new ArrayList<>();
        nextButton = (TextView)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        viewPager = (ViewPager)findViewById(R.id.guide_viewpager);
        pageAdapter = new GuidePageAdapter(pageViews);
    }

    /*获取所有权限*/
    public void requestPermissions(String content1, String content2, String content3, String content4, String content5, String content6, String content7,String content8) {
        if (!PermissionsUtil.hasPermission(GuideActivity.this, new String[]{
                content1, content2, content3, content4,content5,content6,content7,content8
        })) {
            PermissionsUtil.requestPermission(GuideActivity.this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                }
            }, new String[]{
                    content1, content2, content3, content4, content5, content6, content7, content8
            });
        }
    }

    /**
     * Builds one ImageView per guide image that fills the pager and is center-cropped. These are
     * added to the list shared with the adapter before setAdapter is called.
     */
    private void initPages(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        for (int i = 0; i < guideImages.length; ++i){
            ImageView imgView = new ImageView(context);
            imgView.setLayoutParams(layoutParams);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setImageResource(guideImages[i]);
            pageViews.add(imgView);
        }

        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(this);

        //初始化引导页小黑点
        initPoints();
    }

    /**
     * Adds one 40x40 px dot per guide image to ll_point, with 10 px padding, selecting the first
     * so it matches the pager's start page.
     */
    private void initPoints() {
        //界面添加下面的小黑点
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.ll_point);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        //为小圆点数组赋值
        pointViews = new ImageView[guideImages.length];
        for (int i = 0; i < pointViews.length; i++) {
            ImageView imageView = new ImageView(context);
            if (i == 0) {//默认选中第一张图片
                imageView.setImageResource(R.mipmap.page_point_selected);
            } else {
                imageView.setImageResource(R.mipmap.page_point_normal);
            }
            imageView.setPadding(10,10,10,10);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(40,40);
            imageView.setLayoutParams(layoutParams);
            pointViews[i] = imageView;
            layout.addView(imageView);
        }
        currentPosition = 0;
        pointViews[currentPosition].setEnabled(false);//让第一张背景图标不可用
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        selectPoint(index);
    }

    /**
     * Ignores any index outside 0..guideImages.length-1. With three images, index 2 shows the
     * start button and 0 or 1 hide it. The dot at the index is then marked selected and all others
     * normal.
     */
    private void selectPoint(int index){
        if (index < 0 || index > guideImages.length - 1) return;

        if (index == guideImages.length - 1){
            nextButton.setVisibility(View.VISIBLE);
        }else {
            nextButton.setVisibility(View.GONE);
        }

        for (int i = 0; i < pointViews.length; ++i){
            if (i == index){
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            }else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }

        currentPosition = index;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // IS_FIRST_LAUNCH is cleared and saved before the main screen opens.
        if (v.getId() == R.id.btn_next){
            userConfig.IS_FIRST_LAUNCH = false;
            userConfig.saveUserConfig(this);
            startActivity(new Intent(this, Main_Page_Activity.class));
            finish();
        }
    }
}
