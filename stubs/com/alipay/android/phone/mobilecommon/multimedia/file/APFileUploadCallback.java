// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.file;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;

/** Hears a file upload. */
public interface APFileUploadCallback {
    void onUploadStart(APMultimediaTaskModel taskModel);

    void onUploadProgress(APMultimediaTaskModel taskModel, int totalPercentage, long totalLoadSize, long totalLength);

    void onUploadFinished(APMultimediaTaskModel taskModel, APFileUploadRsp result);

    void onUploadError(APMultimediaTaskModel taskModel, APFileUploadRsp result);
}
