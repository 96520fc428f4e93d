// Stand-in for com.alipay.multimedia.mediaplayer.service.APMediaPlayerService of the mPaaS multimedia service, which no registry serves.
package com.alipay.multimedia.mediaplayer.service;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.multimedia.apxmmusic.PlayError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One audio player of the media service, over Android's MediaPlayer: it plays a URL or a local
 * path (a stream is first written to a cache file), prepares on first start, reports its state
 * changes and, while playing, its progress (every 250 ms) to the listeners.
 */
public class APMediaPlayerService {
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = 8;

    public interface OnBufferingUpdateListener { void onBufferingUpdate(APMediaPlayerService player, String source, int percent); }
    public interface OnCompletionListener { void onCompletion(APMediaPlayerService player, String source); }
    public interface OnErrorListener { void onError(APMediaPlayerService player, String source, int what, int extra); }
    public interface OnInfoListener { void onInfo(APMediaPlayerService player, String source, int what, int extra); }
    public interface OnPlayProgressUpdateListener { void onProgressUpdate(APMediaPlayerService player, String source, int progress, int max); }
    public interface OnPausedListener { void onPaused(APMediaPlayerService player, String source); }
    public interface OnPreparingListener { void onPreparing(APMediaPlayerService player, String source); }
    public interface OnSeekCompleteListener { void onSeekComplete(APMediaPlayerService player, String source); }
    public interface OnPreparedListener { void onPrepared(APMediaPlayerService player, String source); }
    public interface OnStopListener { void onStop(APMediaPlayerService player, String source); }
    public interface OnSeekingListener { void onSeeking(APMediaPlayerService player, String source); }
    public interface OnStartListener { void onStart(APMediaPlayerService player, String source); }

    private final List<OnBufferingUpdateListener> mBuffering = new CopyOnWriteArrayList<>();
    private final List<OnCompletionListener> mCompletion = new CopyOnWriteArrayList<>();
    private final List<OnErrorListener> mError = new CopyOnWriteArrayList<>();
    private final List<OnInfoListener> mInfo = new CopyOnWriteArrayList<>();
    private final List<OnPlayProgressUpdateListener> mProgress = new CopyOnWriteArrayList<>();
    private final List<OnPausedListener> mPaused = new CopyOnWriteArrayList<>();
    private final List<OnPreparingListener> mPreparing = new CopyOnWriteArrayList<>();
    private final List<OnSeekCompleteListener> mSeekComplete = new CopyOnWriteArrayList<>();
    private final List<OnPreparedListener> mPrepared = new CopyOnWriteArrayList<>();
    private final List<OnStopListener> mStop = new CopyOnWriteArrayList<>();
    private final List<OnSeekingListener> mSeeking = new CopyOnWriteArrayList<>();
    private final List<OnStartListener> mStart = new CopyOnWriteArrayList<>();

    private final File mCacheDir;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private String mSource;
    private int mState = STATE_IDLE;
    private int mStartPosition;
    private float mVolume = 1f;
    private float mSpeed = 1f;
    private boolean mLooping;
    private boolean mMixedPlay;
    private int mBufferedPercent;
    private PlayError mPlayError;
    private boolean mStartWhenPrepared;
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mState == STATE_STARTED) {
                for (OnPlayProgressUpdateListener l : mProgress) {
                    l.onProgressUpdate(APMediaPlayerService.this, mSource, getCurrentPosition(), getDuration());
                }
                mHandler.postDelayed(this, 250);
            }
        }
    };

    public APMediaPlayerService(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public void supportMixedPlay(boolean mixed) {
        mMixedPlay = mixed;
    }

    public void setDataSource(String source, Bundle extra) {
        release();
        mSource = source;
        mState = STATE_INITIALIZED;
    }

    public void setDataSource(InputStream stream, Bundle extra) {
        try {
            File file = File.createTempFile("audio", ".tmp", mCacheDir);
            try (FileOutputStream out = new FileOutputStream(file); InputStream in = stream) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            setDataSource(file.getAbsolutePath(), extra);
        } catch (IOException e) {
            fail(MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    public String getDataSource() {
        return mSource;
    }

    public void start() {
        if (mSource == null) {
            return;
        }
        if (mPlayer == null || mState == STATE_STOPPED || mState == STATE_COMPLETED && mPlayer == null) {
            prepare();
            mStartWhenPrepared = true;
            return;
        }
        if (mState == STATE_PREPARING) {
            mStartWhenPrepared = true;
            return;
        }
        mPlayer.start();
        mState = STATE_STARTED;
        for (OnStartListener l : mStart) {
            l.onStart(this, mSource);
        }
        mHandler.removeCallbacks(mProgressTick);
        mHandler.post(mProgressTick);
    }

    private void prepare() {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mPlayer.setLooping(mLooping);
        mPlayer.setVolume(mVolume, mVolume);
        mPlayer.setOnPreparedListener(mp -> {
            mState = STATE_PREPARED;
            if (mStartPosition > 0) {
                mp.seekTo(mStartPosition);
            }
            for (OnPreparedListener l : mPrepared) {
                l.onPrepared(this, mSource);
            }
            if (mStartWhenPrepared) {
                mStartWhenPrepared = false;
                applySpeed();
                start();
            }
        });
        mPlayer.setOnCompletionListener(mp -> {
            mState = STATE_COMPLETED;
            for (OnCompletionListener l : mCompletion) {
                l.onCompletion(this, mSource);
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what, extra);
            return true;
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            for (OnInfoListener l : mInfo) {
                l.onInfo(this, mSource, what, extra);
            }
            return false;
        });
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            mBufferedPercent = percent;
            for (OnBufferingUpdateListener l : mBuffering) {
                l.onBufferingUpdate(this, mSource, percent);
            }
        });
        mPlayer.setOnSeekCompleteListener(mp -> {
            for (OnSeekCompleteListener l : mSeekComplete) {
                l.onSeekComplete(this, mSource);
            }
        });
        try {
            mPlayer.setDataSource(mSource);
            mState = STATE_PREPARING;
            for (OnPreparingListener l : mPreparing) {
                l.onPreparing(this, mSource);
            }
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    private void fail(int what, int extra) {
        mState = STATE_ERROR;
        mPlayError = new PlayError(what, extra);
        for (OnErrorListener l : mError) {
            l.onError(this, mSource, what, extra);
        }
    }

    private void applySpeed() {
        if (mPlayer != null && mSpeed != 1f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
    }

    public void pause() {
        if (mPlayer != null && mState == STATE_STARTED) {
            mPlayer.pause();
            mState = STATE_PAUSED;
            for (OnPausedListener l : mPaused) {
                l.onPaused(this, mSource);
            }
        }
        mStartWhenPrepared = false;
    }

    public void stop() {
        mStartWhenPrepared = false;
        if (mPlayer != null && (mState == STATE_STARTED || mState == STATE_PAUSED || mState == STATE_PREPARED
                || mState == STATE_COMPLETED)) {
            mPlayer.stop();
        }
        release();
        if (mSource != null) {
            mState = STATE_STOPPED;
            for (OnStopListener l : mStop) {
                l.onStop(this, mSource);
            }
        }
    }

    public void seekTo(int position) {
        for (OnSeekingListener l : mSeeking) {
            l.onSeeking(this, mSource);
        }
        if (mPlayer != null && mState != STATE_PREPARING && mState != STATE_ERROR) {
            mPlayer.seekTo(position);
        } else {
            mStartPosition = position;
        }
    }

    public boolean isPlaying() {
        return mState == STATE_STARTED;
    }

    public int getMediaPlayerState() {
        return mState;
    }

    public int getDuration() {
        return mPlayer != null && mState >= STATE_PREPARED && mState != STATE_ERROR ? mPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPlayer != null && mState >= STATE_PREPARED && mState != STATE_ERROR ? mPlayer.getCurrentPosition() : mStartPosition;
    }

    public int getBufferedPercent() {
        return mBufferedPercent;
    }

    public void setStartPosition(int position) {
        mStartPosition = position;
    }

    public int getStartPosition() {
        return mStartPosition;
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return mVolume;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mState == STATE_STARTED) {
            applySpeed();
        }
    }

    public float getSpeed() {
        return mSpeed;
    }

    public PlayError getError() {
        return mPlayError;
    }

    private void release() {
        mHandler.removeCallbacks(mProgressTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void addOnBufferingUpdateListener(OnBufferingUpdateListener l) { mBuffering.add(l); }
    public void removeOnBufferingUpdateListener(OnBufferingUpdateListener l) { mBuffering.remove(l); }
    public void addOnCompletionListener(OnCompletionListener l) { mCompletion.add(l); }
    public void removeOnCompletionListener(OnCompletionListener l) { mCompletion.remove(l); }
    public void addOnErrorListener(OnErrorListener l) { mError.add(l); }
    public void removeOnErrorListener(OnErrorListener l) { mError.remove(l); }
    public void addOnInfoListener(OnInfoListener l) { mInfo.add(l); }
    public void removeOnInfoListener(OnInfoListener l) { mInfo.remove(l); }
    public void addOnPlayProgressUpdateListener(OnPlayProgressUpdateListener l) { mProgress.add(l); }
    public void removeOnPlayProgressUpdateListener(OnPlayProgressUpdateListener l) { mProgress.remove(l); }
    public void addOnPausedListener(OnPausedListener l) { mPaused.add(l); }
    public void removeOnPausedListener(OnPausedListener l) { mPaused.remove(l); }
    public void addOnPreparingListener(OnPreparingListener l) { mPreparing.add(l); }
    public void removeOnPreparingListener(OnPreparingListener l) { mPreparing.remove(l); }
    public void addOnSeekCompleteListener(OnSeekCompleteListener l) { mSeekComplete.add(l); }
    public void removeOnSeekCompleteListener(OnSeekCompleteListener l) { mSeekComplete.remove(l); }
    public void addOnPreparedListener(OnPreparedListener l) { mPrepared.add(l); }
    public void removeOnPreparedListener(OnPreparedListener l) { mPrepared.remove(l); }
    public void addOnStopListener(OnStopListener l) { mStop.add(l); }
    public void removeOnStopListener(OnStopListener l) { mStop.remove(l); }
    public void addOnSeekingListener(OnSeekingListener l) { mSeeking.add(l); }
    public void removeOnSeekingListener(OnSeekingListener l) { mSeeking.remove(l); }
    public void addOnStartListener(OnStartListener l) { mStart.add(l); }
    public void removeOnStartListener(OnStartListener l) { mStart.remove(l); }
}
