// Stand-in for the mPaaS multimedia SDK's play parameters (video.data), which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

/** What a sight video view plays and how. */
public class VideoPlayParams {
    public static final int TYPE_URL = 1;
    /** Buffers only when asked to play. */
    public static final int TYPE_LAZY = 2;

    public int mType;
    public String mVideoId;
    public String mBizId;
    public boolean mEnableAudio;
    public boolean mEnableCache = true;
    public int mEffect;
    public String refer;
    public boolean checkVideoSize;
    public boolean resetWhenCompleted;
    public int mProgressInterval = 1000;
}

