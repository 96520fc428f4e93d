// Stand-in for the mPaaS multimedia SDK's video view (widget). A device: it plays the
// given url or file with android.media.MediaPlayer on a texture surface and reports to its listeners, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;

/** Plays a video (url or local path) with the platform media player. */
public class SightVideoPlayView extends FrameLayout {
    public interface OnPreparedListener { void onPrepared(Bundle info); }
    public interface OnCompletionListener { void onCompletion(Bundle info); }
    public interface OnPlayErrorListener { void onError(int what, String msg); }
    public interface OnInfoListener { boolean onInfo(int what, Bundle extra); }
    public interface OnProgressUpdateListener { void onProgressUpdate(long msec); }
    public interface OnSeekCompleteListener { void onSeekComplete(Bundle info); }
    public interface OnVideoSizeChangedListener { void onVideoSizeChanged(int width, int height, Bundle extra); }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SightPlayView surfaceView;
    private MediaPlayer player;
    private VideoPlayParams params;
    private boolean prepared;
    private int startAt = -1;
    private boolean looping;
    private boolean mute;
    private int rotation;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnPlayErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnProgressUpdateListener progressListener;
    private OnSeekCompleteListener seekListener;
    private OnVideoSizeChangedListener sizeListener;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                if (progressListener != null) {
                    progressListener.onProgressUpdate(player.getCurrentPosition());
                }
                main.postDelayed(this, params == null ? 1000 : params.mProgressInterval);
            }
        }
    };

    public SightVideoPlayView(Context context) {
        super(context);
        surfaceView = new SightPlayView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture s, int w, int h) {
                if (player != null) {
                    player.setSurface(new Surface(s));
                }
            }
            public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) { }
            public boolean onSurfaceTextureDestroyed(SurfaceTexture s) { return true; }
            public void onSurfaceTextureUpdated(SurfaceTexture s) { }
        });
    }

    public SightVideoPlayView(Context context, VideoPlayParams params) {
        this(context);
        this.params = params;
    }

    public void setVideoParams(VideoPlayParams params) {
        this.params = params;
        release();
    }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnErrorListener(OnPlayErrorListener l) { errorListener = l; }
    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    public void setOnProgressUpateListener(OnProgressUpdateListener l) { progressListener = l; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekListener = l; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { sizeListener = l; }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public void setVideoRotation(int degree) {
        rotation = degree;
        surfaceView.setRotation(degree);
    }

    public void setCenterCropped() {
        surfaceView.setScaleX(1f);
    }

    public void setAutoFitCenter(boolean fit) {
    }

    public void start() {
        start(0);
    }

    /** Opens the video and plays it from msec once prepared. */
    public void start(int msec) {
        if (params == null || params.mVideoId == null) {
            if (errorListener != null) {
                errorListener.onError(-1, "no video");
            }
            return;
        }
        if (player != null && prepared) {
            player.seekTo(msec);
            player.start();
            main.post(progress);
            return;
        }
        startAt = msec;
        player = new MediaPlayer();
        try {
            player.setDataSource(params.mVideoId);
        } catch (Exception e) {
            player.release();
            player = null;
            if (errorListener != null) {
                errorListener.onError(-1, String.valueOf(e.getMessage()));
            }
            return;
        }
        if (surfaceView.getSurfaceTexture() != null) {
            player.setSurface(new Surface(surfaceView.getSurfaceTexture()));
        }
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            setMute(mute);
            if (preparedListener != null) {
                preparedListener.onPrepared(new Bundle());
            }
            if (startAt > 0) {
                mp.seekTo(startAt);
            }
            mp.start();
            main.post(progress);
            if (infoListener != null) {
                infoListener.onInfo(3, new Bundle());
            }
        });
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(new Bundle());
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (errorListener != null) {
                errorListener.onError(what, "media error " + what + "/" + extra);
            }
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(what, new Bundle()));
        player.setOnSeekCompleteListener(mp -> {
            if (seekListener != null) {
                seekListener.onSeekComplete(new Bundle());
            }
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (sizeListener != null) {
                sizeListener.onVideoSizeChanged(w, h, new Bundle());
            }
        });
        player.prepareAsync();
    }

    public void pause() {
        if (player != null && prepared) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && prepared) {
            player.start();
            main.post(progress);
        } else {
            start();
        }
    }

    public void seekTo(long msec) {
        if (player != null && prepared) {
            player.seekTo((int) msec);
        }
    }

    public void stop() {
        release();
    }

    private void release() {
        main.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    /** A touch point of the view in the video's own coordinates (the view's size being the video's). */
    public Point getTouchPoint(int x, int y) {
        return new Point(x, y);
    }
}

