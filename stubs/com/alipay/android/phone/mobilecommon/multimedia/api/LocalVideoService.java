// Stand-in for the mPaaS multimedia SDK's video service implementation, which no registry serves:
// no media cloud, so no id has an online url; a cached video is one whose id is an existing file.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.os.Bundle;

import java.io.File;

/** The video service the framework context hands out when no bundle registered one. */
public class LocalVideoService implements MultimediaVideoService {
    @Override
    public String buildUrl(String videoId, Bundle extras) {
        return null;
    }

    @Override
    public String getVideoPathById(String videoId) {
        return videoId != null && new File(videoId).isFile() ? videoId : null;
    }
}
