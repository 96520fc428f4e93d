// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadCallback of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import android.graphics.drawable.Drawable;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;

/** Hears an image upload. */
public interface APImageUploadCallback {
    void onCompressSucc(Drawable drawable);

    void onStartUpload(APMultimediaTaskModel model);

    void onProcess(APMultimediaTaskModel model, int progress);

    void onSuccess(APImageUploadRsp rsp);

    void onError(APImageUploadRsp rsp, Exception e);
}
