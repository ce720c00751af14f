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
    public void o() {
        ab.setVisibility(GONE);
        if (n == 2) {
            n();
            setUp((String) getCurrentUrl(), 2);
        } else {
            super.o();
            setUp((String) getCurrentUrl(), 0);
        }
        f();
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        // 设置缓存代理
        if (url.startsWith("http")) {
            super.setUp(MyApp.getVideoCache(context).a(url), screen, objects);
        } else {
            super.setUp(url, screen, objects);
        }
    }

    @Override
    public void A() {

    }

    private ImageView startImage;
    private LinearLayout startLayout;
    private RelativeLayout touchHelpLayout;
    /**
     * Tracks the start-button overlay toggle. It starts false even though the layout's initial
     * visibility may differ.
     */
    private boolean controlsVisible;
    @Override
    public void c(Context context) {
        super.c(context);

        touchHelpLayout = (RelativeLayout) findViewById(R.id.rl_touch_help);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        startImage = (ImageView) findViewById(R.id.iv_start);
        // Runs after the views above are bound, because updateStartButton dereferences startImage
        // without a null check.
        updateStartButton();

        touchHelpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsVisible) {
                    startLayout.setVisibility(GONE);
                } else {
                    startLayout.setVisibility(VISIBLE);
                }

                // Flipped after acting on it, so each tap alternates between hiding and showing
                // the overlay.
                controlsVisible = !controlsVisible;
            }
        });

        startLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    JZVideoPlayer.e();
                } else if (m == 5) {
                    JZVideoPlayer.d();
                } else {
                    f();
                }

                // Refreshes the icon right after the play state changes from this click.
                updateStartButton();
            }
        });
    }

    @Override
    public void f() {
        if (n == 2) {
            q();
            r();
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            mAudioManager.requestAudioFocus(j,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            cn.jzvd.e.b(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            cn.jzvd.b.a(A);

            cn.jzvd.b.a(cn.jzvd.e.a(A, B));
            cn.jzvd.b.a().e = C;

            i();

            // In the n == 2 branch the start overlay stays visible, otherwise it is hidden.
            startLayout.setVisibility(VISIBLE);
        } else {
            super.f();

            startLayout.setVisibility(GONE);
        }

        updateStartButton();
    }

    private void updateStartButton() {
        if (isPlaying()) {
            startImage.setBackgroundResource(android.R.drawable.ic_media_pause);
            if (startLayout != null) {
                // While playing, the overlay auto-hides 3000 ms later. Each call posts a new
                // delayed hide without cancelling earlier ones.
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
        return m == 1 ||
                m == 3 ||
                m == -1;
    }
}
