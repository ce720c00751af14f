/*
 * Plays video files from external storage on a SurfaceView, with a tap-to-show control bar, a seek
 * bar, 10-second skip buttons and long vertical swipes that switch to the next file. A single
 * MediaPlayer is shared by every callback: bindViews gives it the first file and shows a cover
 * frame, surfaceCreated attaches the display and prepares it, and playRunnable resets it onto the
 * next entry of videoPaths, once at setup and again on each long swipe. uiHandler drives the
 * progress tick (message 1, every 500 ms) and the auto-hide of the controls (message 2, after 5
 * s). firstPlay and paused decide whether playback starts on prepare and whether it resumes when
 * the fragment becomes visible.
 */
package com.zennoria.yzjapplication.fragment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.UserConfig;

public class Goods_VideoFragment extends BaseLazyFragment implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    // 播放器相关
    private MediaPlayer mediaPlayer;
    /**
     * Resets the player onto videoPaths[videoIndex % length] and prepares it; it is posted to
     * uiHandler at setup and on each vertical swipe longer than 300 px.
     */
    private Runnable playRunnable;

    // UI相关
    private SurfaceView surfaceView;
    private ImageView playButton;
    private TextView startTime;
    private TextView endTime;
    private SeekBar progressBar;
    private RelativeLayout rootLayout;
    private LinearLayout controlLayout;
    private ImageView forwardButton;
    private ImageView backwardButton;
    private ImageView coverImage;

    // 其他变量
    private String videoPath;
    /**
     * Set only by togglePlayPause; true means the user paused, so becoming visible again does not
     * resume playback.
     */
    private boolean paused;
    /**
     * Whether the control bar is shown; flipped by taps on the root layout and cleared by the 5 s
     * auto-hide.
     */
    private boolean controlsVisible = false;
    /**
     * True until togglePlayPause first runs; while it is true, onPrepared does not start playback
     * and setUserVisibleHint does not resume it.
     */
    private Boolean firstPlay = true;
    private UserConfig userConfig;

    //视频轮播
    String[] videoPaths = new String[]{
            Environment.getExternalStorageDirectory().getPath() + "/111.mp4",
            Environment.getExternalStorageDirectory().getPath() + "/333.mp4",
            Environment.getExternalStorageDirectory().getPath() + "/555.mp4"
    };
    /**
     * Counts runs of playRunnable; the modulo there wraps it. With three paths, setup plays index
     * 0, and the third swipe reaches index 3, which plays entry 0 again.
     */
    int videoIndex = 0;

    private Gson gson;


    @Override
    protected void initRootView(View rootView) {
        userConfig = UserConfig.instance();
        gson = new Gson();
        bindViews(rootView);
        setListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_video_lay;
    }

    private void bindViews(View rootView) {
        playButton = rootView.findViewById(R.id.playOrPause);
        startTime = rootView.findViewById(R.id.tv_start_time);
        endTime = rootView.findViewById(R.id.tv_end_time);
        progressBar = rootView.findViewById(R.id.tv_progess);
        rootLayout = rootView.findViewById(R.id.root_rl);
        controlLayout = rootView.findViewById(R.id.control_ll);
        forwardButton = rootView.findViewById(R.id.tv_forward);
        backwardButton = rootView.findViewById(R.id.tv_backward);
        coverImage = rootView.findViewById(R.id.img_show);

        surfaceView = rootView.findViewById(R.id.surfaceView);
        // Places the surface behind the window instead of on top of it, so the views laid over it
        // draw above the video.
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(this);

        // The cover frame and the initial data source both use the same file as videoPaths[0].
        videoPath = Environment.getExternalStorageDirectory().getPath() + "/111.mp4";

        if (!TextUtils.isEmpty(videoPath)) {
            // extractFrame returns null when the file cannot be read, and the cover image is then
            // left empty.
            Bitmap bitmap = extractFrame(videoPath);
            coverImage.setImageBitmap(bitmap);
        }

        // The player gets its source here, before any surface exists; preparing happens later, in
        // surfaceCreated or in playRunnable.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        // A failing setDataSource, for example for a missing file, is only logged; playRunnable
        // resets the player and sets a source again when it runs.
        try {
            mediaPlayer.setDataSource(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible resumes playback only after the user has played once and did not pause
        // it last; until the first tap on play, visibility starts nothing.
        if (isVisibleToUser) {
            if (!firstPlay) {
                if (!paused) {
                    //恢复播放
                    startPlayback();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        //暂停播放
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        // Every pending progress tick, hide message and queued playRunnable is dropped before the
        // player is released, so none of them runs afterwards.
        uiHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Acts only while the player is playing. Unlike togglePlayPause it leaves paused false, so
     * after onStop or a lost surface, a later setUserVisibleHint(true) resumes playback.
     */
    protected void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            uiHandler.removeMessages(1);
            uiHandler.removeMessages(2);
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    /**
     * Hides the play button and schedules the first progress tick after 500 ms and the auto-hide
     * after 5 s; it changes neither paused nor firstPlay.
     */
    protected void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();

            if (uiHandler != null) {
                uiHandler.sendEmptyMessageDelayed(1, 500);
                uiHandler.sendEmptyMessageDelayed(2, 5000);
            }

            if (playButton != null) {
                playButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setListeners() {
        playButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        rootLayout.setOnTouchListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);

        playRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) return;

                // reset returns the player to the idle state, which setDataSource requires.
                mediaPlayer.pause();
                mediaPlayer.reset();

                try {
                    String videoPath = videoPaths[videoIndex % videoPaths.length];
                    videoIndex++;
                    mediaPlayer.setDataSource(videoPath);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            // The new file starts as soon as it is prepared only once the user has
                            // played before; otherwise it waits for a tap on play.
                            if (!firstPlay) {
                                mediaPlayer.start();
                                firstPlay = false;
                            }

                            // Times are shown as raw millisecond counts, so 1 min 5 s appears as
                            // 65000, and the seek bar's maximum is the duration in the same unit.
                            startTime.setText(mp.getCurrentPosition() + "");
                            endTime.setText(mp.getDuration() + "");

                            progressBar.setMax(mp.getDuration());
                            progressBar.setProgress(mp.getCurrentPosition());
                        }
                    });

                    // After completion isPlaying is false, so togglePlayPause calls start, which
                    // replays the same file from the beginning.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            togglePlayPause();
                        }
                    });

                    // Errors from setDataSource or prepareAsync are only logged, leaving the
                    // player reset.
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Posting instead of running it directly makes the first reset run after initRootView
        // returns, on uiHandler's thread.
        uiHandler.post(playRunnable);
    }

    // UI刷新Handler
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // uiHandler is a field initializer, so it exists before initRootView uses it. Message
            // 1 updates the progress and re-posts itself every 500 ms until it is removed. Message
            // 2 hides the controls, and hiding also removes message 1, so the time and seek bar
            // stop updating while the bar is hidden.
            switch (msg.what) {
                case 1:
                    updateProgress();
                    uiHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                case 2:
                    hideControls();
                    break;

            }
        }
    };

    /**
     * Called from the play button and on completion; each call hides the cover and clears
     * firstPlay, so every later prepare starts playback on its own.
     */
    private void togglePlayPause() {
        if (mediaPlayer == null) return;
        coverImage.setVisibility(View.GONE);
        firstPlay = false;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            uiHandler.removeMessages(1);
            uiHandler.removeMessages(2);
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(android.R.drawable.ic_media_play);
            paused = true;
        } else {
            mediaPlayer.start();
            uiHandler.sendEmptyMessageDelayed(1, 500);
            uiHandler.sendEmptyMessageDelayed(2, 5000);
            playButton.setVisibility(View.INVISIBLE);
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            paused = false;
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call the completion listener after an error.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface and prepares again. An IllegalStateException from prepareAsync,
        // thrown when the player's state does not allow preparing, is discarded along with every
        // other exception.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
                mediaPlayer.prepareAsync();//准备中..
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            // Losing the surface pauses through pausePlayback, which leaves paused false.
            pausePlayback();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root_rl:
                toggleControls();
                break;
            case R.id.playOrPause:
                togglePlayPause();
                break;
            case R.id.tv_forward:
                fastForward();
                break;
            case R.id.tv_backward:
                rewind();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mediaPlayer == null) return;
        // Only drags by the user seek; progress set by updateProgress arrives with fromUser false
        // and is ignored.
        if (fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Pixel positions of the current gesture on the root layout, from its down event and its
     * latest move.
     */
    float downX = 0;
    float downY = 0;
    float moveX = 0;
    float moveY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // 避免沿用上一次滑动的位置
                moveX = downX;
                moveY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A vertical move of more than 300 px in either direction loads the next file. For
                // example, down at y=900 and last move at y=500 gives -400, an upward swipe. The
                // event is then consumed, while shorter gestures return false so the click
                // listener still toggles the controls.
                if (moveY - downY < 0 && Math.abs(moveY - downY) > 300) {//上滑
                    mediaPlayer.pause();
                    uiHandler.post(playRunnable);
                    return true;
                }
                if (moveY - downY > 0 && Math.abs(moveY - downY) > 300) {//下滑
                    mediaPlayer.pause();
                    uiHandler.post(playRunnable);
                    return true;
                }
                break;
        }
        return false;

    }


    /**
     * Reads the position in milliseconds and shows it raw, in the same way as onPrepared.
     */
    private void updateProgress() {
        startTime.setText(mediaPlayer.getCurrentPosition() + "");
        progressBar.setProgress(mediaPlayer.getCurrentPosition());
    }

    private void hideControls() {
        controlsVisible = false;
        playButton.setVisibility(View.INVISIBLE);
        uiHandler.removeMessages(1);
        // Slides the bar down by its own height so that it moves out of view.
        controlLayout.animate().setDuration(300).translationY(controlLayout.getHeight());
    }

    private void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            // Showing the bar restarts the 5 s hide timer, ticks the progress at once and picks
            // the button icon from the player's current state.
            controlsVisible = true;
            uiHandler.removeMessages(2);
            uiHandler.sendEmptyMessage(1);
            uiHandler.sendEmptyMessageDelayed(2, 5000);
            controlLayout.animate().setDuration(300).translationY(0);

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playButton.setImageResource(android.R.drawable.ic_media_pause);
            } else {
                playButton.setImageResource(android.R.drawable.ic_media_play);
            }

            playButton.setVisibility(View.VISIBLE);
        }
    }

    private void fastForward() {

        if (mediaPlayer != null) {
            int curPosition = mediaPlayer.getCurrentPosition();
            // Skips 10 s ahead: at 12000 ms it seeks to 22000.
            int updatePosition = curPosition + 10 * 1000;
            mediaPlayer.seekTo(updatePosition);
        }
    }

    public void rewind() {

        if (mediaPlayer != null) {
            int currentPos = mediaPlayer.getCurrentPosition();
            // Rewinding stops at 0: from 25000 ms it seeks to 15000, and from 4000 ms it seeks to
            // 0.
            if (currentPos > 10 * 1000) {
                int position = currentPos - 10 * 1000;
                mediaPlayer.seekTo(position);
            } else {
                mediaPlayer.seekTo(0);
            }
        }
    }

    /**
     * Returns the retriever's default frame for the file, or null when the path cannot be opened;
     * the retriever is released whether or not reading succeeded.
     */
    public Bitmap extractFrame(String videoPath) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        Bitmap frame = null;
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {

            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }

        }

        return frame;
    }

}
