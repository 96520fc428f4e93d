package com.hello.rover;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cytavel.atlas.application.CytaVelApp;

/**
 * The app's start, created by Tinker for {@link RoverApplication}. Its env tag (dev, fat, uat,
 * pro, ...) is a setting: the system property "rover.env" when set (a run here sets it), else
 * the manifest's "ROVER_ENV" meta-data, else "pro".
 */
public class RoverApplicationLike extends CytaVelApp {

    static final String ENV_PROPERTY = "rover.env";
    static final String ENV_META_DATA = "ROVER_ENV";

    public RoverApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime,
                                Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    protected String initEnv() {
        String env = System.getProperty(ENV_PROPERTY);
        if (!TextUtils.isEmpty(env)) {
            return env;
        }
        try {
            ApplicationInfo info = getApplication().getPackageManager()
                    .getApplicationInfo(getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                env = info.metaData.getString(ENV_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(env) ? "pro" : env;
    }
}
