// Stand-in for com.alipay.mobile.beehive.capture.service.CaptureService of the mPaaS beehive multimedia components, which no registry serves.
package com.alipay.mobile.beehive.capture.service;

import android.os.Bundle;

import com.alipay.mobile.framework.app.MicroApplication;

/** The camera service (found through the framework's service registry). */
public abstract class CaptureService {
    public abstract void capture(MicroApplication app, CaptureListener listener, String businessId, Bundle params);
}
