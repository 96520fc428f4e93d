/*
 * Abstract FrameLayout base for video players that hosts a YoukuContainerView, leaves playback
 * control to subclasses, and answers frame-capture requests over the event bus. Construction
 * inflates the container, builds a booster widget and, when the screen check is on, subscribes to
 * capture requests. setConfigure applies fit and transparency to the container and then hands the
 * config to the subclass's initPlayer. The container reports its surface through setPlayerSurface,
 * which is forwarded to onPlayerSurfaceSet. When a capture request's uuid matches mUuid, the
 * current TextureView frame is shrunk so its longer edge is at most 600 and posted back with the
 * playback position.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alipay.mediaflow.booster.MFMultiBoosterWidget;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.RunnableUtils;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beevideo.R;

import java.util.HashMap;
import java.util.Map;

public abstract class MFBasePlayerView extends FrameLayout implements YoukuContainerView.IYKSurfaceListener {
    protected OnPlayErrorListener mPlayErrorListener;
    protected OnPreparedListener mPreparedListener;
    protected OnCompletionListener mCompletionListener;
    protected OnInfoListener mInfoListener;
    protected OnVideoSizeChangedListener mVideoSizeChangedListener;
    protected OnProgressUpdateListener mProgressUpdateListener;

    /**
     * Built from hashCode so that log lines from several player instances can be told apart.
     */
    protected final String TAG = "[MFlowJ]MFBasePlayerView[" + hashCode() + "]";
    protected VideoConfig mConfig;
    protected Context mContext;
    protected MFMultiBoosterWidget mMultiBoosterWidget;
    protected IEventSubscriber mEventBusSubscriber;
    protected String mUuid;
    /**
     * Bound to the main looper so runOnUIThread can hand work from background threads to the UI
     * thread.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected VideoReportEvent mReportEvent;
    /**
     * Set once in initEventBus; when false, no subscriber is registered, and both eventBusPost and
     * handleCapture return at once.
     */
    protected boolean mOpenGreenScreenCheck;
    protected boolean mEnableAudioTrack = false;

    protected View viewContainerParent;  //the root layout container
    protected YoukuContainerView viewContainer; //视频播放视图层控件
    protected int mVideoWidth;
    protected int mVideoHeight;

    /**
     * getCoreName and isCloseScreenCheck are called from the constructor chain, before subclass
     * field initializers run, so implementations must not depend on subclass fields.
     */
    protected abstract String getCoreName();
    public abstract void startPlay(int delayMs);
    public abstract long getCurrentPosition();
    public abstract long getAvgVideoBitrate();
    public abstract double getVideoFrameRate();
    protected abstract boolean  isCloseScreenCheck();


    /**
     * Every constructor calls initViews before initEventBus, so viewContainer already exists
     * before any capture event can reach handleCapture.
     */
    public MFBasePlayerView(Context context) {
        super(context);
        initViews(context);
        initEventBus();
    }

    public MFBasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initEventBus();
    }

    public MFBasePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initEventBus();
    }

    protected void initEventBus(){
        // 是否开启绿屏检查
        mOpenGreenScreenCheck  = !isCloseScreenCheck();
        // The subscriber drops events until setUuid supplies a non-empty uuid, because
        // handleCapture has nothing to match against without one.
        if(mOpenGreenScreenCheck){
            mEventBusSubscriber = (subscriberId, content) -> {
                if (TextUtils.isEmpty(subscriberId) || TextUtils.isEmpty(mUuid)) {
                    return;
                }
                if ("beebus://consec/capture_one_frame".equals(subscriberId)) {
                    handleCapture(mUuid, content);
                }
            };
            // Registered in BACKGROUND mode, so handleCapture, including the bitmap scaling, runs
            // off the main thread.
            EventBusManager.getInstance().register(mEventBusSubscriber, ThreadMode.BACKGROUND, "beebus://consec/capture_one_frame");
        }
    }

    protected void initViews(Context context) {
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        mContext = context;
        // The booster widget receives this view and the subclass's core name, so getCoreName must
        // already return a usable value during construction.
        mMultiBoosterWidget = new MFMultiBoosterWidget(context, this, getCoreName());
        inflateViewContainer(context);
    }

    protected void inflateViewContainer(Context context) {
        // Inflated with a null parent and then added with MATCH_PARENT in both directions, so the
        // layout fills this view whatever the layout's own root params say.
        viewContainerParent = LayoutInflater.from(context).inflate(R.layout.layout_mf_live_player_view, null);
        viewContainer = viewContainerParent.findViewById(R.id.fl_container);
        addView(viewContainerParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The event is stored for eventBusPost and also passed on to the container; the null check
     * matters only if an override of inflateViewContainer leaves viewContainer unset.
     */
    public void setReportEvent(VideoReportEvent event){
        this.mReportEvent = event;
        if(viewContainer != null){
            viewContainer.setReportEvent(event);
        }
    }

    /**
     * config must be non-null because videoId is read from it at once. The container is set up
     * before initPlayer, so the player starts with the fit mode and transparency already applied.
     */
    public void setConfigure(VideoConfig config) {
        LogUtils.debug2(TAG, "setConfigure, videoId=" + config.videoId);
        mConfig = config;
        initViewContainer(config);
        initPlayer(config); //子类实现
    }

    protected abstract void initPlayer(VideoConfig config);

    protected void initViewContainer(VideoConfig config) {
        // Center-crop fills the view and may cut off edges; otherwise the video is fitted inside
        // the view.
        if (config.needCenterCrop) {
            viewContainer.setCenterCropped();
        } else {
            viewContainer.setAutoFitCenter();
        }
        // A transparent video sets only the container's transparent flag and skips the background
        // change; any other video gets a clear or opaque black background on the main thread.
        if (config.isTransparentVideo) {
            viewContainer.setIsTransparent(true);
        } else {
            RunnableUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setBackgroundTransparent(config.isBackgroundTransparent);
                }
            });
        }
    }


    public abstract void onPlayerSurfaceSet(Surface surface, int surfWidth, int surfHeight);

    @Override
    public void setPlayerSurface(Surface surface, int surfWidth, int surfHeight) {
        LogUtils.debug2(TAG, "[PlayTrack]setPlayerSurface, surface=" + surface
                + ", surfWidth=" + surfWidth + ", surfHeight=" + surfHeight);
        onPlayerSurfaceSet(surface, surfWidth, surfHeight);  //子类实现
    }

    public void startPlay() {
        startPlay(0);
    }

    /**
     * A transparent background is black with alpha 0, so content behind shows through; otherwise
     * it is opaque black.
     */
    public void setBackgroundTransparent(boolean transparent) {
        if (viewContainer == null) {
            return;
        }
        if (transparent) {
            viewContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else {
            viewContainer.setBackgroundColor(Color.argb(0xff, 0, 0, 0));
        }
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    /**
     * Posted to the main thread so callers on any thread can change the fit mode; the null check
     * runs inside the runnable, at the time it executes.
     */
    public void updateFitMode(final String mode) {
        LogUtils.debug2(TAG, "updateFitMode, mode=" + mode);
        RunnableUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (viewContainer != null) {
                    viewContainer.updateFitMode(mode);
                }
            }
        });
    }

    public abstract void stop();

    public abstract void release();

    public abstract void pause();

    public abstract void resume();

    public abstract void seekTo(long msec);

    public abstract void setMute(boolean mute);

    public abstract void setPlaySpeed(float speed);


    /**
     * Each setter only stores the listener for subclasses to call; a later call replaces the
     * earlier one, and passing null clears it.
     */
    public void setOnErrorListener(OnPlayErrorListener listener) {
        mPlayErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    public void setOnProgressUpateListener(OnProgressUpdateListener listener) {
        mProgressUpdateListener = listener;
    }

    public interface OnPlayErrorListener {
        void onError(int playerType, String errorMsg, Bundle extra, boolean uiMsg);
    }

    public interface OnPreparedListener {
        void onPrepared(Bundle bundle);
    }

    public interface OnCompletionListener {
        void onCompletion(Bundle bundle);
    }

    public interface OnInfoListener {
        boolean onInfo(int playType, int what, int extra, Bundle bundle);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height, Bundle extra);
    }

    public interface OnProgressUpdateListener{
        void onProgressUpdate(long cur, long duration);
    }

    /**
     * Runs the task inline if the caller is already on the main thread and posts it otherwise; a
     * null task is ignored.
     */
    protected void runOnUIThread(Runnable r) {
        if (r == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    /**
     * Does nothing unless the screen check is on and a config with a non-empty videoId is set. It
     * adds videoId, source (the report event's playerCore, or "video_player" when there is no
     * report event) and uuid to the caller's map, creating a map when given null.
     */
    protected void eventBusPost(String tag, Map<String,Object> value){
        if(!mOpenGreenScreenCheck) return;
        if (mConfig != null && !TextUtils.isEmpty(mConfig.videoId)) {
            if (value == null)
                value = new HashMap<>();
            value.put("videoId", mConfig.videoId);
            value.put("source", mReportEvent != null ? mReportEvent.playerCore:"video_player");
            value.put("uuid",mUuid);
            EventBusManager.getInstance().post(value, tag);
        }
    }

    /**
     * Only a Map whose "uuid" equals the given uuid is handled; anything else is dropped without a
     * reply.
     */
    protected void handleCapture(final String uuid, Object content) {
        LogUtils.info2(TAG, "handleCapture, uuid=" + uuid + ", eventData=" + content+",mOpenGreenScreenCheck="+mOpenGreenScreenCheck);
        if(!mOpenGreenScreenCheck) return;

        if (content instanceof Map) {
            Map eventData = (Map) content;
            Object eventUuid = eventData.get("uuid");
            Object source = eventData.get("source");
            if (uuid != null && uuid.equals(eventUuid)) {
                try {
                    LogUtils.info2(TAG, "handleCapture, source=" + source + ", uuid=" + uuid );
                    TextureView textureView = viewContainer.getTextureView();
                    if (null != textureView) {
                        final Bitmap bitmap = textureView.getBitmap();
                        if (null != bitmap) {
                            // 设置一下长或宽最长值
                            int maxEdgeLen = 600;
                            int newWidth;
                            // The longer edge becomes 600. A 1920x1080 frame gets newWidth 600 and
                            // scale 0.3125, which gives about 600x338. A 720x1280 frame gets
                            // newWidth 720*600/1280 = 337 after truncation and scale about 0.468,
                            // which gives about 337x599.
                            if (bitmap.getWidth() >= bitmap.getHeight()) {
                                newWidth = maxEdgeLen;
                            } else {
                                newWidth = (int) (bitmap.getWidth() * maxEdgeLen * (1.0f) / bitmap.getHeight());
                            }
                            // 等比例缩小
                            float scaleLane = newWidth * 1.0f / bitmap.getWidth();
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleLane, scaleLane);
                            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            if (null != bitmap2) {
                                Map<String,Object> param = new HashMap<>();
                                param.put("bitmap",bitmap2);
                                // The position is narrowed from long to int for the reply.
                                param.put("pts", (int)getCurrentPosition());
                                eventBusPost("beebus://consec/capture_one_frame_ack",param);
                            }
                            // 回收原始 bitmap
                            if (!bitmap.equals(bitmap2) && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } else {
                            LogUtils.error2(TAG, "consumeEvent, bitmap is null!");
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.error3(TAG, e);
                }
            }
        }
    }

}
