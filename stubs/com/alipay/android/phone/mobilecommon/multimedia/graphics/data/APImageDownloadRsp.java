// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaRetCode;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

/** The answer to an image load: the task, the image bytes, where they came from, and the result. */
public class APImageDownloadRsp {
    public static final int FROM_MEMORY = 0;
    public static final int FROM_DISK = 1;
    public static final int FROM_NETWORK = 2;

    public APMultimediaTaskModel taskModel;
    public byte[] imageData;
    public int loadFrom;
    private APMultimediaRetCode retmsg;

    public APMultimediaRetCode getRetmsg() { return retmsg; }
    public void setRetmsg(APMultimediaRetCode v) { retmsg = v; }
}
