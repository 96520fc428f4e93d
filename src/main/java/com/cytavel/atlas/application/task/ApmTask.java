/*
 * Configures and starts the performance-monitoring library after NetTask. run builds three pieces
 * and passes them to HuskyAPM.initialize: an info provider that reads account, channel and
 * location data on demand, a native-crash config that writes into the app files directory, and an
 * APMConfig that combines them with the environment tag. The provider's getters query
 * AccountManager and LocationManager on each call instead of copying values, so they return
 * whatever those singletons hold at that moment. Startup tracing is enabled only if the privacy
 * agreement has already been accepted.
 */
package com.cytavel.atlas.application.task;

import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.apm.matrix.config.APMConfig;
import com.cytavel.apm.matrix.provide.DefaultInfoProvider;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorConfig;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApmTask extends MainTask {

    /**
     * The app key used for every env tag other than "uat" and "fat", including null.
     */
    private static final String CYTAVEL_MAIN_APPKEY = "YOUR_APM_APP_KEY";

    private String envTag;

    public ApmTask(String envTag) {
        this.envTag = envTag;
    }

    /**
     * run reads none of these preference key names, because the feature switches below are fixed
     * literals. KEY_BATTERY and KEY_APP_START are public, so other classes can refer to them.
     */
    private static final String KEY_FPS = "apm_fps_enable";
    private static final String KEY_PAGE_LOAD = "apm_page_enable";
    private static final String KEY_NATIVE_MONITOR = "apm_native_monitor_enable";
    private static final String KEY_CRASH = "apm_crash_enable";
    private static final String KEY_START_UP = "apm_startup_enable";
    private static final String KEY_NETWORK = "apm_network_enable";
    private static final String KEY_ANR = "apm_anr_enable_new";
    private static final String KEY_LAG = "apm_lag_enable";
    public static final String KEY_BATTERY = "apm_battery_enable";

    public static final String KEY_APP_START = "app_startup_optimize";

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(NetTask.class);
        return tasks;
    }

    @Override
    public void run() {

        // The build code is read once from resources and captured by the provider, so buildCode()
        // returns this same string on every call.
        final String buildCode = mContext.getString(R.string.hb_build_code);
        Logger2.log("ApmTask",buildCode);
        DefaultInfoProvider defaultInfoProvider = new DefaultInfoProvider() {
            @Override
            public String appKey() {
                // "uat" and "fat" each have their own key, and any other tag falls through to the
                // main key. TextUtils.equals accepts a null envTag without throwing.
                if (TextUtils.equals("uat", envTag)){
                    return "YOUR_APM_APP_KEY_UAT";
                } else if (TextUtils.equals("fat", envTag)){
                    return "YOUR_APM_APP_KEY_FAT";
                }
                return CYTAVEL_MAIN_APPKEY;
            }

            @Override
            public String buildCode() {
                return buildCode;
            }

            @Override
            public String userId() {
                String userId = AccountManager.getInstance().getUserInfo().getUserId();
                // A null or empty id becomes "", so the library never receives null from this
                // getter or from userNewId.
                return TextUtils.isEmpty(userId)?"":userId;
            }

            @Override
            public String userNewId() {
                String userNewId = AccountManager.getInstance().getUserInfo().getUserNewId();
                return TextUtils.isEmpty(userNewId)?"":userNewId;
            }

            @Override
            public String channelId() {
                return AppInfoUtils.getChannel(mContext);
            }

            @Override
            public double latitude() {
                return LocationManager.getInstance().getLatLng().latitude;
            }

            @Override
            public double longtitude() {
                return LocationManager.getInstance().getLatLng().longitude;
            }

            @Override
            public String cityCode() {
                return LocationManager.getInstance().getCityCode2();
            }

            @Override
            public String cityName() {
                return LocationManager.getInstance().getCity();
            }

            @Override
            public String adCode() {
                return LocationManager.getInstance().getAdCode2();
            }
        };
        // Read once when run executes, so startup tracing stays off for this initialization even
        // if the user agrees later.
        boolean isPrivacyAgreed = DeviceUtils2.isPrivacyAgreed(mContext);

        // Native crashes are written under files/hbNativeCrash with up to 200 logcat lines,
        // without dumping all threads.
        NativeCrashMonitorConfig nativeCrashConfig = NativeCrashMonitorConfig.newNativeCrashMonitorConfig()
                .enable(true)
                .dumpLogcat(true)
                .dumpLogcatMaxLines(200)
                .nativeCrashSaveDir(new File(mContext.getFilesDir(), "hbNativeCrash").getAbsolutePath())
                .nativeDumpAllThreads(false)
                .build();


        // FPS, evil-method and ANR monitoring are off, while crash, network, page-load and battery
        // monitoring are on. splashActivity is passed explicitly as null.
        APMConfig apmConfig = APMConfig.Builder.newBuilder()
                .enableCrash(true)
                .enableFps(false)
                .enableNetwork(true)
                .enablePageLoad(true)
                .enableStartup(isPrivacyAgreed)
                .enableEvilMethod(false)
                .enableAnr(false)
                .nativeCrashConfig(nativeCrashConfig)
                .enableBattery(true)
                .infoProvider(defaultInfoProvider)
                .envTag(envTag)
                .splashActivity(null)
                .build();

        // Called last, after the provider and both configs are fully built.
        HuskyAPM.initialize(mContext, apmConfig);

    }

    @Override
    public boolean needWait() {
        return true;
    }
}
