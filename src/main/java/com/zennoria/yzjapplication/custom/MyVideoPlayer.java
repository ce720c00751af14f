/*
 * A JZVideoPlayerStandard subclass that sends http and https URLs through the app's video cache
 * proxy. It adds its own start/pause overlay and restarts the video once it finishes. init wires
 * two click handlers: a tap on the touch-help area toggles the overlay, and a tap on the overlay
 * plays, pauses or resumes depending on the state. updateStartButton then sets the icon and, while
 * playing, hides the overlay three seconds later. In full screen, startVideo drives JZMediaManager
 * directly rather than calling the base method, and startWindowFullscreen is overridden with an
 * empty body.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.zennoria.yzjapplication.MyApp;
import com.zennoria.yzjapplication.R;

public class MyVideoPlayer extends JZVideoPlayerStandard {
    /**
     * Used by setUp to get the app's video cache.
     */
    private Context context;

    public MyVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onAutoCompletion() {
        thumbImageView.setVisibility(GONE);
        // In full screen the base completion handling is skipped and the same URL is set up again
        // in full screen; otherwise the base handling runs and the URL is set up in normal mode.
        // Both paths end in startVideo, so playback loops.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            onStateAutoComplete();
            setUp((String) getCurrentUrl(), SCREEN_WINDOW_FULLSCREEN);
        } else {
            super.onAutoCompletion();
            setUp((String) getCurrentUrl(), SCREEN_WINDOW_NORMAL);
        }
        startVideo();
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        // 设置缓存代理
        if (url.startsWith("http")) {
            super.setUp(MyApp.getVideoCache(context).getProxyUrl(url), screen, objects);
        } else {
            super.setUp(url, screen, objects);
        }
    }

    @Override
    public void startWindowFullscreen() {

    }

    private ImageView startImage;
    private LinearLayout startLayout;
    private RelativeLayout touchHelpLayout;
    /**
     * Flipped only by the touch-help click handler; the other code that shows or hides startLayout
     * leaves it as it is.
     */
    private boolean controlsVisible;
    @Override
    public void init(Context context) {
        super.init(context);

        touchHelpLayout = (RelativeLayout) findViewById(R.id.rl_touch_help);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        startImage = (ImageView) findViewById(R.id.iv_start);
        // Runs after the lookups because it uses startImage.
        updateStartButton();

        touchHelpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsVisible) {
                    startLayout.setVisibility(GONE);
                } else {
                    startLayout.setVisibility(VISIBLE);
                }

                controlsVisible = !controlsVisible;
            }
        });

        startLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playing or preparing pauses, paused resumes, and any other state starts playback
                // from the data source given to setUp.
                if (isPlaying()) {
                    JZVideoPlayer.goOnPlayOnPause();
                } else if (currentState == CURRENT_STATE_PAUSE) {
                    JZVideoPlayer.goOnPlayOnResume();
                } else {
                    startVideo();
                }

                // Runs after the state change so the icon matches the new state.
                updateStartButton();
            }
        });
    }

    @Override
    public void startVideo() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            // This branch does by hand what starting needs: it builds the texture view, requests
            // audio focus, keeps the screen on, gives the data source and current URL index to
            // JZMediaManager, and enters the preparing state.
            initTextureView();
            addTextureView();
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            // AUDIOFOCUS_GAIN_TRANSIENT asks other audio to give way for a short time rather than
            // stop for good.
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            cn.jzvd.JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            cn.jzvd.JZMediaManager.setDataSource(dataSourceObjects);

            cn.jzvd.JZMediaManager.setCurrentDataSource(cn.jzvd.JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
            cn.jzvd.JZMediaManager.instance().positionInList = positionInList;

            onStatePreparing();

            // In the full-screen branch the start overlay stays visible, otherwise it is hidden.
            startLayout.setVisibility(VISIBLE);
        } else {
            super.startVideo();

            startLayout.setVisibility(GONE);
        }

        // Once the state is preparing or playing, isPlaying returns true, so the icon becomes
        // pause and the overlay hides three seconds later.
        updateStartButton();
    }

    private void updateStartButton() {
        if (isPlaying()) {
            startImage.setBackgroundResource(android.R.drawable.ic_media_pause);
            if (startLayout != null) {
                // Each call while playing posts another hide; earlier posts are not removed, so
                // several can run.
                startLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startLayout.setVisibility(GONE);
                    }
                }, 3000);
            }
        } else {
            startImage.setBackgroundResource(android.R.drawable.ic_media_play);
        }
    }

    private boolean isPlaying() {
        // Preparing counts as playing, so the pause icon shows while the video loads; a state of
        // -1 is also treated as playing.
        return currentState == CURRENT_STATE_PREPARING ||
                currentState == CURRENT_STATE_PLAYING ||
                currentState == -1;
    }
}
