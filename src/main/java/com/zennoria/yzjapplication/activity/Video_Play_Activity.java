/*
 * Plays one learning video with the Aliyun AliPlayer on a SurfaceView, shows its details, and
 * lists other videos fetched from the server that can be picked to play instead. initViews wires
 * the views and player listeners, then calls playCurrentVideo for the video passed in the intent
 * and loadVideos for the list. The time label and seek bar are not read from the player: a Handler
 * ticks once a second and advances currentSecond only while isPlaying is set. When the player is
 * prepared, restoreProgress reads the duration and seeks to the video's saved percentage, and
 * onStop posts the bar's percentage back as watch history. The flags isPlaying, needPrepare and
 * isFullscreen are shared by the player listeners, the click handler and the back key.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.VideoLearnAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.Video_Learning_Bean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Video_Play_Activity extends BaseActivity implements View.OnClickListener {
    private TextView timeNowText,timeAllText;
    private TextView titleFullText;
    private LinearLayout fullLayout;
    private ImageView backFullButton,fullscreenButton;
    private ImageView startButton;
    private TextView videoTypeText,lookTimesText,timeLongText;
    private TextView titleText;
    private TextView titleLeftView;
    private SeekBar seekBar;
    private RelativeLayout topLayout,bottomLayout;
    private AliPlayer aliPlayer;
    /**
     * Set in getLayoutId along with userConfig, and used wherever the anonymous listeners need
     * this activity as a Context.
     */
    private Video_Play_Activity activity;
    private UserConfig userConfig;


    /**
     * Total length in the player's milliseconds, kept beside durationSeconds so that seeks use the
     * player's unit; both stay zero until restoreProgress runs after prepare.
     */
    private long durationMs;
    /**
     * Starts empty, so when no video has been supplied playCurrentVideo shows the empty-address
     * toast instead of preparing the player.
     */
    private String playUrl = "";
    /**
     * isPlaying gates the tick counter; needPrepare tells the start icon whether to call prepare
     * (new source or finished video) or start (paused video).
     */
    private boolean isFullscreen, isPlaying, needPrepare = true;
    /**
     * currentSecond is an estimated position in whole seconds, counted by the tick handler rather
     * than read from the player, and capped at durationSeconds.
     */
    private int durationSeconds,currentSecond = 0;
    private Video_Learning_Bean.DataBeanX.DataBean currentVideo;

    private VideoLearnAdapter adapter;
    private List<Video_Learning_Bean.DataBeanX.DataBean> videoList = new ArrayList<>();
    /**
     * Saved progress of the current video as a percentage string such as "35%", parsed by
     * restoreProgress once the duration is known.
     */
    private String progressText;
    private SurfaceView surfaceView;
    private FrameLayout playerContainer;

    /**
     * Message 0 is a one-second tick that re-posts itself, so the loop runs until
     * removeMessages(0) clears it; it keeps looping while paused but only counts while isPlaying
     * is set.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (isPlaying) {
                    if (currentSecond < durationSeconds) {
                        currentSecond++;
                        timeNowText.setText(AppTools.formatDuration(currentSecond));
                        if (durationSeconds > 0) {
                            // Integer percent, truncated toward zero: currentSecond 7 of
                            // durationSeconds 30 gives 700 / 30 = 23.
                            int progress = (currentSecond * 100) / durationSeconds;
                            seekBar.setProgress(progress);
                        }
                    } else {
                        // Once the count reaches the full length, the label is pinned to the total
                        // and the bar to 100 instead of counting past it.
                        timeNowText.setText(AppTools.formatDuration(durationSeconds));
                        seekBar.setProgress(100);
                    }
                }
                // Because every tick queues the next, any path that starts a new loop first
                // removes message 0; otherwise two loops would advance the count twice a second.
                progressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.video_play_lay;
    }
    @Override
    public void initViews() {
        // If the intent carries no "video_data" extra, currentVideo stays null and
        // playCurrentVideo ends at the empty-address toast.
        currentVideo = (Video_Learning_Bean.DataBeanX.DataBean) getIntent().getSerializableExtra("video_data");
        fullLayout = (LinearLayout) findViewById(R.id.lin_full);
        backFullButton = (ImageView) findViewById(R.id.img_back_full);
        backFullButton.setOnClickListener(this);
        titleFullText = (TextView) findViewById(R.id.tx_title_full);
        timeNowText = (TextView) findViewById(R.id.tx_time_now);
        timeAllText = (TextView) findViewById(R.id.tx_time_all);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        startButton = (ImageView) findViewById(R.id.start);
        startButton.setOnClickListener(this);
        playerContainer = (FrameLayout) findViewById(R.id.fl_group);
        playerContainer.setOnClickListener(this);

        fullscreenButton = (ImageView) findViewById(R.id.btn_full_video);
        fullscreenButton.setOnClickListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.rel_top);
        videoTypeText = (TextView) findViewById(R.id.video_type);
        lookTimesText = (TextView) findViewById(R.id.look_times);
        timeLongText = (TextView) findViewById(R.id.time_long);
        titleText = (TextView) findViewById(R.id.tx_title);
        titleLeftView = (TextView) findViewById(R.id.iv_title_left);
        titleLeftView.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        MyList myList = (MyList) findView(R.id.my_list);
        adapter = new VideoLearnAdapter(activity);
        myList.setAdapter(adapter);
        myList.setFocusable(false);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // videoList is the same list object handed to the adapter in loadVideos, so a
                    // row position indexes it directly; any exception here, such as a bad index,
                    // is swallowed.
                    Video_Learning_Bean.DataBeanX.DataBean dataBean = videoList.get(position);
                    if (dataBean!=null){
                        currentVideo = dataBean;
                        playCurrentVideo();
                    }
                } catch (Exception e) {

                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Ticks stop while the thumb is dragged so the handler does not keep moving the
                // bar under the user's finger.
                if (progressHandler != null) {
                    progressHandler.removeMessages(0);
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar is treated as a 0 to 100 percentage: 40 on a 150 s video gives
                // currentSecond 60 and a seek to 0.4 × durationMs.
                float progress = seekBar.getProgress() / 100f;
                // With no duration yet, that is before the player is prepared, the drag is ignored
                // and the tick loop stays stopped until the next prepare restarts it.
                if (durationSeconds > 0) {
                    currentSecond = (int) (progress * durationSeconds);

                    if (aliPlayer != null) {
                        long seekPositionMs = (long) (progress * durationMs);
                        aliPlayer.seekTo(seekPositionMs);
                    }

                    if (progressHandler != null) {
                        progressHandler.sendEmptyMessage(0);
                    }
                }
            }
        });

        // Built with the application context; with autoplay on, playback begins by itself once
        // prepare completes, which is reported through the AutoPlayStart info code below.
        aliPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
        aliPlayer.setAutoPlay(true);

        aliPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // The next press of the start icon must prepare the source again, and the stopped
                // ticks leave the time label where playback ended.
                needPrepare = true;
                isPlaying = false;
                startButton.setVisibility(View.VISIBLE);
                if (progressHandler != null) {
                    progressHandler.removeMessages(0);
                }
            }
        });

        aliPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });

        aliPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Resets the count and bar, then restoreProgress reads the duration that is only
                // available now, may seek to the saved percentage and restarts the ticks one
                // second later.
                needPrepare = false;
                isPlaying = true;
                startButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                if (progressHandler != null) {
                    progressHandler.removeMessages(0);
                }
                currentSecond = 0;
                seekBar.setProgress(0);
                restoreProgress();
            }
        });

        aliPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int i, int i1) {

            }
        });

        aliPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {

            }
        });

        aliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // The autoplay start sets the same flags and hides the same controls as
                // onPrepared, so either callback leaves the screen in the playing state.
                if(infoBean.getCode() == InfoCode.AutoPlayStart){
                    needPrepare = false;
                    isPlaying = true;
                    startButton.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });

        aliPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {

            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {

            }
        });

        aliPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {

            }
        });

        aliPlayer.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            @Override
            public void onSubtitleHide(long l) {

            }

            @Override
            public void onSubtitleShow(long l, String s) {

            }
        });

        aliPlayer.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {

            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {

            }
        });

        aliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {

            }
        });

        aliPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int i, int i1) {

            }
        });

        // SurfaceView 生命周期管理
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player renders only while a surface exists: the holder is attached when it
                // is created, redrawn when its size changes such as on rotation to fullscreen, and
                // detached before it is destroyed.
                aliPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                aliPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                aliPlayer.setDisplay(null);
            }
        });

        // Playback is started before the list request; the list arrives asynchronously and never
        // changes the current video by itself.
        playCurrentVideo();
        loadVideos();
    }

    // 加载当前视频信息并准备播放
    private void playCurrentVideo() {
        // With no currentVideo, playUrl keeps its previous value, which is empty on first entry.
        if (currentVideo != null){
            progressText = currentVideo.getProgress();
            playUrl = currentVideo.getPlayUrl();
            showVideoInfo(currentVideo);
        }

        if (!TextUtils.isEmpty(playUrl)) {
            // Any running tick loop is cleared and the position reset so the new video counts from
            // zero; needPrepare stays true until onPrepared or AutoPlayStart reports playback.
            if (progressHandler != null) {
                progressHandler.removeMessages(0);
            }
            currentSecond = 0;
            seekBar.setProgress(0);
            needPrepare = true;
            isPlaying = false;

            // Setting a new source and calling prepare loads the selected video; with autoplay on,
            // it plays as soon as it is prepared.
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(playUrl);
            aliPlayer.setDataSource(urlSource);
            aliPlayer.prepare();
        } else {
            Toast.makeText(activity, "播放地址为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadVideos() {
        // Requests page 1 of up to 30 entries with the "hot" flag set to 1 from the video/list
        // endpoint.
        String page = "1";
        String pagesize = "30";
        String type = "1";
        HashMap<String, String> params = new HashMap<>();
        params.put("page",page);
        params.put("pagesize",pagesize);
        params.put("hot",type);
        ApiClient.postWithParams("video","list",params,new ApiClient.ApiCallback(){
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Only code 200 replaces the list; a missing or empty data list leaves the
                    // current list and adapter untouched, and request failures are ignored.
                    if (code == 200) {
                        Gson gson = new Gson();
                        // After the code check with org.json, the same JSON text is parsed again
                        // by Gson into the typed bean.
                        Video_Learning_Bean result = gson.fromJson(json, Video_Learning_Bean.class);
                        Video_Learning_Bean.DataBeanX dataBeanX = result.getData();
                        if (dataBeanX!=null){
                            List<Video_Learning_Bean.DataBeanX.DataBean> sonData = dataBeanX.getData();
                            if (sonData!=null && sonData.size()>0){
                                // The list is replaced by reference and the same object goes to
                                // the adapter, which keeps row positions and videoList in step for
                                // the item click.
                                videoList = sonData;
                                adapter.setData(videoList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }catch (JSONException e1){
                    e1.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }
    private void addHistory(String videoId) {
        // An empty id sends nothing; the server's reply and any failure are both ignored.
        if (TextUtils.isEmpty(videoId))return;
        // Progress is sent as the bar's whole percentage with a "%" suffix, the same form that
        // restoreProgress parses to resume.
        int progress = seekBar.getProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("vid",videoId);
        params.put("progress",progress+"%");
        ApiClient.postWithParams("video","historyadd",params,new ApiClient.ApiCallback(){
            @Override
            public void onSuccess(String json) {
            }
            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }
    private void restoreProgress() {
        // Called from onPrepared, when the player's getDuration reports the loaded video's length.
        if (aliPlayer != null) {
            // 获取总时长
            long duration = aliPlayer.getDuration();
            // durationMs keeps the exact value for seeking, while durationSeconds bounds the tick
            // counter and labels the total time.
            durationMs = duration;
            durationSeconds = (int) Math.ceil(duration / 1000);
            timeAllText.setText(AppTools.formatDuration(durationSeconds));
        }

        // 解析进度百分比
        if (!TextUtils.isEmpty(progressText) && progressText.contains("%")) {
            String percentStr = progressText.replace("%", "");
            try {
                if (!TextUtils.isEmpty(percentStr)){
                    float percent = Float.valueOf(percentStr);
                    // Zero, negative and 100 or more are ignored, so unwatched or finished videos
                    // start from the beginning; text that fails to parse is swallowed by the
                    // catch.
                    if (percent > 0 && percent < 100) {
                        float progress = percent / 100f;
                        if (durationSeconds > 0) {
                            currentSecond = (int) (progress * durationSeconds);

                            if (aliPlayer != null) {
                                long seekPositionMs = (long) (progress * durationMs);
                                aliPlayer.seekTo(seekPositionMs);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // 启动定时更新进度
        if (progressHandler != null) {
            // The first tick is sent from a Runnable posted one second later, and from then on
            // message 0 keeps the loop going.
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressHandler.sendEmptyMessage(0);
                }
            }, 1000);
        }
    }

    private void showVideoInfo(Video_Learning_Bean.DataBeanX.DataBean data) {
        // The name goes to both the portrait title and the fullscreen bar title, so both stay
        // correct whichever mode is showing.
        titleText.setText(data.getName());
        titleFullText.setText(data.getName());
        videoTypeText.setText(data.getCatname());
        lookTimesText.setText(data.getVideoCount()+"次播放");
        timeLongText.setText("视频时长："+data.getLast_tiem());
    }

    @Override
    public void onClick(View view) {
        // Five views route here: the fullscreen toggle, the start icon, the fullscreen back arrow,
        // the title-bar back button and the player area.
        int id = view.getId();
        if (id == R.id.btn_full_video) {
            // Portrait restore uses a 200 dp tall container placed 48 dp from the top; the back
            // arrow and back key branches repeat the same values, so a layout change must update
            // all three.
            if (isFullscreen) {
                // 恢复竖屏
                topLayout.setVisibility(View.VISIBLE);
                fullLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // 恢复播放器容器尺寸
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        dp2px(activity, 200) // 恢复原高度
                );
                params.topMargin = dp2px(activity, 48);
                playerContainer.setLayoutParams(params);
                AppTools.setStatusBarWhite(activity);
            } else {
                // 切换到横屏
                topLayout.setVisibility(View.GONE);
                fullLayout.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                // 调整播放器容器为全屏
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                playerContainer.setLayoutParams(params);
                AppTools.setStatusBarBlack(activity);
            }
            // The flag flips after the branch, so the branch above acted on the old state.
            isFullscreen = !isFullscreen;
        } else if (id == R.id.start) {
            // After a video completes, needPrepare is true, so pressing start prepares again and
            // onPrepared re-applies the saved progressText rather than starting at zero.
            if (isPlaying) {
                aliPlayer.pause();
                startButton.setVisibility(View.VISIBLE);
            } else {
                if (needPrepare) {
                    aliPlayer.prepare();
                } else {
                    aliPlayer.start();
                }
                startButton.setVisibility(View.GONE);
            }
            // The flag flips at once on the press, so isPlaying changes before the player confirms
            // the new state.
            isPlaying = !isPlaying;
        } else if (id == R.id.img_back_full) {
            // Same restore as the fullscreen toggle, but acts only when already in fullscreen and
            // never enters it.
            if (isFullscreen) {
                // 恢复竖屏
                topLayout.setVisibility(View.VISIBLE);
                fullLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // 恢复播放器容器尺寸
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        dp2px(activity, 200) // 恢复原高度
                );
                params.topMargin = dp2px(activity, 48);
                playerContainer.setLayoutParams(params);
                isFullscreen = !isFullscreen;
                AppTools.setStatusBarWhite(activity);
            }
        } else if (id == R.id.iv_title_left) {
            finish();
        } else if (id == R.id.fl_group) {
            // Taps on the player do nothing while the start icon shows; during playback they
            // reveal the bottom controls and start icon, plus the fullscreen bar only in
            // fullscreen.
            if (startButton.getVisibility() == View.VISIBLE) {
                return;
            }
            if (isPlaying) {
                bottomLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                if (isFullscreen) {
                    fullLayout.setVisibility(View.VISIBLE);
                } else {
                    fullLayout.setVisibility(View.GONE);
                }
                // The hide runs 5 seconds later and checks isPlaying at that time, so a pause
                // pressed in between keeps the start icon visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 隐藏控件
                        bottomLayout.setVisibility(View.GONE);
                        fullLayout.setVisibility(View.GONE);
                        if (isPlaying) {
                            // 播放中则隐藏开始按钮
                            startButton.setVisibility(View.GONE);
                        } else {
                            // 暂停时保持开始按钮显示
                            startButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 5000);
            } else {
                startButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Setup is done in initViews; this base-class hook and the two after it do nothing here.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void viewClick(View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen, back only returns to portrait; otherwise the activity finishes, and
        // either way the key is consumed so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullscreen) {
                // 退出全屏模式
                topLayout.setVisibility(View.VISIBLE);
                fullLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // 恢复播放器容器尺寸
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        dp2px(activity, 200) // 恢复原高度
                );
                params.topMargin = dp2px(activity, 48);
                playerContainer.setLayoutParams(params);
                AppTools.setStatusBarWhite(activity);

                isFullscreen = !isFullscreen;
                return true; // 拦截返回键事件
            } else {
                // 不是全屏模式，直接退出Activity
                finish();
                return true; // 拦截返回键事件
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    public static int dp2px(Context context, float dpVal) {
        // Multiplies by display density and adds 0.5 before the int cast to round to the nearest
        // pixel: 48 dp at density 1.33 is 63.84 + 0.5 = 64.34, giving 64.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // History is posted on every stop, including when the app goes to the background, keyed by
        // id when it is present and by vid otherwise.
        if (currentVideo!=null){
            if (!TextUtils.isEmpty(currentVideo.getId())){
                addHistory(currentVideo.getId());
            }else {
                addHistory(currentVideo.getVid());
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aliPlayer != null) {
            // The player is stopped and released when the screen is destroyed. removeMessages then
            // cancels pending ticks, although a Runnable still queued from restoreProgress is
            // not removed.
            aliPlayer.stop();
            aliPlayer.release();
        }
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
    }
}
