// Stand-in for com.alibaba.ariver.kernel.common.service.RVEnvironmentService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.service;

import android.app.Application;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host the engine runs in: the application, product, locale and the activity on top. */
public interface RVEnvironmentService extends Proxiable {
    Application getApplicationContext();

    String getProductId();

    String getProductVersion();

    String defaultPlatform();

    String convertPlatform(String platformId);

    String extractAppIdFromUrl(String url);

    boolean isBackgroundRunning();

    void openUrl(String url);

    String getAppLanguage();

    String getAppCurrency();

    String getAppRegion();

    String getAppExternalStoragePath();

    int getLpid();

    String getAppName();

    int getAppLayoutDirection();

    java.lang.ref.WeakReference<android.app.Activity> getTopActivity();

    android.content.res.Resources getResources(String resourceType);

    String getAppGroup();
}
