package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

/**
 * Stand-in for the Aliyun player SDK's AliPlayerFactory (not served by a registry): makes a
 * player that hands on to Android's MediaPlayer. prepare loads the source (asynchronously); when
 * it is ready the player tells onPrepared and, with auto play, starts and tells AutoPlayStart.
 * Completion, errors, seeks, buffering, first frame and state changes reach their listeners.
 */
public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new MediaAliPlayer(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class MediaAliPlayer implements AliPlayer {
        private final Context context;
        private MediaPlayer player = new MediaPlayer();
        private UrlSource source;
        private SurfaceHolder display;
        private boolean autoPlay;
        private boolean isPrepared;
        private OnCompletionListener onCompletion;
        private OnErrorListener onError;
        private OnPreparedListener onPrepared;
        private OnVideoSizeChangedListener onVideoSizeChanged;
        private OnRenderingStartListener onRenderingStart;
        private OnInfoListener onInfo;
        private OnLoadingStatusListener onLoadingStatus;
        private OnSeekCompleteListener onSeekComplete;
        private OnStateChangedListener onStateChanged;

        MediaAliPlayer(Context context) {
            this.context = context;
        }

        private void state(int state) {
            if (onStateChanged != null) onStateChanged.onStateChanged(state);
        }

        private void fail(int code, String message) {
            isPrepared = false;
            state(error);
            if (onError != null) onError.onError(new ErrorInfo(code, message));
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public void setDataSource(UrlSource source) {
            this.source = source;
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            display = holder;
            if (player != null) player.setDisplay(holder);
        }

        /**
         * The body is empty here. The Aliyun player redraws the current frame on its surface.
         */
        @Override
        public void redraw() {
        }

        @Override
        public void prepare() {
            if (player == null || source == null || source.getUri() == null) return;
            isPrepared = false;
            player.reset();
            player.setOnPreparedListener(mp -> {
                isPrepared = true;
                state(prepared);
                if (onPrepared != null) onPrepared.onPrepared();
                if (autoPlay) {
                    mp.start();
                    state(started);
                    // AutoPlayStart is the only news this stub sends through onInfo. The Aliyun
                    // player also sends CurrentPosition and BufferedPosition updates while it
                    // plays.
                    if (onInfo != null) onInfo.onInfo(new InfoBean(InfoCode.AutoPlayStart, 0));
                }
            });
            player.setOnCompletionListener(mp -> {
                state(completion);
                if (onCompletion != null) onCompletion.onCompletion();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                fail(what, "MediaPlayer error " + what + "/" + extra);
                return true;
            });
            player.setOnSeekCompleteListener(mp -> {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete();
            });
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
                if (onVideoSizeChanged != null) onVideoSizeChanged.onVideoSizeChanged(width, height);
            });
            // onLoadingProgress is never called in this stub. The Aliyun player reports the
            // percent and network speed while it loads.
            player.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onRenderingStart != null) {
                    onRenderingStart.onRenderingStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && onLoadingStatus != null) {
                    onLoadingStatus.onLoadingBegin();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && onLoadingStatus != null) {
                    onLoadingStatus.onLoadingEnd();
                }
                return false;
            });
            try {
                player.setDataSource(context, Uri.parse(source.getUri()));
                if (display != null) player.setDisplay(display);
                state(initalized);
                player.prepareAsync();
            } catch (Exception e) {
                fail(-1, String.valueOf(e.getMessage()));
            }
        }

        @Override
        public void start() {
            if (player != null && isPrepared) {
                player.start();
                state(started);
            }
        }

        @Override
        public void pause() {
            if (player != null && isPrepared && player.isPlaying()) {
                player.pause();
                state(paused);
            }
        }

        @Override
        public void stop() {
            if (player != null && isPrepared) {
                player.stop();
                isPrepared = false;
                state(stopped);
            }
        }

        @Override
        public void release() {
            if (player != null) {
                player.release();
                player = null;
                isPrepared = false;
            }
        }

        @Override
        public void seekTo(long position) {
            if (player != null && isPrepared) player.seekTo((int) position);
        }

        @Override
        public long getDuration() {
            return player != null && isPrepared ? player.getDuration() : 0;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            onCompletion = listener;
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            onError = listener;
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            onPrepared = listener;
        }

        @Override
        public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
            onVideoSizeChanged = listener;
        }

        @Override
        public void setOnRenderingStartListener(OnRenderingStartListener listener) {
            onRenderingStart = listener;
        }

        @Override
        public void setOnInfoListener(OnInfoListener listener) {
            onInfo = listener;
        }

        @Override
        public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
            onLoadingStatus = listener;
        }

        @Override
        public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
            onSeekComplete = listener;
        }

        /**
         * This stub drops the subtitle, track and snapshot listeners, so they are never called.
         * The Aliyun player calls them.
         */
        @Override
        public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener listener) {
        }

        @Override
        public void setOnTrackChangedListener(OnTrackChangedListener listener) {
        }

        @Override
        public void setOnStateChangedListener(OnStateChangedListener listener) {
            onStateChanged = listener;
        }

        @Override
        public void setOnSnapShotListener(OnSnapShotListener listener) {
        }
    }
}
