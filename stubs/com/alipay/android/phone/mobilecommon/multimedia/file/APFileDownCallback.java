// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.file;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;

/** Hears a file download. */
public interface APFileDownCallback {
    void onDownloadStart(APMultimediaTaskModel taskModel);

    void onDownloadProgress(APMultimediaTaskModel taskModel, int totalPercentage, long totalLoadSize, long totalLength);

    void onDownloadBatchProgress(APMultimediaTaskModel taskModel, int child, int total, long totalLoadSize, long totalLength);

    void onDownloadFinished(APMultimediaTaskModel taskModel, APFileDownloadRsp result);

    void onDownloadError(APMultimediaTaskModel taskModel, APFileDownloadRsp result);
}
