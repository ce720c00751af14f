/*
 * Shows the user's or the fans' orders in tabbed pages and switches between two page sets: regular
 * platform orders in contentPager (this month and last month), and the txd pages in txdPager
 * together with a draggable post button. A label written into titleText is matched by its
 * TextWatcher. Platform labels set orderType 1 to 4 and broadcast "ORDER_UPDATE"; the txd label
 * switches to the txd pages instead. As a PraiseDialog.ImageSelectListener, the class also picks
 * an image from the gallery (request 3) or the camera (request 1), compresses it, and sends it to
 * New_Cropper_Activity (request 102). The returned "logo_url" is handed to txdOrderHelper when
 * that field is set.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.fragment.Mine_ListOrder;
import com.zennoria.yzjapplication.fragment.My_ListOrder;
import com.zennoria.yzjapplication.taoxiaodian.PraiseDialog;
import com.zennoria.yzjapplication.taoxiaodian.TXD_order_Frag_Last;
import com.zennoria.yzjapplication.taoxiaodian.TXD_order_Frag_The;
import com.zennoria.yzjapplication.taoxiaodian.Txd_LookList_Activity;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.FileUtils;
import com.zennoria.yzjapplication.tools.MenuDialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class New_OrderListActivity extends BaseActivity implements PraiseDialog.ImageSelectListener {

    /**
     * Read from the "isFans_order" extra. It selects the screen title, is passed to the order
     * menu, and is copied into the UserConfig singleton's isFans_order field.
     */
    private boolean isFansOrder;
    private UserConfig userConfig;

    private TabLayout tabLayout;
    private ViewPager contentPager;
    private TextView titleText;

    private LinearLayout selectLayout;

    /**
     * Target file prepared by openCamera. handleSelectedImage falls back to it when a camera
     * result carries no data Uri.
     */
    private String filePath;
    private TextView postButton;
    private ViewPager txdPager;


    private PraiseDialog txdOrderHelper;
    private String logoUrl;

    /**
     * Previous raw touch point; the drag moves the button by the difference from it on each move
     * event.
     */
    private double lastTouchX;
    private double lastTouchY;
    /**
     * Raw point of the press, compared on release to tell a tap from a drag.
     */
    private double downX;
    private double downY;

    /**
     * Values "1" to "4" stand for the four platform labels handled in the TextWatcher, in that
     * order.
     */
    private String orderType = "1";//默认展示淘宝订单


    private New_OrderListActivity thisActivity;
    private boolean txdMode=false;//true-->显示淘小店订单

    /**
     * Lets showTxdOrders reattach the existing txd adapter instead of building new fragments on
     * every switch.
     */
    private boolean txdInitialized=false;//是否初始化了淘小店的页面


    @Override
    protected int getLayoutId() {
        thisActivity = this;
        return R.layout.new_orderlist;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        ImageView backClose = getView(R.id.back_btn);
        backClose.setOnClickListener(this);
        tabLayout = getView(R.id.tabs_lay);
        contentPager = getView(R.id.view_pager);
        txdPager=getView(R.id.view_pager_txd);
        TextView textName = (TextView) getView(R.id.tx_name);
        selectLayout = getView(R.id.lin_sel);
        selectLayout.setOnClickListener(this);
        postButton=(TextView)getView(R.id.tx_post);
        postButton.setOnClickListener(this);
        titleText = getView(R.id.tx_txt);
        // The label is compared with string resources. Any unmatched text does nothing. For
        // example, choosing the jind_list label while the txd pages are showing first calls
        // showMyOrders, then sets orderType to "2" and broadcasts it. The broadcast goes out even
        // when the type has not changed.
        titleText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String typeText = s.toString();
                if (!TextUtils.isEmpty(typeText)){

                    if (typeText.equals(getString(R.string.tb_list))){//淘宝订单
                        if (txdMode){
                            showMyOrders();
                        }
                        orderType="1";
                        sendOrderUpdate(orderType);

                    }else if (typeText.equals(getString(R.string.jind_list))){//京东订单
                        if (txdMode){
                            showMyOrders();
                        }

                        orderType="2";
                        sendOrderUpdate(orderType);

                    }else if (typeText.equals(getString(R.string.pindd_list))){//拼多多订单
                        if (txdMode){
                            showMyOrders();
                        }
                        orderType="3";
                        sendOrderUpdate(orderType);

                    }else if (typeText.equals(getString(R.string.wph_or))){//唯品会订单
                        if (txdMode){
                            showMyOrders();
                        }

                        orderType="4";

                        sendOrderUpdate(orderType);
                    }else if(typeText.equals(getString(R.string.txd_list))){//显示淘小店订单
                        if (!txdMode){
                            showTxdOrders();
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The "index" extra, default 0, is forwarded only to the this-month fragment.
        int orderTime = getIntent().getIntExtra("index", 0);
        isFansOrder = getIntent().getBooleanExtra("isFans_order", false);
        userConfig = UserConfig.instance();
        userConfig.isFans_order = isFansOrder;
        if (isFansOrder) {
            textName.setText(getString(R.string.fans_order));
        } else {
            textName.setText(getString(R.string.my_order));
        }

        // The regular pages are always built first, so the screen always opens on platform orders.
        initOrderPages(orderTime);

        // Raw screen coordinates are used because the button itself moves, which would shift
        // view-relative coordinates. For example, a press at (100,200) followed by a move to
        // (130,210) adds 30 and 10 to the translation. Releasing there differs from the press
        // point, so the release is consumed and no click fires. Only a release exactly at the
        // press point returns false, letting the click reach viewClick.
        postButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                double currentX = event.getRawX();
                double currentY = event.getRawY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                    downX = currentX;
                    downY = currentY;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    moveButton(currentX - lastTouchX, currentY - lastTouchY);
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (downY == currentY && downX == currentX) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
    }
    /**
     * Translation accumulates across move events, so the button stays wherever it was last
     * dragged.
     */
    private void moveButton(double dx, double dy) {
        postButton.setTranslationX((float) (postButton.getTranslationX() + dx));
        postButton.setTranslationY((float) (postButton.getTranslationY() + dy));
    }




    /**
     * Reattaches the tabs to contentPager, whose adapter was built once in initOrderPages.
     */
    private void showMyOrders(){
        txdMode=false;
        txdPager.setVisibility(View.GONE);
        postButton.setVisibility(View.GONE);
        contentPager.setVisibility(View.VISIBLE);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(contentPager);
    }

    /**
     * txdMode is set before setupPager is called, so setupPager takes its txd branch on the first
     * build.
     */
    private void showTxdOrders(){
        txdMode=true;
        if (txdInitialized){
            txdPager.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.VISIBLE);
            contentPager.setVisibility(View.GONE);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setupWithViewPager(txdPager);
        }else{
            List<String> tabList=new ArrayList<>();
            tabList.add(getString(R.string.benysy));
            tabList.add(getString(R.string.shangysy));

            List<Fragment> fragmentList=new ArrayList<>();


            TXD_order_Frag_The order_frag_the=new TXD_order_Frag_The();
            TXD_order_Frag_Last order_frag_last=new TXD_order_Frag_Last();

            fragmentList.add(order_frag_the);
            fragmentList.add(order_frag_last);
            setupPager(tabList,fragmentList);
            txdInitialized=true;
        }
    }

    private void sendOrderUpdate(String type){//订单类型改变时发送广播，通知订单页面重新获取数据
        Intent updateOrderintent = new Intent();
        updateOrderintent.setAction("ORDER_UPDATE");
        updateOrderintent.putExtra("order_type", type);
        sendBroadcast(updateOrderintent);
    }


    /**
     * txdMode is forced to false so setupPager fills contentPager. The fragments receive "time" 0
     * for this month and 1 for last month.
     */
    private void initOrderPages(int orderTime) {
        txdMode=false;
        List<String> tabList = new ArrayList<>();
        tabList.add(getString(R.string.by_order));
        tabList.add(getString(R.string.sy_order));

        List<Fragment> fragmentList = new ArrayList<>();


        My_ListOrder order_frag = new My_ListOrder();//本月的
        Bundle orderBundle = new Bundle();
        orderBundle.putInt("time", 0);
        orderBundle.putInt("index", orderTime);
        order_frag.setArguments(orderBundle);

        Mine_ListOrder mineOrder = new Mine_ListOrder();//上个月的
        Bundle mineBundle = new Bundle();
        mineBundle.putInt("time", 1);
        mineOrder.setArguments(mineBundle);
        fragmentList.add(order_frag);
        fragmentList.add(mineOrder);
        setupPager(tabList,fragmentList);
    }

    /**
     * Shows one pager and hides the other; the post button is visible only in txd mode. Each call
     * builds a new Material_PagerAdapter on the support fragment manager and rebinds the tab
     * layout to the visible pager.
     */
    private void setupPager(List<String> typeList,List<Fragment> fragmentList){
        if (txdMode){
            txdInitialized=true;
            txdPager.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.VISIBLE);
            contentPager.setVisibility(View.GONE);

            Material_PagerAdapter pagerAdapter2 = new Material_PagerAdapter(getSupportFragmentManager(), typeList, fragmentList);
            txdPager.setAdapter(pagerAdapter2);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setupWithViewPager(txdPager);
        }else{
            txdPager.setVisibility(View.GONE);
            postButton.setVisibility(View.GONE);
            contentPager.setVisibility(View.VISIBLE);
            Material_PagerAdapter pagerAdapter2 = new Material_PagerAdapter(getSupportFragmentManager(), typeList, fragmentList);
            contentPager.setAdapter(pagerAdapter2);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setupWithViewPager(contentPager);
        }
    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.lin_sel:
                // titleText is handed to the menu; the TextWatcher above reacts to whatever text
                // it is given.
                AppTools.showOrderMenu(thisActivity, selectLayout.getWidth(), selectLayout, titleText, isFansOrder);
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_post:
                // This case runs only for a tap, because the touch listener consumes releases that
                // follow a drag.
                navigateTo(Txd_LookList_Activity.class);
                break;
        }

    }


    @Override
    public void onPickImage() {
        showPickerDialog();
    }

    private void showPickerDialog() {
        // Item 0 opens the gallery and item 1 opens the camera; other positions are ignored.
        MenuDialogUtils.showMenuDialog(thisActivity, "", getResources().getStringArray(R.array.camer_item), null, new MenuDialogUtils.MenuItemCallback() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        openCamera();
                        break;
                }
            }
        });
    }

    protected void openGallery() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 3);
        } catch (Exception e) {
            Toast.makeText(thisActivity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file is created in advance so the Uri given to the camera points at an existing file.
     * Below Android N a file Uri is passed. From N onward a FileProvider content Uri is required,
     * with the authority built from the app_packe_name_phone string plus ".fileprovider". Any
     * exception shows a toast instead of opening the camera.
     */
    protected void openCamera() {
        try {
            filePath = FileUtils.createImageFile(thisActivity);
            File pictureFile = new File(filePath);
            if (!pictureFile.exists()) {
                try {
                    pictureFile.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
            } else {
                Uri contentUri = FileProvider.getUriForFile(thisActivity, getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", pictureFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(takePictureIntent, 1);
        } catch (Exception e) {
            Toast.makeText(thisActivity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, and super.onActivityResult is always called
        // afterwards.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handleSelectedImage(false, data);
                    break;
                case 3:
                    handleSelectedImage(true, data);
                    break;
                case 102:
                    // A null or empty path from the cropper is ignored, as is the case where
                    // txdOrderHelper is null.
                    logoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) {
                        if (txdOrderHelper != null) {
                            txdOrderHelper.addImage(logoUrl);
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A gallery pick always goes to openCropperFromIntent. A camera result is resolved the same
     * way only if it carries a data Uri; otherwise the file prepared in openCamera is compressed
     * and sent to the cropper with request 102.
     */
    private void handleSelectedImage(boolean isGallery, Intent data) {
        if (isGallery) {
            openCropperFromIntent(data);
        } else {
            if (data != null && data.getData() != null) {
                openCropperFromIntent(data);
            } else {
                if (!TextUtils.isEmpty(filePath)) {
                    String targetPath = FileUtils.compressImage(filePath, thisActivity);
                    Intent intent = new Intent(thisActivity, New_Cropper_Activity.class).putExtra("img_url", targetPath);
                    startActivityForResult(intent, 102);
                }
            }
        }
    }
    /**
     * Here authority is true when the Uri has no authority. A Uri with an authority is queried for
     * its DATA column. A Uri without one uses its path directly. A null cursor, an empty cursor, a
     * missing column or an empty path all end without opening the cropper. The cursor is closed
     * before the cropper starts.
     */
    private void openCropperFromIntent(Intent data){
        Uri selectedImage = data.getData();
        boolean authority = TextUtils.isEmpty(selectedImage.getAuthority());
        if (!authority) {
            Cursor cursor = this.getContentResolver().query(selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null == cursor) {
                return;
            } else {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (!TextUtils.isEmpty(filePath)) {
                    String targetPath = FileUtils.compressImage(filePath, thisActivity);
                    Intent intent = new Intent(thisActivity, New_Cropper_Activity.class).putExtra("img_url", targetPath);
                    startActivityForResult(intent, 102);
                }
            }
        } else {
            String filePath = selectedImage.getPath();
            if (!TextUtils.isEmpty(filePath)) {
                String targetPath = FileUtils.compressImage(filePath, thisActivity);
                Intent intent = new Intent(thisActivity, New_Cropper_Activity.class).putExtra("img_url", targetPath);
                startActivityForResult(intent, 102);
            }
        }
    }


}
