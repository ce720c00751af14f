/*
 * Hosts a Camera2VideoFragment in the container view for recording video, with a back button that
 * closes the activity.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.Camera2VideoFragment;

/**
 * 视频录制页
 */
public class Video_Make_Activity extends BaseActivity {

    private Video_Make_Activity thisActivity;

    @Override
    protected int getLayoutId() {
        thisActivity = this;

        return R.layout.video_make_lay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        Camera2VideoFragment camera2VideoFragment = Camera2VideoFragment.newInstance();
        // The fragment goes through the platform fragment manager, not the support one, and
        // replace clears whatever container already held, so the screen holds a single recorder
        // fragment.
        getFragmentManager().beginTransaction().replace(R.id.container, camera2VideoFragment).commit();

        ImageView backImg = getView(R.id.img_back);
        backImg.setOnClickListener(this);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }
}
