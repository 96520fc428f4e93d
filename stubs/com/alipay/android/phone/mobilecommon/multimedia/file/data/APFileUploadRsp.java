// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

/** The answer to a file upload. */
public class APFileUploadRsp extends APFileRsp {
}
