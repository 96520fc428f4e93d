// Stand-in for com.alipay.mobile.beehive.service.PhotoService of the mPaaS beehive multimedia components, which no registry serves.
package com.alipay.mobile.beehive.service;

import android.os.Bundle;

import com.alipay.mobile.framework.app.MicroApplication;

/** The album picker service (found through the framework's service registry). */
public abstract class PhotoService {
    public abstract void selectPhoto(MicroApplication app, Bundle params, PhotoSelectListener listener);
}
