// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

/** The outcome of an image load: its URL and, on failure, the reason. */
public class APImageDownloadRsp {
    public final String url;
    public final String msg;

    public APImageDownloadRsp(String url, String msg) {
        this.url = url;
        this.msg = msg;
    }
}
