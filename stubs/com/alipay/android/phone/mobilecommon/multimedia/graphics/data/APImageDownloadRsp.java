// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaRetCode;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

/** The outcome of an image load: its URL and, on failure, the reason. */
public class APImageDownloadRsp {
    public static final int FROM_MEMORY = 0;
    public static final int FROM_DISK = 1;
    public static final int FROM_NETWORK = 2;

    public final String url;
    public final String msg;
    /** The load task, the image bytes and where they came from (FROM_*), when known. */
    public APMultimediaTaskModel taskModel;
    public byte[] imageData;
    public int loadFrom;
    private APMultimediaRetCode retmsg;

    public APImageDownloadRsp(String url, String msg) {
        this.url = url;
        this.msg = msg;
    }

    public APMultimediaRetCode getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(APMultimediaRetCode retmsg) {
        this.retmsg = retmsg;
    }
}
