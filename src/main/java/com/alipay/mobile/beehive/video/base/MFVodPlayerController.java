/*
 * Adapts an MFVodPlayerView to the BasePlayerProxy contract. Control calls such as start, pause,
 * resume, stop, seek, mute and rate do some local bookkeeping and then forward to the view. The
 * view's callbacks come back through this object and go on to mPlayerListener, the report event
 * and the event bus. setVideoConfigure must run before playback, because it registers this
 * controller as the view's listener and marks the configuration as changed, so the next startPlay
 * begins a fresh session. Duration, stream start and current position are cached from onInfo
 * messages rather than read from the view. Paused wall-clock time builds up between pausePlay and
 * resumePlay and is handed to the report event when the first frame is received.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.view.MFBasePlayerView;
import com.alipay.mobile.beehive.video.base.view.mfvod.MFVodPlayerView;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.youku.playerservice.data.SdkVideoInfo;

public class MFVodPlayerController extends BasePlayerProxy implements MFBasePlayerView.OnCompletionListener, MFBasePlayerView.OnInfoListener, MFBasePlayerView.OnPlayErrorListener, MFBasePlayerView.OnPreparedListener, MFBasePlayerView.OnProgressUpdateListener, MFBasePlayerView.OnVideoSizeChangedListener, MFVodPlayerView.OnSeekCompleteListener, MFVodPlayerView.OnUpsInfoListener, MFVodPlayerView.OnVideoFileSizeChangedListener {

    /**
     * The hash code in the tag lets log lines from several controllers be told apart.
     */
    private final String TAG = "[MFlowJ]" + MFVodPlayerController.class.getSimpleName() + "[" + hashCode() + "]";

    public MFVodPlayerView mVideoView;
    /**
     * Set from arg1 of info 102, or from info 103 only while still zero or below; returned by
     * getDuration and copied into the prepared bundle.
     */
    private long mDuration;
    /**
     * Filled from arg2 of info 102 and passed to the listener under "start_time".
     */
    private long mStreamStartTime;//视频有效开始时间
    /**
     * Milliseconds spent paused since the last stop or first-frame report; stopPlay and info 129
     * reset it.
     */
    private long mPausedDuration = 0;
    /**
     * Wall-clock time of the last pausePlay, or 0 when no pause is pending; resumePlay only uses
     * it when positive.
     */
    private long mPausedSystemTime = 0;
    /**
     * Updated only by info 5 messages, not by the onProgressUpdate callback.
     */
    private long mCurrentTimeInMs;

    /**
     * Set once the view has been started on the config-changed path, so that path only stops a
     * session that really began.
     */
    private boolean mHasStarted = false;
    /**
     * Buffering substate: 10 after buffering starts, 11 after it ends; volatile so writes made on
     * one thread are seen on others.
     */
    private volatile int mMinorState;

    /**
     * Set when a new config is accepted and consumed by the next startPlay.
     */
    private boolean mConfigChanged;

    public MFVodPlayerController(MFVodPlayerView videoView) {
        mVideoView = videoView;
    }

    @Override
    public void setReportEvent(VideoReportEvent reportEvent){
        super.setReportEvent(reportEvent);
        mVideoView.setReportEvent(reportEvent);
    }

    @Override
    public void setVideoConfigure(final VideoConfig config) {
        LogUtils.debug2(TAG, "setVideoConfigure, configure=" + config);
        // An equal config returns early, so listeners are not registered again and no restart is
        // forced on the next startPlay.
        if (mConfigure != null && mConfigure.equals(config)) {
            LogUtils.error2(TAG, "setVideoConfigure, equals old config, do nothing!");
            return;
        }

        mConfigure = config;
        mConfigChanged = true;
        mVideoView.setConfigure(config);
        // Registering this controller on every listener slot routes all view callbacks through the
        // methods below.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnProgressUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        mVideoView.setUpsListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        mVideoView.setOnVideoFileSizeChangedListener(this);
        mVideoView.setOnSeekCompleteListener(this);

        if (mConfigure.forceOpenLocalStorage) {
            mVideoView.forceEnableLocalStorage();
        }
        if (!TextUtils.isEmpty(mConfigure.referUrl)){
            mVideoView.setReferer(mConfigure.referUrl);
        }


        // View settings are posted to the main thread; the null check guards the case where the
        // field is cleared before the runnable runs.
        RunnableUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    mVideoView.setKeepScreenOn(config.keepScreenOn);
                }
            }
        });

        super.setVideoConfigure(config);
    }

    @Override
    public void setEventBus(BeeEventBus beeEventBus) {
        super.setEventBus(beeEventBus);
        if (mVideoView != null) {
            mVideoView.setEventBus(beeEventBus);
        }
    }

    @Override
    public void startPlay() {
        startPlay(0);
    }

    @Override
    public void startPlay(int startPosition) {
        LogUtils.debug2(TAG, "startPlay from " + startPosition + " ms");

        // After a config change the earlier session is stopped and playback starts from
        // startPosition, whatever the current playing or paused state.
        if (mConfigChanged) {
            LogUtils.debug2(TAG, "startPlay, configure changed, stop first!");
            mConfigChanged = false;
            if (mHasStarted) {
                mVideoView.stop();
            }
            LogUtils.debug2(TAG, "startPlay, stop finished, call start");
            mVideoView.startPlay(startPosition);
            if (mReportEvent != null) {
                mReportEvent.recordStartPlay();
            }
            mHasStarted = true;
        } else {
            // Without a config change, a playing view is left alone, a paused one resumes and
            // ignores startPosition, and any other state starts fresh. For example, pausing at 30
            // s and then calling startPlay(0) resumes at 30 s.
            if (isPlaying()) {
                LogUtils.debug2(TAG, "startPlay， isPlaying, do nothing!");
                return;
            } else if(isPaused()) {
                LogUtils.debug2(TAG, "startPlay, call resume");
                mVideoView.resume();
            } else {
                LogUtils.debug2(TAG, "startPlay, call start");
                mVideoView.startPlay(startPosition);
                if (mReportEvent != null) {
                    mReportEvent.recordStartPlay();
                }
            }
        }
        // This is reached on every path except the already-playing early return.
        super.startPlay();
    }

    @Override
    public void pausePlay() {
        LogUtils.debug2(TAG, "pausePlay");
        // Returning here keeps a second pause from overwriting mPausedSystemTime, which would
        // shrink the counted paused time.
        if (isPaused()) {
            return;
        }
        mVideoView.pause();
        mPausedSystemTime = System.currentTimeMillis();

        super.pausePlay();
    }

    @Override
    public void resumePlay() {
        LogUtils.debug2(TAG, "resumePlay");
        if (isPlaying()) {
            return;
        }
        mVideoView.resume();

        // Pausing at t=1000 and resuming at t=4000 adds 3000 ms. Clearing the timestamp keeps a
        // repeated resume from adding it again, and a resume with no earlier pause adds nothing.
        if (mPausedSystemTime > 0){
            mPausedDuration += (System.currentTimeMillis() - mPausedSystemTime);
            mPausedSystemTime = 0;
        }

        super.resumePlay();
    }

    @Override
    public void stopPlay(boolean flag) {
        LogUtils.debug2(TAG, "stopPlay");
        mVideoView.stop();
        // Clearing the pause bookkeeping keeps this session's paused time out of the next
        // session's first-frame report.
        mPausedSystemTime = 0;
        mPausedDuration = 0;
        super.stopPlay(flag);
    }

    @Override
    public void seekTo(long msec) {
        super.seekTo(msec);
        mVideoView.seekTo(msec);
    }

    @Override
    public void setMute(boolean isMute) {
        LogUtils.debug2(TAG, "setMute, isMute=" + isMute);
        this.mIsMute = isMute;
        mVideoView.setMute(isMute);
    }

    @Override
    public void releasePlayer() {
        LogUtils.debug2(TAG, "releasePlayer");
        mVideoView.release();
        super.releasePlayer();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // A null listener is ignored, so an existing touch listener cannot be removed through this
        // method.
        if (listener != null) {
            mVideoView.setOnTouchListener(listener);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns the value cached from the last info 5 message, not a live query to the view.
        return mCurrentTimeInMs;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public Point getViewDimension() {
        // These are the view's laid-out size, not the video's size; Android returns 0 for both
        // before layout.
        int width = mVideoView.getWidth();
        int height = mVideoView.getHeight();
        return new Point(width, height);
    }

    @Override
    public void onError(int code, String msg, Bundle bundle, boolean isUpsError) {
        LogUtils.error2(TAG, "onError, code=" + code + ", msg=" + msg + ", isUpsError=" + isUpsError);
        // The state is set to -1 before the listener hears of the error.
        setState(-1);
        if (mPlayerListener != null) {
            mPlayerListener.onError(code, msg, bundle, isUpsError);
        }
    }

    @Override
    public void onPrepared(final Bundle bundle) {
        LogUtils.info2(TAG, "onPrepared, var1=" + bundle);

        // The prepared bundle gets the duration and start time cached from info 102, which stay 0
        // if that message has not arrived yet. The size read from the bundle (0 when absent) is
        // then also sent as a size change. Nothing happens when there is no listener.
        if (mPlayerListener != null) {
            if (bundle != null) {
                bundle.putLong("duration", mDuration);
                bundle.putLong("start_time", mStreamStartTime);
            }
            mPlayerListener.onPrepared(bundle);
            if (bundle != null) {
                int videoWidth = bundle.getInt("videoWidth", 0);
                int videoHeight = bundle.getInt("videoHeight", 0);
                mPlayerListener.onVideoSizeChanged(videoWidth, videoHeight, bundle);
            }
        }
    }

    @Override
    public void onCompletion(final Bundle bundle) {
        LogUtils.info2(TAG, "onCompletion");
        if (mPlayerListener != null) {
            mPlayerListener.onCompletion(bundle);
        }
    }

    @Override
    public boolean onInfo(int what, int arg1, int arg2, Bundle bundle) {

        switch(what) {
            // SEI data is re-sent to the listener as info 8004, with arg1 as "pts" in a new
            // bundle; messages without "seiInfo" are dropped.
            case 117: // MF_MSG_SEI_FRAME_DATA
                LogUtils.info2(TAG, "onInfo, MF_MSG_SEI_FRAME_DATA");
                if (mPlayerListener != null) {
                    if (bundle != null && bundle.containsKey("seiInfo")) {
                        String caDataStr = bundle.getString("seiInfo");
                        Bundle bundleNew = new Bundle();
                        bundleNew.putInt("pts", arg1);
                        mPlayerListener.onInfo(8004, caDataStr, bundleNew);
                    }
                }
                break;
            case 102:  //获取视频信息
                LogUtils.debug2(TAG, "onInfo, NATIVE_MSG_VIDEO_INFO, arg1=" + arg1 + ", arg2=" + arg2);
                mDuration = arg1;
                mStreamStartTime = arg2;
                if (bundle != null && bundle.containsKey("extra") && mReportEvent != null) {
                    try {
                        String extraStr = bundle.getString("extra");
                        if (!TextUtils.isEmpty(extraStr)) {
                           // "avc" maps to h264, or else "hevc" maps to h265; any other text
                           // leaves both report fields unchanged.
                           if (extraStr.contains("avc")) {
                                mReportEvent.videoCodec = "h264";
                                mReportEvent.decoder_name = "h264";
                            }

                            else if (extraStr.contains("hevc")) {
                                mReportEvent.videoCodec = "h265";
                                mReportEvent.decoder_name = "h265";
                            }
                        }
                    } catch (Throwable e) {
                        // 编码信息解析失败时忽略
                    }
                }
                break;

            case 129: // MF_MSG_FIRST_FRAME_RECEIVED
                if (mReportEvent != null) {
                    LogUtils.info2(TAG, "onInfo, MF_MSG_FIRST_FRAME_RECEIVED, arg1=" + arg1 + ", arg2=" + arg2 + ", bundle=" + bundle);
                    // Paused time before the first frame goes to the report and is then cleared,
                    // but only when a report event exists.
                    mReportEvent.recordFirstPlay(mPausedDuration);
                    mPausedDuration = 0;
                }
                break;

            case 103: // NATIVE_MSG_AUDIO_INFO
                LogUtils.debug2(TAG, "onInfo, NATIVE_MSG_AUDIO_INFO, arg1=" + arg1 + ", arg2=" + arg2);
                // The audio duration is used only when the video info has not given a positive
                // duration.
                if(mDuration <= 0){
                    mDuration = arg1;
                }
                break;

            case 9:  //收到首帧回调
                LogUtils.info2(TAG, "onInfo, NATIVE_MSG_FIRST_FRAME_RENDERED, mPausedDuration=" + mPausedDuration + ",bundle="+bundle);
                if (mReportEvent != null) {
                    // Stat text naming "wz265" overrides the decoder name set earlier from the
                    // codec.
                    mReportEvent.firstPlayCostDetails = bundle.getString("statInfo");
                    if (!TextUtils.isEmpty(mReportEvent.firstPlayCostDetails) && mReportEvent.firstPlayCostDetails.contains("wz265"))
                        mReportEvent.decoder_name = "wz265";
                }
                if (mMinorState == 10){  //首帧渲染时仍处于缓冲状态，则自行补发缓冲结束
                    LogUtils.info2(TAG, "onInfo, NATIVE_MSG_FIRST_FRAME_RENDERED, so send onBufferingComplete by myself");
                    // The listener gets a null bundle here, unlike the native bundle passed in
                    // case 4.
                    mMinorState = 11;
                    if (mPlayerListener != null) {
                        mPlayerListener.onBufferingComplete(null);
                    }
                }
                if (mPlayerListener != null) {
                    mPlayerListener.onRealVideoStart();
                }

                // The event bus is posted on the main thread, and mEventBus is checked there at
                // run time.
                RunnableUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEventBus != null) {
                            PlayerEvent event = new PlayerEvent("beebus://playerinfo/real_video_start");
                            mEventBus.postEvent(event);
                        }
                    }
                });
                break;

            case 3: // NATIVE_MSG_BUFFERING_START
                LogUtils.info2(TAG, "onInfo, NATIVE_MSG_BUFFERING_START");
                mMinorState = 10;
                if (mPlayerListener != null) {
                    mPlayerListener.onBufferingStart();
                }
                break;

            case 4: // NATIVE_MSG_BUFFERING_END
                LogUtils.info2(TAG, "onInfo, NATIVE_MSG_BUFFERING_END");
                mMinorState = 11;
                if (mPlayerListener != null) {
                    mPlayerListener.onBufferingComplete(bundle);
                }
                break;

            case 2: // NATIVE_MSG_EOF，之后继续执行 seek 结束处理
                LogUtils.info2(TAG, "onInfo, NATIVE_MSG_EOF");
                // Both branches set state 4; mStopWhenCompleted only chooses whether the listener
                // hears onStopped or onPaused.
                if (mStopWhenCompleted) {
                    setState(4);
                    if (mPlayerListener != null) {
                        mPlayerListener.onStopped();
                    }
                } else {
                    setState(4);
                    if (mPlayerListener != null) {
                        mPlayerListener.onPaused();
                    }
                }
            case 113: // MF_MSG_SEEK_END
                LogUtils.info2(TAG, "onInfo, MF_MSG_SEEK_END");
                // Seek end from info messages goes through the same method as the view's own
                // seek-complete callback, so the listener sees one path.
                onSeekComplete(bundle);
                break;
            case 5: //收到更新进度条的消息
                LogUtils.debug2(TAG, "onInfo, NATIVE_MSG_PROGRESS_UPDATE, arg1=" + arg1 + ", arg2=" + arg2);
                // This is the only place the cached position changes.
                mCurrentTimeInMs = arg1;
                if (mPlayerListener != null) {
                    mPlayerListener.onProgressUpdate(arg1, arg2);
                }
                break;
            default:
                break;
        }
        // Every message returns false.
        return false;
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        if (mPlayerListener != null) {
            mPlayerListener.onProgressUpdate(current, duration);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, Bundle bundle) {
        LogUtils.debug2(TAG, "onVideoSizeChanged, " + width + "x" + height);
        if (mPlayerListener != null) {
            mPlayerListener.onVideoSizeChanged(width, height, bundle);
        }
    }

    @Override
    public void onUpsFinished(boolean success, SdkVideoInfo info) {
        LogUtils.debug2(TAG, "onUpsFinished, success=" + success + ", info=" + info);
        // Only success is recorded in the report, but the event is posted either way, carrying
        // whatever info the view gave.
        if (success && mReportEvent != null) {
            mReportEvent.recordUpsSuccess();
        }

        if (mEventBus != null) {
            PlayerEvent playerEvent = new PlayerEvent("beebus://playerinfo/get_video_info_success");
            playerEvent.sdkVideoInfo = info;
            mEventBus.postEvent(playerEvent);
        }
    }

    @Override
    public void onVideoFileSizeChanged(long fileSize) {
        LogUtils.debug2(TAG, "onVideoFileSizeChanged, fileSize=" + fileSize);

        if (mPlayerListener != null) {
            mPlayerListener.onVideoFileSizeChanged(fileSize);
        }
    }

    @Override
    public void onSeekComplete(Bundle bundle) {
        LogUtils.debug2(TAG, "onSeekComplete, var1=" + bundle);
        if (mPlayerListener != null) {
            mPlayerListener.onSeekComplete(bundle);
        }
    }

    @Override
    public double getAvgVideoBps() {
        // Delegates to the view with no caching, unlike duration and position.
        return mVideoView.getAvgVideoBitrate();
    }

    @Override
    public double getVideoFps() {
        return mVideoView.getVideoFrameRate();
    }

    /**
     * Not part of the proxy contract; callers need this concrete type to reach it.
     */
    public void setFullScreen(boolean isFullScreen){
        mVideoView.setFullScreen(isFullScreen);
    }

    @Override
    public void setAppId(String appId, String cmd) {
        super.setAppId(appId, cmd);
        // Only appId reaches the view; cmd is handled by the superclass.
        mVideoView.setAppId(appId);
    }

    @Override
    public void setPlayRate(float speed) {
        // The rate is clamped to the range 0.5 to 2, so 3.0 becomes 2.0 and 0.25 becomes 0.5.
        if (speed < 0.5f) {
            speed = 0.5f;
        } else if (speed > 2f) {
            speed = 2f;
        }

        LogUtils.debug2(TAG, "setPlayRate, rate=" + speed);
        mVideoView.setPlaySpeed(speed);
    }
}
