/*
 * Wraps a SurfaceTexture as a Surface and forwards each frame-available callback to native code as
 * notifyFrameAvailable, together with a render context and the frame's width, height and rotation.
 * The setters only store these values, and the listener reads the fields when each frame arrives,
 * so values set before a frame are the ones passed with it. release() hands off to
 * Surface.release() only when a config switch allows it.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;

public class SurfaceWrap extends Surface {
    private long mRenderCtx = 0;
    private int mWidth;
    private int mHeight;
    private int mRotation;

    native void notifyFrameAvailable(long renderCtx, int width, int height, int rotation);

    public SurfaceWrap(SurfaceTexture surfaceTexture) {
        super(surfaceTexture);
        LogUtils.debug2("MediacodecWrap", "[SurfaceWrap]SurfaceWrap <init>, surfaceTexture=" + surfaceTexture);
        // The listener reads the fields at callback time, not at construction, so any setter call
        // made before a frame lands takes effect; until then zeros are passed.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                notifyFrameAvailable(mRenderCtx, mWidth, mHeight, mRotation);
            }
        });
    }

    /**
     * Writes the same field as SetRenderCtx, widening the int to long, so whichever of the two
     * runs last decides the context passed to native code.
     */
    public void SetData(int tag) {
        LogUtils.debug2("MediacodecWrap", "[SurfaceWrap]setData, tag=" + tag);
        this.mRenderCtx = tag;
    }

    public void SetWidth(int width) {
        LogUtils.debug2("MediacodecWrap", "[SurfaceWrap]setWidth, width=" + width);
        this.mWidth = width;
    }

    public void SetHeight(int height) {
        LogUtils.debug2("MediacodecWrap", "[SurfaceWrap]setHeight, height=" + height);
        this.mHeight = height;
    }

    public void SetRotation(int rotation) {
        LogUtils.debug2("MediacodecWrap", "[SurfaceWrap]setRotation, rotation=" + rotation);
        this.mRotation = rotation;
    }

    public void SetRenderCtx(long ctx) {
        LogUtils.debug2("MediacodecWrap", "[SurfaceWrap]setRenderCtx, ctx=" + ctx);
        this.mRenderCtx = ctx;
    }

    @Override
    public void release() {
        LogUtils.debug2("MediacodecWrap", "[SurfaceWrap] release() called");
        // Defaults to true when the config is absent; when it is false, this call leaves the
        // underlying Surface unreleased.
        if (ConfigUtils.getBooleanConfig("beevideo_call_release_in_surfacewrap", true)) {
            LogUtils.debug2("MediacodecWrap", "[SurfaceWrap] release() called, really call super.release()");
            super.release();
        }
    }

    @Override
    public String toString() {
        return "[SurfaceWrap]toString={" + super.toString() + "}";
    }
}
