// Stand-in for com.alipay.mobile.beehive.capture.modle.MediaInfo of the mPaaS beehive multimedia components, which no registry serves.
package com.alipay.mobile.beehive.capture.modle;

/** A photo or video the camera took. */
public class MediaInfo {
    public String path;
    public long mediaFileSize;
    public int widthPx;
    public int heightPx;
    public int rotation;
    public boolean isTakenByFrontCamera;
}
