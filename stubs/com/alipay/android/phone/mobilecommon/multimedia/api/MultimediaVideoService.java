// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;

/** The media SDK's video files: the play url of a video id and the local path of a cached one. */
public interface MultimediaVideoService extends ExternalService {
    String buildUrl(String videoId, Bundle extras);

    String getVideoPathById(String videoId);
}
