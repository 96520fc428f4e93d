// Stand-in for com.alipay.mobile.beehive.capture.service.CaptureListener of the mPaaS beehive multimedia components, which no registry serves.
package com.alipay.mobile.beehive.capture.service;

import com.alipay.mobile.beehive.capture.modle.MediaInfo;

/** The camera's result, or a cancel. */
public interface CaptureListener {
    void onAction(boolean isCancel, MediaInfo mediaInfo);
}
