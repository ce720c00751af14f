/*
 * Builds a product poster on screen and turns it into a shareable image. initViews reads up to
 * five image URLs and a goods record from the launching intent, fills the title, prices and QR
 * code, and preselects the first image. Taps on the thumbnail tiles add or remove that tile's URL
 * in pickedList, and each change redraws the preview grid through updatePreviews, which has a
 * layout for one to five picks. Save and share both draw allLayout into a bitmap and write it to a
 * JPEG file, then either show a toast or hand the file to the share helper.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.ImageFileUtils;
import com.zennoria.yzjapplication.tools.QrCodeGenerator;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Share_MakePic extends BaseActivity {
    private Share_MakePic activity;
    private ImageView qrCodeView;
    private LinearLayout allLayout;
    private TextView needCountView;
    private TextView titleView;
    private TextView oldPriceView;
    private TextView quanNumView;
    private TextView quanFatherView;
    private RelativeLayout imgLayout;
    private TextView quanTitleView;
    private ImageView pickSwitch;
    /**
     * Preview slots. previewImage1 always shows the first picked image, slots 2 to 4 serve two to
     * four picks, and the five-pick layout uses slots 2, 3, 5 and 6.
     */
    private ImageView previewImage1, previewImage2, previewImage3, previewImage4, previewImage5, previewImage6;
    private ImageView picImage1, picImage2, picImage3, picImage4, picImage5;
    /**
     * Per-tile selection marks, switched on and off in step with the picked flags.
     */
    private ImageView selectIcon1, selectIcon2, selectIcon3, selectIcon4, selectIcon5;
    private RelativeLayout firstItemLayout, secondItemLayout, thirdItemLayout, fourthItemLayout, fifthItemLayout;
    /**
     * One selection flag per tile. picked1 starts true because initViews preselects the first
     * image, and each flag must agree with whether that tile's URL is in pickedList.
     */
    private boolean picked1 = true, picked2, picked3, picked4, picked5;
    private boolean showPick = true;
    /**
     * URLs of the selected tiles in the order they were picked; its size drives the count label
     * and the choice of preview layout.
     */
    private List<String> pickedList = new ArrayList<>();
    /**
     * Files passed to the share helper. The share tap empties it before each capture.
     */
    private List<File> savedFiles = new ArrayList<>();
    private LinearLayout centerLayout;
    private LinearLayout bottomLayout;
    /**
     * Source URLs from the intent, cut to at most five entries in initViews.
     */
    private List<String> imgList;
    private CommodyList.DataBean goodsBean;

    @Override
    protected int getLayoutId() {
        // Sets activity and userConfig, which initViews and the image loaders read; both stay null
        // until this runs.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.share_pic_lay;
    }

    /**
     * Shared user settings that supply the avatar URL and the fallback share link for the QR code.
     */
    private UserConfig userConfig;

    /**
     * Reads the intent, binds views and click handlers, fills the goods text, loads thumbnails and
     * the first preview, then makes the QR code. A missing extra leaves imgList or goodsBean null,
     * and the matching section is skipped.
     */
    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            imgList = intent.getStringArrayListExtra("imgList");
            goodsBean = (CommodyList.DataBean) intent.getSerializableExtra("goodsBean");
        }
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        TextView allCountView = (TextView) getView(R.id.tx_all);
        needCountView = (TextView) getView(R.id.tx_need);
        titleView = (TextView) getView(R.id.tx_title);
        oldPriceView = (TextView) getView(R.id.tx_old_price);
        quanNumView = (TextView) getView(R.id.quan_num);
        quanFatherView = (TextView) getView(R.id.tx_quan_fater);
        allLayout = (LinearLayout) getView(R.id.lin_all);
        qrCodeView = (ImageView) getView(R.id.img_erwm);
        imgLayout = (RelativeLayout) getView(R.id.rel_img);
        quanTitleView = (TextView) getView(R.id.tx_quan_title);
        ImageView userLogoView = (ImageView) getView(R.id.user_logo);
        // With no avatar URL the launcher icon is shown instead.
        if (!TextUtils.isEmpty(userConfig.icon)) {
            ImageLoader.loadImageWithError(activity, userConfig.icon, userLogoView);
        } else {
            userLogoView.setImageResource(R.mipmap.ic_launcher);
        }
        pickSwitch = (ImageView) getView(R.id.img_pick);
        pickSwitch.setOnClickListener(this);
        TextView saveView = (TextView) getView(R.id.tx_baocun);
        TextView shareView = (TextView) getView(R.id.tx_share);
        saveView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        firstItemLayout = (RelativeLayout) getView(R.id.rel_1);
        secondItemLayout = (RelativeLayout) getView(R.id.rel_2);
        thirdItemLayout = (RelativeLayout) getView(R.id.rel_3);
        fourthItemLayout = (RelativeLayout) getView(R.id.rel_4);
        fifthItemLayout = (RelativeLayout) getView(R.id.rel_5);
        firstItemLayout.setOnClickListener(this);
        secondItemLayout.setOnClickListener(this);
        thirdItemLayout.setOnClickListener(this);
        fourthItemLayout.setOnClickListener(this);
        fifthItemLayout.setOnClickListener(this);

        picImage1 = (ImageView) getView(R.id.img_1);
        picImage2 = (ImageView) getView(R.id.img_2);
        picImage3 = (ImageView) getView(R.id.img_3);
        picImage4 = (ImageView) getView(R.id.img_4);
        picImage5 = (ImageView) getView(R.id.img_5);

        selectIcon1 = (ImageView) getView(R.id.icon_1);
        selectIcon2 = (ImageView) getView(R.id.icon_2);
        selectIcon3 = (ImageView) getView(R.id.icon_3);
        selectIcon4 = (ImageView) getView(R.id.icon_4);
        selectIcon5 = (ImageView) getView(R.id.icon_5);

        previewImage1 = (ImageView) getView(R.id.img_pick_1);
        previewImage2 = (ImageView) getView(R.id.img_pick_2);
        previewImage3 = (ImageView) getView(R.id.img_pick_3);
        previewImage4 = (ImageView) getView(R.id.img_pick_4);
        previewImage5 = (ImageView) getView(R.id.img_pick_5);
        previewImage6 = (ImageView) getView(R.id.img_pick_6);
        centerLayout = (LinearLayout) getView(R.id.lin_center);
        bottomLayout = (LinearLayout) getView(R.id.lin_bottom);

        if (goodsBean != null) {
            showGoodsInfo();
        }

        // Tiles two to five are made visible only when imgList has an entry for them.
        if (imgList != null && imgList.size() > 0) {
            if (imgList.size() > 5) {
                // subList returns a view of the first five entries; for example, eight URLs become
                // five and the label reads /5.
                imgList = imgList.subList(0, 5);
            }
            allCountView.setText("/" + imgList.size());
            // The first image starts selected, so the picked count starts at 1.
            needCountView.setText("1");
            for (int i = 0; i < imgList.size(); i++) {
                switch (i) {
                    case 0:
                        ImageLoader.loadResizedImage(activity, imgList.get(i), picImage1, 300, 300);
                        selectIcon1.setSelected(true);
                        picked1 = true;
                        pickedList.add(imgList.get(i));
                        // Each tile's tag holds its URL so a tap can add or remove that exact
                        // string in pickedList.
                        firstItemLayout.setTag(imgList.get(i));
                        break;
                    case 1:
                        secondItemLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadResizedImage(activity, imgList.get(i), picImage2, 300, 300);
                        secondItemLayout.setTag(imgList.get(i));
                        break;
                    case 2:
                        thirdItemLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadResizedImage(activity, imgList.get(i), picImage3, 300, 300);
                        thirdItemLayout.setTag(imgList.get(i));
                        break;
                    case 3:
                        fourthItemLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadResizedImage(activity, imgList.get(i), picImage4, 300, 300);
                        fourthItemLayout.setTag(imgList.get(i));
                        break;
                    case 4:
                        fifthItemLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadResizedImage(activity, imgList.get(i), picImage5, 300, 300);
                        fifthItemLayout.setTag(imgList.get(i));
                        break;
                }
            }
            // Only the first image is picked at this point, so the single-image preview layout is
            // used.
            updatePreviews(pickedList);
        }
        // Without goodsBean there is no link to encode, so the QR code is left unset.
        if (goodsBean == null) {
            return;
        }
        // Types 3, 4 and 5 encode the goods' own coupon link and every other type uses the user's
        // share URL; ctype 2, for example, uses share_url.
        int ctype = goodsBean.getCtype();
        if (ctype == 3 || ctype == 4 || ctype == 5) {
            generateQrCode(goodsBean.getQuan_link());
        } else {
            generateQrCode(userConfig.share_url);
        }
    }

    /**
     * Encodes link as a QR bitmap with a size argument of 400 and shows it in qrCodeView. An empty
     * link shows an error toast and leaves the view unchanged, and an encoding error is only
     * logged.
     */
    private void generateQrCode(String link) {
        if (TextUtils.isEmpty(link)) {
            showToast(getString(R.string.err_link));
            return;
        }
        try {
            Bitmap bitmap = QrCodeGenerator.createQrBitmap(link, 400);
            if (bitmap != null) {
                qrCodeView.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the title, original price, coupon text and final price from goodsBean. The logo is
     * chosen by ctype, and any type other than 2 to 5 keeps the first logo.
     */
    private void showGoodsInfo() {
        int ctype = goodsBean.getCtype();
        int mapedImg = R.mipmap.logo_home_taobao;
        switch (ctype) {
            case 2:
                mapedImg = R.mipmap.logo_home_tamll;
                break;
            case 3:
                mapedImg = R.mipmap.logo_home_jd;
                break;
            case 4:
                mapedImg = R.mipmap.logo_home_pindd;
                break;
            case 5:
                mapedImg = R.mipmap.vip_logo;
                break;
        }
        // The two leading spaces give the logo a character to replace: the span covers index 0
        // only, and index 1 stays as a gap before the title.
        SpannableString spannableString = new SpannableString("  " + goodsBean.getTitle());
        Drawable drawable = activity.getResources().getDrawable(mapedImg);
        // A drawable needs bounds before a span can size and draw it. Here they come from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString);
        oldPriceView.setText(getString(R.string.yuan_) + goodsBean.getOrg_Price());
        // setFlags replaces all of the paint's flags, so anti-aliasing is set again together with
        // the strike-through.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Type 5 hides the coupon amount and uses its own label. Every other type shows the coupon
        // value followed by a suffix.
        if (ctype == 5) {// 券后
            quanNumView.setVisibility(View.GONE);
            quanTitleView.setText(getString(R.string.quan_after_4));
        } else {
            quanNumView.setVisibility(View.VISIBLE);
            quanNumView.setText(goodsBean.getQuan_price() + getString(R.string.much));
            quanTitleView.setText(getString(R.string.quan_after_3));
        }
        quanFatherView.setText(getString(R.string.yuan_) + goodsBean.getPrice());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Handles every registered click: back, the image switch, the five tiles, save and share.
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:// 返回
                finish();
                break;
            case R.id.img_pick:// 是否有图片推广
                // Shows or hides the image block; GONE means the hidden block takes no space in
                // the layout.
                showPick = !showPick;
                if (showPick) {
                    pickSwitch.setImageResource(R.mipmap.ic_switch_open);
                    imgLayout.setVisibility(View.VISIBLE);
                } else {
                    pickSwitch.setImageResource(R.mipmap.ic_switch_close);
                    imgLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.rel_1:// 第一个被点击
                // The flag is flipped first, and the flip is undone if it would deselect the last
                // picked image, so at least one image always stays picked. Example: with only tile
                // 1 picked, a tap shows the toast and picked1 stays true.
                picked1 = !picked1;
                String path1 = (String) firstItemLayout.getTag();
                if (picked1) {
                    addPicked(path1);
                } else {
                    if (pickedList.size() == 1) {
                        picked1 = true;
                        showToast(getString(R.string.pick_less));
                        return;
                    }
                    removePicked(path1);
                }
                // The icon changes only after a successful add or remove; the early return above
                // leaves it as it was.
                selectIcon1.setSelected(picked1);
                break;
            case R.id.rel_2:// 第二个被点击
                // Same flow as tile one. Tiles three to five repeat it with their own flag, tag
                // and icon.
                picked2 = !picked2;
                String path2 = (String) secondItemLayout.getTag();
                if (picked2) {
                    addPicked(path2);
                } else {
                    if (pickedList.size() == 1) {
                        picked2 = true;
                        showToast(getString(R.string.pick_less));
                        return;
                    }
                    removePicked(path2);
                }
                selectIcon2.setSelected(picked2);
                break;
            case R.id.rel_3:// 第三个被点击
                picked3 = !picked3;
                String path3 = (String) thirdItemLayout.getTag();
                if (picked3) {
                    addPicked(path3);
                } else {
                    if (pickedList.size() == 1) {
                        picked3 = true;
                        showToast(getString(R.string.pick_less));
                        return;
                    }
                    removePicked(path3);
                }
                selectIcon3.setSelected(picked3);
                break;
            case R.id.rel_4:// 第四个被点击
                picked4 = !picked4;
                String path4 = (String) fourthItemLayout.getTag();
                if (picked4) {
                    addPicked(path4);
                } else {
                    if (pickedList.size() == 1) {
                        picked4 = true;
                        showToast(getString(R.string.pick_less));
                        return;
                    }
                    removePicked(path4);
                }
                selectIcon4.setSelected(picked4);
                break;
            case R.id.rel_5:// 第五个被点击
                picked5 = !picked5;
                String path5 = (String) fifthItemLayout.getTag();
                if (picked5) {
                    addPicked(path5);
                } else {
                    if (pickedList.size() == 1) {
                        picked5 = true;
                        showToast(getString(R.string.pick_less));
                        return;
                    }
                    removePicked(path5);
                }
                selectIcon5.setSelected(picked5);
                break;
            case R.id.tx_baocun://保存到手机
                // Mode 2 means save only; captureLayout passes it on to saveOrShareBitmap.
                captureLayout(allLayout, 2);
                break;
            case R.id.tx_share:// 分享
                // Emptying the list first means the share sends only the poster saved by this tap.
                savedFiles.clear();
                captureLayout(allLayout, 1);
                break;
        }
    }

    /**
     * Shows the pick_less toast when exactly one image is picked. Its return ends only this method
     * and does not stop the caller.
     */
    public void warnIfLastPicked() {
        if (pickedList.size() == 1) {// 只有一个时 不能反选
            showToast(getString(R.string.pick_less));
            return;
        }
    }

    /**
     * Removes path, then refreshes the count label and the previews. The only caller checks first
     * that more than one image is picked, so the list does not fall to zero here.
     */
    private void removePicked(String path) {
        warnIfLastPicked();
        // If two tiles hold the same URL, this removes the first matching entry.
        pickedList.remove(path);
        needCountView.setText(pickedList.size() + "");
        updatePreviews(pickedList);
    }

    /**
     * Appends, so previews follow pick order rather than tile order. Picking tile 3 and then tile
     * 2 gives [url1, url3, url2], and tile 3's image shows second.
     */
    private void addPicked(String path) {
        pickedList.add(path);
        needCountView.setText(pickedList.size() + "");
        updatePreviews(pickedList);
    }

    /**
     * Picks a layout by how many images are picked and loads each one into its slot. The size
     * comes from the field and the items from the parameter; every caller passes the field, so the
     * two match. A size outside 1 to 5 changes nothing.
     */
    private void updatePreviews(List<String> pickedList) {
        switch (this.pickedList.size()) {
            case 1:
                centerLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                ImageLoader.loadImage(activity, pickedList.get(0), previewImage1);
                break;
            case 2:
                centerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                previewImage2.setVisibility(View.VISIBLE);
                previewImage3.setVisibility(View.GONE);
                previewImage4.setVisibility(View.GONE);
                // Makes the slot square on its next draw by setting its height to its measured
                // width.
                setViewWidthByHeight(previewImage2);
                ImageLoader.loadImage(activity, pickedList.get(0), previewImage1);
                ImageLoader.loadImage(activity, pickedList.get(1), previewImage2);
                break;
            case 3:
                centerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                previewImage2.setVisibility(View.VISIBLE);
                previewImage3.setVisibility(View.VISIBLE);
                previewImage4.setVisibility(View.GONE);
                setViewWidthByHeight(previewImage2);
                setViewWidthByHeight(previewImage3);
                ImageLoader.loadImage(activity, pickedList.get(0), previewImage1);
                ImageLoader.loadImage(activity, pickedList.get(1), previewImage2);
                ImageLoader.loadImage(activity, pickedList.get(2), previewImage3);
                break;
            case 4:
                centerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                previewImage2.setVisibility(View.VISIBLE);
                previewImage3.setVisibility(View.VISIBLE);
                previewImage4.setVisibility(View.VISIBLE);
                setViewWidthByHeight(previewImage2);
                setViewWidthByHeight(previewImage3);
                setViewWidthByHeight(previewImage4);
                ImageLoader.loadImage(activity, pickedList.get(0), previewImage1);
                ImageLoader.loadImage(activity, pickedList.get(1), previewImage2);
                ImageLoader.loadImage(activity, pickedList.get(2), previewImage3);
                ImageLoader.loadImage(activity, pickedList.get(3), previewImage4);
                break;
            // Five picks put the second and third images in slots 2 and 3 and the fourth and fifth
            // in slots 5 and 6, with slot 4 hidden.
            case 5:
                centerLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                previewImage2.setVisibility(View.VISIBLE);
                previewImage3.setVisibility(View.VISIBLE);
                previewImage4.setVisibility(View.GONE);
                setViewWidthByHeight(previewImage2);
                setViewWidthByHeight(previewImage3);
                setViewWidthByHeight(previewImage5);
                setViewWidthByHeight(previewImage6);
                ImageLoader.loadImage(activity, pickedList.get(0), previewImage1);
                ImageLoader.loadImage(activity, pickedList.get(1), previewImage2);
                ImageLoader.loadImage(activity, pickedList.get(2), previewImage3);
                ImageLoader.loadImage(activity, pickedList.get(3), previewImage5);
                ImageLoader.loadImage(activity, pickedList.get(4), previewImage6);
                break;
        }
    }

    /**
     * Makes the view square by copying its measured width into its height just before the next
     * draw, when measurement is done. The listener removes itself, so each call adjusts the view
     * once.
     */
    public static void setViewWidthByHeight(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = view.getMeasuredWidth();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = width;
                view.setLayoutParams(params);
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }


    /**
     * Draws layout into a bitmap of its current size and passes it on. The layout must already be
     * laid out, because a zero width or height makes createBitmap throw.
     */
    private void captureLayout(LinearLayout layout, int type) {
        // RGB_565 uses two bytes per pixel and stores no alpha.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);/** 预先填充背景色 防止透明 **/
        layout.draw(canvas);
        if (bitmap != null) {
            saveOrShareBitmap(bitmap, type);/** 保存或者分享**/
        }
    }

    /**
     * Shows a loading dialog before queuing the work. Mode 1 shares the saved file through
     * savedFiles and any other mode shows a toast; the dialog is dismissed whether or not a file
     * path comes back.
     */
    private void saveOrShareBitmap(final Bitmap bitmap, final int mode) {
        showLoadingDialog(activity, getString(R.string.loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap != null) {
                        // The save work is posted back to the UI thread, so the background thread
                        // only schedules it. If filePath is empty, the loading dialog is
                        // dismissed and no toast appears.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String filePath = ImageFileUtils.saveJpegMedium(activity, bitmap, "JPG_MakePic");
                                if (!TextUtils.isEmpty(filePath)) {
                                    RouteUtils.saveBitmapToGallery(activity, bitmap, filePath);
                                    dismissLoadingDialog();
                                    if (mode == 1) {
                                        // After a share tap savedFiles was emptied, so it now
                                        // holds only this file.
                                        savedFiles.add(new File(filePath));
                                        AppTools.shareImages(savedFiles, activity);
                                    } else {
                                        showToast(getString(R.string.down_pic));
                                    }
                                } else {
                                    dismissLoadingDialog();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
