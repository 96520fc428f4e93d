// Stand-in for the mPaaS multimedia SDK's camera parameters, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

/** How a camera view opens its camera. */
public class CameraParams {
    public boolean bZoomEnable = true;
    public int recordType;
    public boolean mLandscapeVideo;
    public boolean autoFucus = true;
    private boolean defaultCameraFront;
    private boolean beauty;

    public void setDefaultCameraFront(boolean front) {
        defaultCameraFront = front;
    }

    public boolean isDefaultCameraFront() {
        return defaultCameraFront;
    }

    public void enableBeauty(boolean enable) {
        beauty = enable;
    }

    public boolean isBeautyEnabled() {
        return beauty;
    }
}
