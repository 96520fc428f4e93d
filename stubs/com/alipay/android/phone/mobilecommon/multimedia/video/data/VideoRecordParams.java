// Stand-in for the mPaaS multimedia SDK's record parameters, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

/** The resolution a camera view records at. */
public class VideoRecordParams {
    public int recordResolution;
}
