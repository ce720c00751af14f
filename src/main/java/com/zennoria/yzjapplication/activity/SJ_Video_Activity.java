/*
 * Plays a single video, full screen, from a URL passed in the "trader_video" Intent extra, with a
 * back button that finishes the screen. initViews prepares and starts the player only when that
 * URL is non-empty. onPause releases all players and onResume calls startVideo again. The nested
 * ListVideoAdapter and VideoViewHolder describe full-height rows that start playing as soon as
 * they are bound.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayer;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.base.BaseRecAdapter;
import com.zennoria.yzjapplication.base.BaseRecViewHolder;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.Video_Bean;
import com.zennoria.yzjapplication.custom.MyVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家修改视频播放界面
 */

public class SJ_Video_Activity extends BaseActivity {

    private SJ_Video_Activity activity;
    private UserConfig userConfig;

    private MyVideoPlayer player;

    private List<Video_Bean.DataBean> videoList = new ArrayList<>();
    private int pageNumber = 1, pageSize = 16,pageIndex=0;


    /**
     * Sets a black status bar and caches this activity and the UserConfig singleton before
     * returning the layout id.
     */
    @Override
    protected int getLayoutId() {
        setStatusBarColorResource(R.color.black);
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.trader_video_lay;
    }


    @Override
    protected void initViews() {
        ImageView img = ((ImageView) getView(R.id.img_back));
        img.setOnClickListener(this);
        player = (MyVideoPlayer) getView(R.id.mp_video);
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("trader_video");
            // A missing or empty URL leaves the player without a source, and nothing is started
            // here.
            if (!TextUtils.isEmpty(url)) {
                player.setUp(url, 0);
                player.startVideo();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume too, right after initViews started playback. It also runs after
        // each pause, when onPause has released the player.
        if (player!=null)
            player.startVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player when the screen is hidden, so playback does not continue in the
        // background.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
        }
    }


    /**
     * Every bound row is given its item's URL and started immediately, with no check on which row
     * is visible.
     */
    public class ListVideoAdapter extends BaseRecAdapter {

        @Override
        public BaseRecViewHolder newViewHolder() {
            return createViewHolder();
        }

        @Override
        public void bindItem(BaseRecViewHolder holder2, Object o2, int position) {
            bindItem((VideoViewHolder) holder2, (Video_Bean.DataBean) o2, position);
        }

        public void bindItem(VideoViewHolder holder, Video_Bean.DataBean item, int position) {
            // Stretches each row to the full height of its parent list.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.player.setUp(item.getPlayUrl(), 0);
            holder.player.startVideo();
        }

        /**
         * Passes null as the data list to BaseRecAdapter.
         */
        protected ListVideoAdapter() {
            super(null);
        }


        public VideoViewHolder createViewHolder() {
            VideoViewHolder holder = new VideoViewHolder(inflateRow(R.layout.sj_video_item));
            return holder;
        }
    }

    /**
     * Looks up the row's MyVideoPlayer by the mp_video id.
     */
    class VideoViewHolder extends BaseRecViewHolder {
        public MyVideoPlayer player;
        public View view;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.player = (MyVideoPlayer) itemView.findViewById(R.id.mp_video);
        }
    }


}
