// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api;

/** The media SDK's local file ids ("apFilePath" ids for files the app holds). */
public interface APMToolService extends com.alipay.mobile.framework.service.ext.ExternalService {
    void saveIdWithPath(String path, String localId);

    String decodeToPath(String localId);

    String encodeToLocalId(String path);
}
