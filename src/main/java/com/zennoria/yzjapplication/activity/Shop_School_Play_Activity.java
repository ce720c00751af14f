/*
 * Plays one course video from a list with the Aliyun player, shows its details, and lets the user
 * switch to other list items. initViews reads the current item and the list from the intent,
 * builds the list view and the player, registers the player and surface callbacks, and then calls
 * playCurrentVideo, which loads the item's URL and prepares the player. When preparation finishes,
 * restoreProgress reads the duration, seeks to any saved percentage and starts a one-second
 * Handler tick. That tick advances the on-screen time and the seek bar by its own count rather
 * than by asking the player. The playing and stopped flags are shared by the callbacks, the tick
 * and the click handler, and decide whether a tap pauses, resumes or re-prepares; onStop posts the
 * bar's percentage as watch history.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.MeuaClassAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Shop_School_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.AppTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 商学院视频播放
 */
public class Shop_School_Play_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Also assigns activity and userConfig as a side effect, so both fields are set whenever the
     * layout id is requested.
     */
    @Override
    protected int getLayoutId() {
        activity = Shop_School_Play_Activity.this;
        userConfig = UserConfig.instance();
        return R.layout.school_play_lay;
    }

    /**
     * Starts empty and keeps the last loaded URL when currentVideo is null, so playCurrentVideo
     * only prepares the player once some item has supplied a URL.
     */
    private String videoUrl = "";//视频播放地址
    /**
     * Saved watch position as a percentage string such as "25%", copied from the current item and
     * parsed by restoreProgress.
     */
    private String savedProgress;//记录的播放进度

    private Shop_School_Bean.DataBean.ListBean currentVideo = null;//当前视频
    private Shop_School_Bean.DataBean videoData;//父类
    private List<Shop_School_Bean.DataBean.ListBean> videoList;//视频列表

    private UserConfig userConfig;
    private AliPlayer player;
    private SurfaceView surfaceView;
    private ImageView startButton;
    private TextView timeNowText, timeAllText;
    private FrameLayout playerContainer;
    private ImageView fullscreenButton;
    /**
     * Together with stopped this gives three states: playing (true, false), paused (false, false),
     * and not yet prepared or finished (false, true); onClick uses stopped to choose prepare()
     * over start().
     */
    private boolean playing;//是否正在播放
    private boolean stopped = true; //是否停
    /**
     * Read from the player in restoreProgress; durationSeconds is this value rounded up, so 61500
     * ms gives 62 s.
     */
    private long durationMillis;//总时长毫秒
    private int durationSeconds;//总时长秒
    /**
     * Counted up by the tick handler rather than read from the player, and set directly on seeks
     * and restores.
     */
    private int currentSecond = 0; // 当前播放时间

    /**
     * Flipped by the fullscreen button, the fullscreen back icon and the back key; true means
     * landscape with the player filling the screen.
     */
    private boolean fullscreen; // 是否全屏
    private Shop_School_Play_Activity activity;
    private LinearLayout fullLayout;
    private ImageView backFullButton;
    private TextView fullTitleText;
    private RelativeLayout topBar;
    private TextView categoryText, viewCountText, durationText, titleText, backButton;

    private RelativeLayout bottomBar;
    private SeekBar progressBar;//播放进度

    //Handler处理
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // While paused the loop keeps rescheduling itself but leaves the time and the bar
                // untouched.
                if (playing) {
                    if (currentSecond < durationSeconds) {
                        currentSecond += 1;
                        timeNowText.setText(AppTools.formatDuration(currentSecond));
                        //设置进度自动走
                        if (durationSeconds > 0) {
                            // The bar runs from 0 to 100; at second 50 of a 250 s video this gives
                            // 50 * 100 / 250 = 20.
                            int progress = (int) (currentSecond * 100) / durationSeconds;
                            progressBar.setProgress(progress);
                        }
                    } else {
                        // 到达最大时间，停止
                        timeNowText.setText(AppTools.formatDuration(durationSeconds));
                        progressBar.setProgress(100);
                    }
                }
                progressHandler.sendEmptyMessageDelayed(0, 1000); // 循环发送 1秒
            }
        }
    };

    @Override
    public void initViews() {
        //获取传递过来的数据
        currentVideo = (Shop_School_Bean.DataBean.ListBean) getIntent().getSerializableExtra("video_data");
        videoData = (Shop_School_Bean.DataBean) getIntent().getSerializableExtra("video_data_all");
        videoList = (List<Shop_School_Bean.DataBean.ListBean>) getIntent().getSerializableExtra("video_data_list");
        // A full data object overrides the separately passed list, so video_data_list is only used
        // when video_data_all is absent.
        if (videoData != null) {
            videoList = videoData.getList();
        }
        fullLayout = (LinearLayout) findViewById(R.id.lin_full);
        backFullButton = (ImageView) findViewById(R.id.img_back_full);
        backFullButton.setOnClickListener(this);
        fullTitleText = (TextView) findViewById(R.id.tx_title_full);
        timeNowText = (TextView) findViewById(R.id.tx_time_now);
        timeAllText = (TextView) findViewById(R.id.tx_time_all);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        startButton = (ImageView) findViewById(R.id.start);
        startButton.setOnClickListener(this);
        playerContainer = (FrameLayout) findViewById(R.id.fl_group);
        playerContainer.setOnClickListener(this);
        fullscreenButton = (ImageView) findViewById(R.id.btn_full_video);
        fullscreenButton.setOnClickListener(this);
        topBar = (RelativeLayout) findViewById(R.id.rel_top);//顶部标题
        categoryText = (TextView) findViewById(R.id.video_type);//分类
        viewCountText = (TextView) findViewById(R.id.look_times);//观看次数
        durationText = (TextView) findViewById(R.id.time_long);//视频时长
        titleText = (TextView) findViewById(R.id.tx_title);//视频标题
        backButton = (TextView) findViewById(R.id.iv_title_left);//返回按钮
        backButton.setOnClickListener(this);
        //底部布局
        bottomBar = (RelativeLayout) findViewById(R.id.rel_bottom);
        progressBar = (SeekBar) findViewById(R.id.seekBar);//播放进度是seekbar

        //初始化视频列表
        MyList my_lsitview = (MyList) getView(R.id.my_list);
        // The list is only built when it has items; each row's type decides whether it plays here
        // or opens a web page.
        if (videoList.size() > 0) {
            my_lsitview.setAdapter(new MeuaClassAdapter(activity, videoList));
            my_lsitview.setFocusable(false);
            my_lsitview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Shop_School_Bean.DataBean.ListBean listBean = null;
                        listBean = videoList.get(position);
                        if (listBean != null) {
                            String type = listBean.getType();
                            // Only type "1" plays in this activity; any other value, including an
                            // empty one, opens the item's url in WebActivity.
                            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                                //当前条跳转视频
                                currentVideo = listBean;
                                // Replaces the current item, so onStop later records history for
                                // this video instead of the first one.
                                playCurrentVideo();
                            } else {//进入webview详情
                                startActivity(new Intent(activity, WebActivity.class).putExtra("url", listBean.getUrl()));
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
        // 监听seekBar滑动
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the tick while the thumb is dragged, so it does not overwrite the position the
        // user is choosing.
        if (progressHandler != null) {
        progressHandler.removeMessages(0);
        }
        }

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps the 0 to 100 bar to time: dropping at 40 on a 300 s video sets currentSecond to
        // 120, seeks to 40% of durationMillis, then restarts the tick.
        float percent = (float) seekBar.getProgress() / 100;
        // While the duration is still zero the drop is ignored and the tick stays stopped.
        if(durationSeconds>0) {
        currentSecond = (int) (durationSeconds * percent);
        if (player!=null){
        player.seekTo((long) (percent * durationMillis));
        }
        if (progressHandler != null) {
        progressHandler.sendEmptyMessage(0);
        }

        }
        }
        });
        //实例化播放器
        player = AliPlayerFactory.createAliPlayer(getApplicationContext());
        // With auto-play on, prepare() starts playback by itself; the AutoPlayStart info below
        // then sets the playing flags.
        player.setAutoPlay(true);
        //播放完成
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Marks the video as finished, so the next tap on the start button calls prepare()
                // again rather than start().
                stopped = true;
                playing = false;
                startButton.setVisibility(View.VISIBLE);
                if (progressHandler != null) {
                    progressHandler.removeMessages(0);
                }
            }
        });
        //播放错误
        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
        //准备完成
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Resets the counters to zero before restoreProgress, which is called only from
                // here and reads the duration now that the new source is prepared.
                stopped = false;
                playing = true;
                startButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                if (progressHandler != null) {
                    progressHandler.removeMessages(0);
                }
                currentSecond = 0;
                progressBar.setProgress(0);
                //播放前检测是否有记录进度
                restoreProgress();
            }
        });
        //视频大小改变
        player.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int i, int i1) {

            }
        });
        //播放开始渲染
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
            }
        });
        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                InfoCode code = infoBean.getCode();
                // Applies the same flags and visibility as onPrepared at the moment auto-play
                // starts, without touching the tick or the counters.
                if (code == InfoCode.AutoPlayStart) {
                    stopped = false;
                    playing = true;
                    startButton.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }

            }
        });
        //加载信息
        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {

            }
            @Override
            public void onLoadingProgress(final int percent, float v) {
            }

            @Override
            public void onLoadingEnd() {

            }
        });
        player.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {

            }
        });

        player.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            @Override
            public void onSubtitleShow(long l, String s) {
            }

            @Override
            public void onSubtitleHide(long l) {

            }
        });
        player.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {

            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {

            }
        });

        //播放状态改变
        player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {

            }
        });
        //截图信息
        player.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int i, int i1) {

            }
        });
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The player draws only once the surface exists; it is detached when the surface
                // is destroyed and redrawn when the surface size changes.
                player.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                player.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });

        //初始播放
        playCurrentVideo();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {

    }

    /**
     * Copies the current item's saved progress and URL, fills in the text fields, then resets the
     * tick, the bar and the flags to the not-prepared state and calls prepare(). Playback is
     * marked as playing later, by onPrepared or the AutoPlayStart info.
     */
    private void playCurrentVideo() {
        if (currentVideo != null) {//当前存在播放的视频
            savedProgress = currentVideo.getProgress();
            videoUrl = currentVideo.getUrl();
            //显示当前视频信息
            showVideoInfo(currentVideo);
        }

        // With no URL nothing is prepared and a short toast is shown instead.
        if (!TextUtils.isEmpty(videoUrl)) {//存在视频播放的地址，那么就开始播放
            if (progressHandler != null) {
                progressHandler.removeMessages(0);
            }
            //初始化值
            currentSecond = 0;
            progressBar.setProgress(0);
            // stopped stays true until onPrepared, so a tap on start during loading calls
            // prepare() rather than start().
            stopped = true;
            playing = false;

            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoUrl);
            player.setDataSource(urlSource);
            player.prepare();
        } else {
            Toast.makeText(activity, "\u64ad\u653e\u5730\u5740\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
        }

    }


    //停止播放时手动提交历史记录
    private void recordHistory(String id) {
        // An empty id means nothing is posted.
        if (TextUtils.isEmpty(id)) return;
        // The bar's percentage is the only progress sent, formatted like "25%", the same shape
        // restoreProgress parses back.
        int progress = progressBar.getProgress();//获取当前进度条进度
        Map<String, String> parameter = new HashMap<>();
        parameter.put("vid", id);//视频ID
        parameter.put("progress", progress + "%");//已观看数据
        // The response is not examined, and a failed post is dropped.
        ApiClient.postWithParams("video", "historyadd", parameter, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(Call call, Exception e, int errorType) {

            }
        });
    }


    //播放前检测当前是否有播放进度
    private void restoreProgress() {
        // Reads the total length first, because both the resume seek and the tick's upper bound
        // depend on durationSeconds.
        if (player != null) {
            durationMillis = player.getDuration();
            durationSeconds = (int) Math.ceil(durationMillis / 1000.0);
            timeAllText.setText(AppTools.formatDuration(durationSeconds));
        }

        // Resume only applies to strings with a percent sign: "25%" on a 200 s video gives per
        // 0.25, currentSecond 50 and a seek to 50000 ms.
        if (!TextUtils.isEmpty(savedProgress) && savedProgress.contains("%")) {
            String progress = savedProgress.replace("%", "");
            try {
                if (!TextUtils.isEmpty(progress)) {
                    float percent = Float.valueOf(progress);
                    // 0% and 100% count as no saved position, so the video starts from the
                    // beginning; a non-numeric value is swallowed by the catch with the same
                    // result.
                    if (percent > 0 && percent < 100) {
                        float per = percent / 100;
                        if (durationSeconds > 0) {
                            currentSecond = (int) (durationSeconds * per);
                            if (player!=null){
                                player.seekTo((long) (per * durationMillis));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        if (progressHandler != null) {
            // The tick starts one second after preparation, and its first message advances the
            // count by one.
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    /**处理消息*/
                    progressHandler.sendEmptyMessage(0);
                }
            }, 1000);
        }
    }

    //显示当前播放视频信息
    private void showVideoInfo(Shop_School_Bean.DataBean.ListBean listBean) {
        // The title goes to both the portrait title bar and the fullscreen overlay, so either
        // layout shows it.
        titleText.setText(listBean.getTitle());//设置标题
        fullTitleText.setText(listBean.getTitle());//全面标题
        categoryText.setText(listBean.getCate_name());//设置分类
        viewCountText.setText(listBean.getRead() + "\u6b21\u64ad\u653e");//设置观看总数
        durationText.setText("\u89c6\u9891\u65f6\u957f\uff1a" + listBean.getVodie_time());//设置视频时长
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start://播放开始
                // playing is flipped after this branch, so each press toggles between pause and
                // play.
                if (playing) {
                    //暂停播放
                    player.pause();
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    // After completion the source is prepared again; with auto-play this restarts
                    // the video, and onPrepared runs restoreProgress again with the same
                    // savedProgress.
                    if (stopped) {
                        //意味着是播放完成
                        player.prepare();
                    } else {
                        player.start();
                    }
                    startButton.setVisibility(View.GONE);
                }
                playing = !playing;
                break;
            case R.id.fl_group://触发控件显示
                // Taps on the player area are ignored while the start button is already showing.
                if (startButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (playing) {
                    bottomBar.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                    if (fullscreen) {
                        fullLayout.setVisibility(View.VISIBLE);
                    } else {
                        fullLayout.setVisibility(View.GONE);
                    }
                    //播放的时候，5秒钟后控件消失
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            bottomBar.setVisibility(View.GONE);
                            fullLayout.setVisibility(View.GONE);
                            if (playing) {
                                startButton.setVisibility(View.GONE);
                            } else {
                                startButton.setVisibility(View.VISIBLE);
                            }

                        }

                    }, 5000);
                } else {
                    //未播放可以一直显示
                    startButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_full_video:
                if (fullscreen) {
                    //切换竖屏
                    topBar.setVisibility(View.VISIBLE);
                    fullLayout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Portrait restores a 200 dp high player below a 48 dp top margin; the back
                    // icon and the back key repeat these same steps.
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 200));
                    p.topMargin = dpToPx(activity, 48);
                    playerContainer.setLayoutParams(p);
                    AppTools.setStatusBarWhite(activity);

                } else {
                    topBar.setVisibility(View.GONE);
                    fullLayout.setVisibility(View.VISIBLE);
                    // 切换横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // Landscape lets the player container fill the whole screen.
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    playerContainer.setLayoutParams(p);
                    AppTools.setStatusBarBlack(activity);

                }
                fullscreen = !fullscreen;
                break;
            case R.id.img_back_full://横屏返回
                if (fullscreen) {
                    //切换竖屏
                    topBar.setVisibility(View.VISIBLE);
                    fullLayout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 200));
                    p.topMargin = dpToPx(activity, 48);
                    playerContainer.setLayoutParams(p);
                    fullscreen = !fullscreen;
                    AppTools.setStatusBarWhite(activity);
                }
                break;
            case R.id.iv_title_left://返回
                finish();
                break;
        }
    }

    //返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen the back key only returns to portrait, otherwise it closes the activity;
        // both cases consume the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                //切换竖屏
                topBar.setVisibility(View.VISIBLE);
                fullLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 200));
                p.topMargin = dpToPx(activity, 48);
                playerContainer.setLayoutParams(p);
                AppTools.setStatusBarWhite(activity);
                fullscreen = !fullscreen;
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //dp->px
    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 200 dp at density 2.75 gives 550.5, which the cast
        // truncates to 550.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    @Override
    protected void onStop() {
        super.onStop();
        //关闭后提交记录
        if (currentVideo != null) {
            if (!TextUtils.isEmpty(currentVideo.getId())) {
                recordHistory(currentVideo.getId());
            } else {
                recordHistory(currentVideo.getVid());
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player, then removes pending tick messages.
        if (player != null) {
            player.stop();
            player.release();
        }
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
    }
}
