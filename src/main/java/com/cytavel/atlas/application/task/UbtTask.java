/*
 * Starts behaviour tracking during startup, after ChatTask. run caches the channel, then initUbt
 * initializes UbtTracker and enables it only when the consent check passes. The tracker config's
 * BasicInfoProvider is built lazily and reads OAID, account, fingerprint and location data on
 * demand. The session ID and channel are held in this task's fields.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.cytavel.atlas.application.App;
import com.cytavel.atlas.utils.AppStartConfigApplier;
import com.cytavel.atlas.utils.FingerprintCache;
import com.cytavel.atlas.utils.PrivacyAgreementStore;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.deviceinfo.OaidManager;
import com.cytavel.hiubt.BaseBasicInfoProvider;
import com.cytavel.hiubt.BasicInfoProvider;
import com.cytavel.hiubt.UbtConfig;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UbtTask extends MainTask {

    private boolean isRelease;
    /**
     * Resolved once when the task is constructed, then used by the location getters below.
     */
    private LocationManager locationManager = LocationManager.getInstance();
    /**
     * Holds the session ID after the first getUbtSSid call, so later calls skip the preference
     * read.
     */
    private String cachedUbtSSid;
    /**
     * Set in run before initUbt, so the provider's getChannel returns the channel read at startup.
     */
    private String cachedChannelId;
    private final String env;

    public UbtTask(boolean isRelease, String env) {
        this.isRelease = isRelease;
        this.env = env;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(ChatTask.class);
        return result;
    }

    @Override
    public void run() {
        cachedChannelId = AppInfoUtils.getChannel(mContext);
        initUbt();
    }

    private void initUbt() {
        hiUbtInit();
        // init always runs; only the enabled flag depends on consent.
        UbtTracker.getInstance().setEnabled(isEnableUbt());
    }

    /**
     * Maps devTest and dev to the dev host, vuat and uat to the uat host, and fat to fat. pro and
     * any other tag go to production.
     */
    private String getUbtServerUrl(String envTag) {

        if ("pro".equals(envTag)) {
            return "https://ubt.travelapp.example/yukon_logging";
        }

        switch (envTag) {
            case "devTest":
            case "dev":
                return "https://dev-ubt.travelapp.example/yukon_logging";
            case "vuat":
            case "uat":
                return "https://uat-ubt.travelapp.example/yukon_logging";
            case "fat":
                return "https://fat-ubt.travelapp.example/yukon_logging";
            default:
                return "https://ubt.travelapp.example/yukon_logging";
        }
    }

    private boolean isEnableUbt() {
        // False only on a first activation without privacy consent. For example, a first launch
        // with agreement gives true, and any later launch gives true regardless of consent.
        boolean isEnableUbt = !AppStartConfigApplier.isFirstActive(mContext)
                || PrivacyAgreementStore.isUserAgreedPrivacy(mContext);

        return isEnableUbt;
    }

    private String getUbtSSid() {
        String result;

        // Checks the in-memory cache first, then the sp_app_ssid preference. If that is empty, a
        // new UUID with dashes removed (32 hex characters) is generated and saved, so the same ID
        // survives restarts.
        if (cachedUbtSSid != null) {
            result = cachedUbtSSid;
        } else {
            result = PreferenceHelper.getInstance(mContext).readString("sp_app_ssid");
            if (TextUtils.isEmpty(result)) {
                result = UUID.randomUUID().toString().replace("-", "");
                PreferenceHelper.getInstance(mContext).putString("sp_app_ssid", result);
            }
            cachedUbtSSid = result;
        }

        return result;
    }

    private void hiUbtInit() {

        String metricsUrl;

        // env must be non-null for this switch. uat and any tag not listed, such as vuat or
        // devTest, use the uat metrics host, while getUbtServerUrl sends unknown tags to
        // production.
        switch (env) {
            case "dev":
                metricsUrl = "https://dev-apmgw.travelapp.example/metrics";
                break;
            case "fat":
                metricsUrl = "https://fat-apmgw.travelapp.example/metrics";
                break;
            case "pre":
                metricsUrl = "https://pre-apmgw.travelapp.example/metrics";
                break;
            case "pro":
                metricsUrl = "https://apmgw.travelapp.example/metrics";
                break;
            case "uat":
            default:
                metricsUrl = "https://uat-apmgw.travelapp.example/metrics";
        }

        UbtTracker.init(new UbtConfig() {

            @Override
            public Context getContext() {
                return UbtTask.this.mContext;
            }

            @Override
            public BasicInfoProvider getBasicInfoProvider() {

                // Created on the first call and reused afterwards.
                if (basicInfoProvider == null) {
                    basicInfoProvider = new BaseBasicInfoProvider(UbtTask.this.mContext) {

                        @Override
                        public String getSsid() {
                            return getUbtSSid();
                        }

                        @Override
                        public String getOaid() {
                            // The OAID is fetched from OaidManager's cached result only while the
                            // stored value is empty. Once a non-empty value is stored, it is kept.
                            if (TextUtils.isEmpty(this.oaid)) {
                                this.oaid = OaidManager.INSTANCE.getCachedResult().getOaid();
                            }
                            return this.oaid;
                        }

                        @Override
                        public String getAppId() {
                            return "TravelApp";
                        }

                        @Override
                        public String getUserGuid() {
                            // Account values come from the app component on each call, so they
                            // follow login changes.
                            return App.component().accountProvider().getUserGuid();
                        }

                        @Override
                        public String getUserToken() {
                            return App.component().accountProvider().getUserToken();
                        }

                        @Override
                        public String getFingerprint() {
                            return FingerprintCache.getFingerprintHash(UbtTask.this.mContext);
                        }

                        @Override
                        public String getAdCode() {
                            return locationManager.getAdCode2();
                        }

                        @Override
                        public String getCityCode() {
                            return locationManager.getCityCode2();
                        }

                        @Override
                        public String getCity() {
                            return locationManager.getCity();
                        }

                        @Override
                        public String getLatitude() {
                            AMapLocation location = locationManager.getCurrentLocation();
                            // With no current location, both latitude and longitude return "0".
                            if (location == null) {
                                return "0";
                            }

                            return Double.toString(location.getLatitude());
                        }

                        @Override
                        public String getLongitude() {
                            if (locationManager.getCurrentLocation() == null) {
                                return "0";
                            }

                            return Double.toString(locationManager.getLatLng().longitude);
                        }

                        @Override
                        public String getChannel() {
                            return cachedChannelId;
                        }

                    };
                }
                return basicInfoProvider;
            }

            @Override
            public boolean isDebug() {
                // Debug mode is on for every non-release build.
                return !isRelease;
            }

            @Override
            public String getMetricsUrl() {
                return metricsUrl;
            }
        });
    }
}
