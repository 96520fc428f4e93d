// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

/** The answer to a file download. */
public class APFileDownloadRsp extends APFileRsp {
}
