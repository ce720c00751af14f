/*
 * Shows a vertical, one-item-per-page list of videos passed in through the launching Intent and
 * plays the item that the list settles on. initViews attaches a PagerSnapHelper and a vertical
 * LinearLayoutManager to the RecyclerView, copies the "sj_video" list into videoList and stores
 * the "pos" extra in lastPosition. The adapter auto-starts the row whose position equals
 * lastPosition when it binds it. After each scroll comes to rest, the listener finds the snapped
 * row, stops every player, starts that row's player and records it in currentPlayer and
 * lastPosition. onPause releases all players and onResume restarts currentPlayer.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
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
 * 商家视频播放界面
 */

public class SJ_VideoPlay_Activity extends BaseActivity {

    private SJ_VideoPlay_Activity activity;
    private UserConfig userConfig;

    private RecyclerView recyclerView;
    private ListVideoAdapter adapter;
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    /**
     * Assigned only in the idle-scroll handler, so it stays null until the list has settled once
     * after a scroll.
     */
    private MyVideoPlayer currentPlayer;// 当前视频播放控件
    /**
     * Only lastPosition has the explicit 0. lastPosition also marks the row that bindItem starts
     * automatically.
     */
    private int currentPosition, lastPosition = 0;// 当前滑动位置，上一个滑动位置

    /**
     * Filled once in initViews from the "sj_video" extra and handed to the adapter as its data.
     */
    private List<Video_Bean.DataBean> videoList = new ArrayList<>();
    private int startIndex;
    private int page=1,pageSize=16;


    /**
     * Besides returning the layout, this sets a black status bar and caches this activity and the
     * UserConfig singleton.
     */
    @Override
    protected int getLayoutId() {
        setStatusBarColorResource(R.color.black);
        activity=this;
        userConfig= UserConfig.instance();
        return R.layout.sj_video_lay;
    }


    @Override
    protected void initViews() {
        recyclerView = ((RecyclerView) getView(R.id.recycleview));
        ImageView img=((ImageView) getView(R.id.img_back));
        img.setOnClickListener(this);
        // Makes every fling come to rest on exactly one row, which is what findSnapView relies on
        // in the scroll listener.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new ListVideoAdapter(videoList);
        layoutManager=new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        Intent intent=getIntent();
        if (intent!=null){
            startIndex=intent.getIntExtra("index",0);
            int position=intent.getIntExtra("pos",0);
            List<Video_Bean.DataBean> videoList2= (List<Video_Bean.DataBean>) intent.getSerializableExtra("sj_video");
            if (videoList2!=null&&videoList2.size()>0){
                // Set before the rows are bound, so bindItem starts the item at "pos" itself. When
                // the smooth scroll settles there, currentPosition equals lastPosition and the
                // listener returns without restarting it. For example, with pos=3, row 3 starts on
                // bind and the later idle event at 3 returns early.
                lastPosition=position;
                videoList.addAll(videoList2);
                adapter.notifyDataSetChanged();
                // Position 0 is already the first row on screen, so no scroll is needed.
                if (position>0){
                    recyclerView.smoothScrollToPosition(position);
                }
            }

        }
        setupVideoList();
    }


    private void setupVideoList(){

        // 设置页面滑动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 获取视频播放控件对象并且实现自动播放
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // findSnapView returns the row the helper has snapped to; its holder
                        // supplies both the player and the adapter position.
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapHelper.findSnapView(layoutManager));
                        if (holder != null&&holder instanceof  PlayViewHolder) {
                            currentPlayer = ((PlayViewHolder) holder).player;
                        }
                        currentPosition = holder.getAdapterPosition();
                        // A settle can report idle again for the row that is already playing, so
                        // playback is triggered only when the position changes.
                        if (lastPosition == currentPosition) return;
                        // 对于同一条数据因为错缝问题只自动播放一次
                        lastPosition = currentPosition;
                        // Stops whatever was playing before the new row starts, so only one video
                        // plays at a time.
                        JZVideoPlayer.releaseAllVideos();
                        if (currentPlayer != null) currentPlayer.startVideo();
                        // Reached on the second-to-last item; for example, with 16 items, settling
                        // on index 14 moves page from 1 to 2.
                        if (currentPosition==videoList.size()-2){
                            page++;
                        }
                        break;
                }
            }
        });



    }



    @Override
    protected void onResume() {
        super.onResume();
        // After any idle handling the two positions are equal, so in practice this restarts the
        // last snapped player that onPause released.
        if (lastPosition == currentPosition) {
            if (currentPlayer!=null)
                currentPlayer.startVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player while the screen is hidden; onResume starts currentPlayer again.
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
        int id=view.getId();
        switch (id){
            case R.id.img_back:
                finish();
                break;
        }
    }



    /**
     * Bridges the base adapter's untyped callbacks to PlayViewHolder and Video_Bean.DataBean by
     * casting.
     */
    public class ListVideoAdapter extends BaseRecAdapter{
        public ListVideoAdapter(List<Video_Bean.DataBean>datas){
            super(datas);
        }
        @Override
        public BaseRecViewHolder newViewHolder() {
            return createViewHolder();
        }

        @Override
        public void bindItem(BaseRecViewHolder holder2, Object o2, int position) {
            bindItem((PlayViewHolder)holder2,(Video_Bean.DataBean) o2,position);
        }

        public void bindItem(PlayViewHolder holder, Video_Bean.DataBean item, int position) {
            // Forces each row to the full height of the RecyclerView, so every snapped page shows
            // exactly one video.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.player.setUp(item.getPlayUrl(), 0);
            // Rows at other positions are only prepared with their URL; they start later through
            // the scroll listener.
            if (position == lastPosition) holder.player.startVideo();
        }

        public PlayViewHolder createViewHolder() {
            PlayViewHolder holder=new PlayViewHolder(inflateRow(R.layout.sj_video_item));
            return holder;
        }
    }

    /**
     * Holds the row view and its MyVideoPlayer, found by the mp_video id.
     */
    class PlayViewHolder extends BaseRecViewHolder {
        public MyVideoPlayer player;
        public View  view;

        public PlayViewHolder(View itemView) {
            super(itemView);
            this.view=itemView;
            this.player = (MyVideoPlayer) itemView.findViewById(R.id.mp_video);
        }
    }



}
