// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api.transfer;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;

/** File upload and download with the media cloud. */
public interface APMFileService {
    APMultimediaTaskModel upLoad(APFileReq req, APFileUploadCallback callback, String business);

    APFileUploadRsp upLoadSync(APFileReq req, APFileUploadCallback callback, String business);

    APMultimediaTaskModel downLoad(APFileReq req, APFileDownCallback callback, String business);

    APFileDownloadRsp downLoadSync(APFileReq req, APFileDownCallback callback, String business);

    void cancelUp(String taskId);

    void cancelLoad(String cloudId);

    boolean deleteFileCache(String cloudId);
}
