/*
 * Answers the kernel's environment queries. The application, top activity and resources come from
 * the current setup composer, and the version comes from the package manager. convertPlatform maps
 * numeric platform ids to short codes. Most other queries return fixed values such as null, 0,
 * false, "MP" or "AriverApp".
 */
package com.mpaas.mriver.integration.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.setup.MRSetupComposer;

import java.lang.ref.WeakReference;

public class NebulaEnvironmentService implements RVEnvironmentService {
    @Override
    public Application getApplicationContext() {
        return MRSetupComposer.current().getApplicationContext();
    }

    @Override
    public String getProductId() {
        return null;
    }

    @Override
    public String getProductVersion() {
        try {
            // Reads versionName from the installed package info; any lookup failure is logged and
            // gives null.
            return getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            RVLogger.e("Ariver", "getVersion error!", e);
            return null;
        }
    }

    @Override
    public String defaultPlatform() {
        return null;
    }

    @Override
    public String convertPlatform(String platformId) {
        // Only "1" and "2" are recognised; any other id, including null, gives null.
        if ("1".equals(platformId)) {
            return "AP";
        }
        if ("2".equals(platformId)) {
            return "TB";
        }
        return null;
    }

    @Override
    public String extractAppIdFromUrl(String urlString) {
        return null;
    }

    @Override
    public boolean isBackgroundRunning() {
        return false;
    }

    @Override
    public void openUrl(String url) {
    }

    @Override
    public String getAppLanguage() {
        return null;
    }

    @Override
    public String getAppCurrency() {
        return null;
    }

    @Override
    public String getAppRegion() {
        return null;
    }

    @Override
    public String getAppExternalStoragePath() {
        return null;
    }

    @Override
    public int getLpid() {
        return 0;
    }

    @Override
    public String getAppName() {
        return "MP";
    }

    @Override
    public int getAppLayoutDirection() {
        return 0;
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        // A new weak reference is made on each call, and it may hold null if the composer has no
        // top activity.
        return new WeakReference<>(MRSetupComposer.current().getTopActivity());
    }

    @Override
    public Resources getResources(String resourceType) {
        // resourceType is ignored, and the application's resources are always returned.
        return getApplicationContext().getResources();
    }

    @Override
    public String getAppGroup() {
        return "AriverApp";
    }
}
