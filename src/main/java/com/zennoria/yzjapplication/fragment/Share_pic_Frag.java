/*
 * Shows up to five image URLs from the arguments as selectable thumbnails and then either shares
 * or saves the selected ones. Tapping a tile flips its flag and icon and adds or removes the URL
 * kept in the tile's tag, so selectList and the tx_need counter follow the taps. Share and save
 * both clear the results of the last run, then downloadSelected fetches each selected URL on its
 * own thread. Each result is written as a JPEG on the main thread, and finishOne counts
 * completions until all are done, then shares the files or shows a toast. tx_make instead forwards
 * the full argument list to Share_MakePic.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Share_MakePic;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.ImageFileUtils;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Share_pic_Frag extends BaseLazyFragment implements View.OnClickListener {
    private List<String> imgList;
    private ImageView img_1;
    private ImageView img_2;
    private ImageView img_3;
    private ImageView img_4;
    private ImageView img_5;
    private ImageView icon_1;
    private ImageView icon_2;
    private ImageView icon_3;
    private ImageView icon_4;
    private ImageView icon_5;
    private TextView tx_need;
    private RelativeLayout rel_1;
    private RelativeLayout rel_2;
    private RelativeLayout rel_3;
    private RelativeLayout rel_4;
    private RelativeLayout rel_5;
    /**
     * Starts true because initRootView preselects the first tile, while tiles 2 to 5 start
     * unselected.
     */
    private boolean selected1 = true;
    private boolean selected2;
    private boolean selected3;
    private boolean selected4;
    private boolean selected5;
    /**
     * URLs of the selected tiles in tap order; its size is the number shown in tx_need and the
     * number of downloads started.
     */
    private List<String> selectList = new ArrayList<>();
    /**
     * File paths written in the current run; only its size is checked, to decide whether anything
     * was saved.
     */
    private List<String> savedList = new ArrayList<>();
    /**
     * Same saved files as File objects, in the form passed to AppTools.shareImages.
     */
    private List<File> FList = new ArrayList<>();
    /**
     * Counts the downloads of the current run that have finished, whether saved or not.
     */
    private int doneCount;


    @Override
    protected int getLayoutId() {
        return R.layout.share_pic;
    }

    @Override
    protected void initRootView(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            imgList = bundle.getStringArrayList("imgList");
        }

        TextView tx_all = rootView.findViewById(R.id.tx_all);
        tx_need = rootView.findViewById(R.id.tx_need);
        TextView tx_make = rootView.findViewById(R.id.tx_make);
        tx_make.setOnClickListener(this);
        rel_1 = rootView.findViewById(R.id.rel_1);
        rel_2 = rootView.findViewById(R.id.rel_2);
        rel_3 = rootView.findViewById(R.id.rel_3);
        rel_4 = rootView.findViewById(R.id.rel_4);
        rel_5 = rootView.findViewById(R.id.rel_5);
        rel_1.setOnClickListener(this);
        rel_2.setOnClickListener(this);
        rel_3.setOnClickListener(this);
        rel_4.setOnClickListener(this);
        rel_5.setOnClickListener(this);

        img_1 = rootView.findViewById(R.id.img_1);
        img_2 = rootView.findViewById(R.id.img_2);
        img_3 = rootView.findViewById(R.id.img_3);
        img_4 = rootView.findViewById(R.id.img_4);
        img_5 = rootView.findViewById(R.id.img_5);
        icon_1 = rootView.findViewById(R.id.icon_1);
        icon_2 = rootView.findViewById(R.id.icon_2);
        icon_3 = rootView.findViewById(R.id.icon_3);
        icon_4 = rootView.findViewById(R.id.icon_4);
        icon_5 = rootView.findViewById(R.id.icon_5);
        TextView tx_save = rootView.findViewById(R.id.tx_save);
        TextView tx_share = rootView.findViewById(R.id.tx_share);
        tx_share.setOnClickListener(this);
        tx_save.setOnClickListener(this);


        if (imgList != null && imgList.size() > 0) {
            // Only five tiles exist, so longer lists are cut to their first five. For 7 URLs, five
            // tiles are filled, tx_all reads "/5" and tx_need reads "1".
            if (imgList.size() > 5)
                imgList = imgList.subList(0, 5);

            tx_all.setText("/" + imgList.size());
            tx_need.setText("1");
            // Tiles 2 to 5 are made visible only when a URL exists for them. Each tile's tag
            // stores its URL, which onClick reads back to update selectList.
            for (int i = 0; i < imgList.size(); i++) {
                switch (i) {
                    case 0:
                        ImageLoader.loadResizedImage(getActivity(),imgList.get(i),img_1,300,300);
                        icon_1.setSelected(true);
                        selected1 = true;
                        // The first image is the only one added to selectList up front, matching
                        // the initial count of 1.
                        selectList.add(imgList.get(i));
                        rel_1.setTag(imgList.get(i));
                        break;
                    case 1:
                        rel_2.setVisibility(View.VISIBLE);
                        ImageLoader.loadResizedImage(getActivity(),imgList.get(i),img_2,300,300);
                        rel_2.setTag(imgList.get(i));
                        break;
                    case 2:
                        rel_3.setVisibility(View.VISIBLE);
                        ImageLoader.loadResizedImage(getActivity(),imgList.get(i),img_3,300,300);
                        rel_3.setTag(imgList.get(i));
                        break;
                    case 3:
                        rel_4.setVisibility(View.VISIBLE);
                        ImageLoader.loadResizedImage(getActivity(),imgList.get(i),img_4,300,300);
                        rel_4.setTag(imgList.get(i));
                        break;
                    case 4:
                        rel_5.setVisibility(View.VISIBLE);
                        ImageLoader.loadResizedImage(getActivity(),imgList.get(i),img_5,300,300);
                        rel_5.setTag(imgList.get(i));
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_1:
                // Every tile case follows the same order: flip the flag, mirror it on the check
                // icon, then add or remove the tile's URL.
                selected1 = !selected1;
                icon_1.setSelected(selected1);
                String tag1 = (String) rel_1.getTag();
                if (selected1) {
                    selectImage(tag1);
                } else {
                    unselectImage(tag1);
                }
                break;
            case R.id.rel_2:
                selected2 = !selected2;
                icon_2.setSelected(selected2);
                String tag2 = (String) rel_2.getTag();
                if (selected2) {
                    selectImage(tag2);
                } else {
                    unselectImage(tag2);
                }
                break;
            case R.id.rel_3:
                selected3 = !selected3;
                icon_3.setSelected(selected3);
                String tag3 = (String) rel_3.getTag();
                if (selected3) {
                    selectImage(tag3);
                } else {
                    unselectImage(tag3);
                }
                break;
            case R.id.rel_4:
                selected4 = !selected4;
                icon_4.setSelected(selected4);
                String tag4 = (String) rel_4.getTag();
                if (selected4) {
                    selectImage(tag4);
                } else {
                    unselectImage(tag4);
                }
                break;
            case R.id.rel_5:
                selected5 = !selected5;
                icon_5.setSelected(selected5);
                String tag5 = (String) rel_5.getTag();
                if (selected5) {
                    selectImage(tag5);
                } else {
                    unselectImage(tag5);
                }
                break;
            case R.id.tx_make:
                // The arguments are read again, so Share_MakePic receives the list as passed in,
                // not the one cut to five here.
                Bundle bundle = getArguments();
                if (bundle != null) {
                    ArrayList<String> imgList = bundle.getStringArrayList("imgList");
                    if (imgList.size() == 0) {
                        showToast(getString(R.string.img_no));
                    } else {
                        CommodyList.DataBean goodsBean = (CommodyList.DataBean) bundle.getSerializable("goodsBean");
                        startActivity(new Intent(getActivity(), Share_MakePic.class)
                                .putStringArrayListExtra("imgList", imgList).putExtra("goodsBean", goodsBean));
                    }
                }
                break;
            case R.id.tx_share:
                shareSelected();
                break;
            case R.id.tx_save:
                saveSelected();
                break;
        }
    }

    private void shareSelected() {
        // Clearing both lists keeps files from a previous run out of this run's share and out of
        // its saved count.
        savedList.clear();
        FList.clear();
        // Type 1 means share the files at the end; saveSelected passes 2, which only shows a
        // toast.
        int type = 1;
        downloadSelected(type);
    }

    private void saveSelected() {
        savedList.clear();
        FList.clear();
        int type = 2;
        downloadSelected(type);
    }


    private void downloadSelected(int type) {
        // With nothing selected only the sel_pic toast is shown and no dialog opens.
        if (selectList.size() > 0) {
            showLoadingDialog(getActivity(),getString(R.string.loading));
            doneCount = 0;
            // total is fixed before any thread starts; finishOne compares the completion count
            // against it.
            final int total = selectList.size();
            for (String url : selectList) {
                // index is the URL's first position in selectList and only feeds the file name
                // prefix, e.g. "JPG_0_" for the first URL.
                int index = selectList.indexOf(url);
                // The Glide call below blocks until the bitmap is ready, which is why each URL
                // gets its own background thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // load the image synchronously as a 500x500 bitmap
                            Bitmap bitmap = Glide.with(getActivity()).load(url).asBitmap().centerCrop().into(500, 500).get();
                            if (bitmap != null) {
                                // Saving and list updates run on the main thread, so savedList,
                                // FList and doneCount only change there and updates from different
                                // threads do not interleave.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final String filePath = ImageFileUtils.saveJpegMedium(getActivity(), bitmap,
                                                "JPG" + "_" +(index)+"_");
                                        // An empty path means the save failed; that image is left
                                        // out of both lists but still counts as finished.
                                        if (!TextUtils.isEmpty(filePath)) {
                                            savedList.add(filePath);
                                            FList.add(new File(filePath));
                                            RouteUtils.saveBitmapToGallery(getActivity(),bitmap,filePath);
                                        }
                                        // The run finishes when every selected URL has been
                                        // tried, saved or not. Only then are the dialog
                                        // dismissed and the share or toast done.
                                        finishOne(total, type);
                                    }
                                });
                            } else {
                                // A null bitmap or an exception still reports completion, so
                                // doneCount reaches total and the dialog is dismissed even when
                                // downloads fail.
                                postFinishOne(total, type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            postFinishOne(total, type);
                        }
                    }
                }).start();
            }
        } else {
            showToast(getString(R.string.sel_pic));
        }
    }

    private void postFinishOne(final int total, final int type) {
        // When the fragment is detached, getActivity() is null and nothing is posted.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishOne(total, type);
                }
            });
        }
    }

    /**
     * Runs on the main thread once per URL. With 3 selected and one failure, doneCount goes 1, 2,
     * 3; at 3 the dialog closes and the 2 saved files are shared (type 1) or the down_pic toast
     * appears. If nothing was saved, the dialog just closes with no message.
     */
    private void finishOne(int total, int type) {
        doneCount++;
        if (doneCount == total) {
            dismissLoadingDialog();
            if (savedList.size() > 0) {
                if (type == 1) {
                    AppTools.shareImages(FList, getActivity());
                } else {
                    showToast(getString(R.string.down_pic));
                }
            }
        }
    }

    private void unselectImage(String tag) {
        // Removes only the first matching entry, then shows the new count.
        selectList.remove(tag);
        tx_need.setText(selectList.size() + "");
    }

    private void selectImage(String tag) {
        selectList.add(tag);
        tx_need.setText(selectList.size() + "");
    }
}
