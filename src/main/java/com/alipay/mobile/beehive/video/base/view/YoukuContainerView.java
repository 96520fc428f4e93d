/*
 * A FrameLayout that hosts one YoukuTextureView child and passes display settings to it: fit mode,
 * user rectangle, alignment, transparency, video size and full screen. Settings made before
 * createTextureView are kept in fields and applied when the child is built. updateFitMode,
 * setVideoSize, setFullScreen and setIsTransparent also forward to a child that already exists. In
 * off-screen mode no view is added; instead a Surface backed by a SurfaceTexture is handed to the
 * listener. release marks the container released, asks the child to drop its surface, and frees
 * any off-screen texture and surface.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;

public class YoukuContainerView extends FrameLayout{
    private final String TAG="[YoukuVideoPlayView]"+"YoukuContainerView["+hashCode()+"]";
    private String mMode  = MODE_CONTAIN;
    private Context mContext;
    private RectF mUserRect = null;
    private int mAlignMode=0;
    private YoukuTextureView mTextureView;
    private boolean mbReleased = false;
    private boolean mIsTransparent = false;
    /**
     * Null means nothing is saved. updateFitMode fills it when entering background-blur mode, then
     * restores and clears it when leaving that mode.
     */
    private Boolean mLastIsTransparent = null;//用于保存isTransparent
    private boolean mIsOffScreen = false;
    private VideoReportEvent mReportEvent;
    
    private Surface mOffScreenSurface = null;
    private SurfaceTexture mOffScreenTexture = null;

    public static final String MODE_CONTAIN = "contain";
    public static final String MODE_FILL = "fill";
    public static final String MODE_BACKGROUND_BLUR = "background_blur";
    
    private boolean isUsingExternalSurface;//可根据外部传入的surface来渲染视频


    public interface IYKSurfaceListener{
        void setPlayerSurface(Surface surface, int width, int height);
    }

    public YoukuContainerView(Context context) {
        super(context);
        init(context);
    }

    public YoukuContainerView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public YoukuContainerView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        mContext = context;
    }


    /**
     * Only stored here; the child receives it on the next updateFitMode or createTextureView.
     */
    public void setUserRegion(RectF rect){
        LogUtils.debug2(TAG, "setUserRegion, rect="+rect);
        mUserRect = rect;
    }


    public void setFullScreen(boolean isFullScreen){
        LogUtils.debug2(TAG, "setFullScreen, isFullScreen="+isFullScreen);
        if(mTextureView != null){
            mTextureView.setFullScreen(isFullScreen);
        }
    }

    /**
     * Like the other mode setters below, this only changes the stored mode; an existing child
     * keeps its old mode until updateFitMode runs.
     */
    public void setCenterCropped(){
        mMode = MODE_FILL;
        LogUtils.debug2(TAG, "setCenterCropped, mMode="+mMode);
    }

    public void setAutoFitCenter(){
        mMode = MODE_CONTAIN;
        LogUtils.debug2(TAG, "setAutoFitCenter, mMode="+mMode);
    }
    
    public void setAlignMode(int mode){
        mAlignMode=mode;
        LogUtils.debug2(TAG, "setAlignMode, mode="+mode);
    }
    
    public void setBackgroundBlurMode() {
        mMode = MODE_BACKGROUND_BLUR;
        LogUtils.debug2(TAG, "setBackgroundBlurMode, mMode=" + mMode);
    }
    
    public boolean isBackgroundBlur() {
        return MODE_BACKGROUND_BLUR.equals(mMode);
    }
    
    public void setReportEvent(VideoReportEvent event) {
        mReportEvent = event;
        LogUtils.debug2(TAG, "setReportEvent, event=" + event);
    }

    /**
     * 更新视频填充模式
     */
    public void updateFitMode(String mode){
        mMode = mode;
        LogUtils.debug2(TAG, "updateFitMode, mMode="+mMode);
        if(mTextureView != null){
            mTextureView.setRendMode(mMode, mUserRect, mAlignMode);
            // Example: transparency is false and the mode switches to blur, so false is saved and
            // transparency is forced on. A second blur call keeps the saved false because the
            // field is no longer null. Switching to fill then restores false and clears the saved
            // value.
            if (MODE_BACKGROUND_BLUR.equals(mode)) {
                if (null == mLastIsTransparent) {
                    mLastIsTransparent = mIsTransparent;
                }
                setIsTransparent(true);
            } else if (null != mLastIsTransparent) {
                setIsTransparent(mLastIsTransparent);
                mLastIsTransparent = null;
            }
            // Makes the child measure again with the new render mode.
            mTextureView.requestLayout();
        }
    }

    public void setVideoSize(int videoW, int videoH){
        LogUtils.debug2(TAG, "setVideoSize, width="+videoW+", height="+videoH);
        if(mTextureView != null){
            mTextureView.setVideoSize(videoW, videoH);
        }
    }

    public void setIsTransparent(boolean isTransparent){
        LogUtils.debug2(TAG, "setIsTransparent, isTransparent="+isTransparent);
        mIsTransparent = isTransparent;
        if(mTextureView != null){
            mTextureView.setIsTransparent(isTransparent);
        }
        // Both branches post the colour change to the view's message queue, so it is applied later
        // on the UI thread. Repeated calls apply in order, and the last one decides the
        // background.
        if(isTransparent){
            post(new Runnable() {
                @Override
                public void run() {
                	YoukuContainerView.this.setBackgroundColor(Color.argb(0, 0, 0, 0));//设置完全透明
                }
            });
            
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                	YoukuContainerView.this.setBackgroundColor(Color.argb(255, 0, 0, 0));//设置默认黑色背景
                }
            });
        }
    }
    
    public void setIsOffscreen(boolean isOffscreen) {
    	LogUtils.debug2(TAG, "setIsOffScreen, offscreen=" + isOffscreen);
    	mIsOffScreen = isOffscreen;
    }


    public void release(){
        LogUtils.debug2(TAG, "release, call YoukuTextureView.releaseSurface");
        // This flag is also handed to a child created later, through setReleased, when that config
        // switch is on.
        mbReleased = true;
        if(mTextureView != null){
            mTextureView.releaseSurface();
        }
        // A failure while releasing is logged rather than thrown to the caller.
        try {
        	if (mOffScreenTexture != null) {
        		mOffScreenTexture.release();
        		mOffScreenTexture = null;
        	}
        	if (mOffScreenSurface != null) {
        		mOffScreenSurface.release();
        		mOffScreenSurface = null;
        	}
		} catch (Throwable e) {
			LogUtils.error3(TAG, e);
		}
    }

    public void createTextureView(final IYKSurfaceListener listener){
    	LogUtils.error2(TAG, "createTextureView, mIsOffScreen="+mIsOffScreen);
    	
    	if (mIsOffScreen) {
    		try {
    			// The texture id comes from config and defaults to 0. A negative value returns at
    			// once, so no surface is created and the listener is not called.
    			int textureId = ConfigUtils.getIntValue("beevideo_offscreen_texture_id", 0);
    			if (textureId < 0) return;
				// The previous texture and surface are kept aside and released only after the
				// listener has received the new surface.
				SurfaceTexture oldTexture = mOffScreenTexture;
				Surface oldSurface = mOffScreenSurface;
				mOffScreenTexture = new SurfaceTexture(textureId);
				// A fixed 100x100 buffer; the same size is reported to the listener.
				mOffScreenTexture.setDefaultBufferSize(100, 100);
				mOffScreenSurface = new Surface(mOffScreenTexture);
				listener.setPlayerSurface(mOffScreenSurface, 100, 100);
				if (oldTexture != null) {
					oldTexture.release();
				}
				if (oldSurface != null) {
					oldSurface.release();
				}
				return;
			} catch (Throwable e) {
				LogUtils.error3(TAG, e);
				return;
			}	
    	}
    	// If the first child is already a YoukuTextureView it is reused as is: stored settings are
    	// not reapplied and this listener is not attached to it.
    	if(getChildCount()>0){
            View view = getChildAt(0);
            if(view != null && view instanceof YoukuTextureView){
                mTextureView = (YoukuTextureView)view;
                LogUtils.error2(TAG, "createTextureView, already Existed, just return it, view="+mTextureView);
                return;
            }
        }
    	
        mTextureView = new YoukuTextureView(mContext);
        mTextureView.setUsingExternalSurface(isUsingExternalSurface);
        mTextureView.setRendMode(mMode, mUserRect,mAlignMode);
        mTextureView.setReportEvent(mReportEvent);
        mTextureView.setPlayerView(listener);
        mTextureView.setIsTransparent(mIsTransparent);
        // The config switch defaults to true; when it is off, the child is not told about an
        // earlier release.
        if (ConfigUtils.getBooleanValue("beevideo_set_released_call_enabled", true)) {
        	mTextureView.setReleased(mbReleased);
        }
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mTextureView, lp);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.debug2(TAG, "onMeasure, dimension="+MeasureSpec.getSize(widthMeasureSpec)+"x"+MeasureSpec.getSize(heightMeasureSpec));
        // Measures children after the container's own measure, using the same specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns null until createTextureView builds or finds a child, and stays null in off-screen
     * mode.
     */
    public TextureView getTextureView(){
        return mTextureView;
    }

    /**
     * Read only when a new child is created; an existing child is not updated.
     */
    public void setUsingExternalSurface(boolean enable) {
		isUsingExternalSurface = enable;
	}
}
