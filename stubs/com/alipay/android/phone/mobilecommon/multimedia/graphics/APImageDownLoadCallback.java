// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;

/** Hears an image load. */
public interface APImageDownLoadCallback {
    void onSucc(APImageDownloadRsp rsp);

    void onProcess(String source, int progress);

    void onError(APImageDownloadRsp rsp, Exception e);
}
