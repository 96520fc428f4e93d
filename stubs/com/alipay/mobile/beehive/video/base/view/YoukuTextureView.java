// Stand-in for the beehive video player's render view (com.alipay.mobile.beehive.video.base.view.YoukuTextureView), which no registry serves.
package com.alipay.mobile.beehive.video.base.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;

/** A texture view that hands its surface to the player and keeps the video's aspect in "contain" mode. */
public class YoukuTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private YoukuContainerView.IYKSurfaceListener mPlayerView;
    private Surface mSurface;
    private String mMode = YoukuContainerView.MODE_CONTAIN;
    private int mVideoW;
    private int mVideoH;
    private boolean mReleased;
    private boolean mUsingExternalSurface;
    private VideoReportEvent mReportEvent;

    public YoukuTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setPlayerView(YoukuContainerView.IYKSurfaceListener listener) {
        mPlayerView = listener;
        if (mSurface != null && listener != null) {
            listener.setPlayerSurface(mSurface, getWidth(), getHeight());
        }
    }

    public void setRendMode(String mode, RectF userRect, int alignMode) {
        mMode = mode;
    }

    public void setVideoSize(int w, int h) {
        mVideoW = w;
        mVideoH = h;
        requestLayout();
    }

    public void setFullScreen(boolean fullScreen) {
        requestLayout();
    }

    public void setIsTransparent(boolean transparent) {
        setOpaque(!transparent);
    }

    public void setUsingExternalSurface(boolean enable) {
        mUsingExternalSurface = enable;
    }

    public void setReportEvent(VideoReportEvent event) {
        mReportEvent = event;
    }

    public void setReleased(boolean released) {
        mReleased = released;
    }

    /** Gives the surface back: the player gets none after this. */
    public void releaseSurface() {
        mReleased = true;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(mVideoW, widthMeasureSpec);
        int h = getDefaultSize(mVideoH, heightMeasureSpec);
        if (YoukuContainerView.MODE_CONTAIN.equals(mMode) && mVideoW > 0 && mVideoH > 0 && w > 0 && h > 0) {
            if (mVideoW * h > w * mVideoH) {
                h = w * mVideoH / mVideoW;
            } else {
                w = h * mVideoW / mVideoH;
            }
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (mReleased || mUsingExternalSurface) {
            return;
        }
        mSurface = new Surface(texture);
        if (mPlayerView != null) {
            mPlayerView.setPlayerSurface(mSurface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
