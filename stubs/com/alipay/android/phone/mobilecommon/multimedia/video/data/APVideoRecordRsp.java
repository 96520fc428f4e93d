// Stand-in for the mPaaS multimedia SDK's video record answer, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

import android.hardware.Camera;

/** A camera view's answer: its code and the camera it opened. */
public class APVideoRecordRsp {
    public int mRspCode;
    public Camera mCamera;
}
