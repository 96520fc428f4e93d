// Stand-in for the media-flow on-demand player (com.alipay.mediaflow.MFVodPlayer), which no registry serves:
// a plain device player on the platform's MediaPlayer.
package com.alipay.mediaflow;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Surface;

import com.alipay.mediaflow.interfaces.MFPlayerInterface;

/**
 * Plays one video id: the url processor turns the id into a url (a failed lookup is an error with
 * its code), then the platform player prepares it on the surface given and starts.
 */
public class MFVodPlayer {
    public interface IVideoUrlPreProcessor {
        UrlResult processUrl(String videoId);
    }

    public static class UrlResult {
        public String finalUrl;
        public int code;
        public String desc;
    }

    private MediaPlayer mMediaPlayer;
    private IVideoUrlPreProcessor mUrlProcessor;
    private MFPlayerInterface.OnPreparedListener mPreparedListener;
    private MFPlayerInterface.OnErrorListener mErrorListener;
    private MFPlayerInterface.OnEofListener mEofListener;
    private MFPlayerInterface.OnInfoListener mInfoListener;
    private String mVideoId;
    private Surface mSurface;
    private boolean mLooping;
    private long mStartPos;
    private float mVolume = 1f;
    private float mRate = 1f;
    private volatile boolean mRunning;

    public void setParams(String videoId, boolean isLive) {
        mVideoId = videoId;
    }

    public void setVideoUrlProcessor(IVideoUrlPreProcessor processor) {
        mUrlProcessor = processor;
    }

    public void setOnPreparedListener(MFPlayerInterface.OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setErrorListener(MFPlayerInterface.OnErrorListener l) {
        mErrorListener = l;
    }

    public void setEofListener(MFPlayerInterface.OnEofListener l) {
        mEofListener = l;
    }

    public void setInfoListener(MFPlayerInterface.OnInfoListener l) {
        mInfoListener = l;
    }

    public void setSurface(Surface surface, int width, int height) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setPosWhileStart(long posMs) {
        mStartPos = posMs;
    }

    /** 0..100. */
    public void setVolume(int volume) {
        mVolume = volume / 100f;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mVolume, mVolume);
        }
    }

    /** Rate in hundredths (100 = normal). */
    public void setPlayRate(int rate) {
        mRate = rate / 100f;
        if (mMediaPlayer != null && Build.VERSION.SDK_INT >= 23 && mMediaPlayer.isPlaying()) {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mRate));
        }
    }

    // Decoder, storage and model choices of the real core: the platform player decides these.
    public void setEnableAudioTrack(boolean enable) { }
    public void setIsTransparentVideo(boolean transparent) { }
    public void setEnablePtsPreProcess(boolean enable) { }
    public void setUseHWDecoder(boolean use) { }
    public void setDisableSuperResolution(boolean disable) { }
    public void setSrModel(String path, String md5) { }
    public void setEnableSeiFrame(boolean enable) { }
    public void setEnableLocalStorage(boolean enable) { }
    public void setBizId(String bizId) { }

    public boolean isRunning() {
        return mRunning;
    }

    public void startPlay() {
        mRunning = true;
        UrlResult result = mUrlProcessor != null ? mUrlProcessor.processUrl(mVideoId) : null;
        String url = result != null ? result.finalUrl : mVideoId;
        if (!mRunning) {
            return;
        }
        if (url == null || (result != null && result.code != 0)) {
            error(result == null ? -1 : result.code, result == null ? "no url" : result.desc);
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        try {
            mp.setDataSource(url);
            if (mSurface != null) {
                mp.setSurface(mSurface);
            }
            mp.setLooping(mLooping);
            mp.setVolume(mVolume, mVolume);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    if (mStartPos > 0) {
                        p.seekTo((int) mStartPos);
                    }
                    p.start();
                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared(p.getVideoWidth(), p.getVideoHeight());
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    if (mEofListener != null) {
                        mEofListener.onEofReached();
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    error(what, "extra=" + extra);
                    return true;
                }
            });
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer p, int what, int extra) {
                    if (mInfoListener != null) {
                        mInfoListener.onInfo(what, extra, 0, null);
                    }
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            error(-1, String.valueOf(e.getMessage()));
        }
    }

    private void error(int code, String desc) {
        mRunning = false;
        if (mErrorListener != null) {
            mErrorListener.onError(code, 0, 0, desc);
        }
    }

    public void pausePlay() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void resumePlay() {
        if (mMediaPlayer != null && mRunning) {
            mMediaPlayer.start();
        }
    }

    public void seekTo(long timeMs, int mode, int arg1, int arg2) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo((int) timeMs);
        }
    }

    public void stopPlay() {
        mRunning = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void release() {
        stopPlay();
        mSurface = null;
    }

    public long getCurrentPosition() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    public int getVideoWidth() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
    }

    /** Not measured by the platform player. */
    public long getAvgVideoBitrate() {
        return 0;
    }

    public double getVideoFrameRate() {
        return 0;
    }
}
