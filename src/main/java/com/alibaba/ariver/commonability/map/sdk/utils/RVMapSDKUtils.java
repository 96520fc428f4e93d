/*
 * Decides which map SDK to use and starts one-time SDK setup. getCurrentSDK checks a config
 * override first, then the SDK set in RVMapSDKSettings, then falls back to classpath probing
 * through is2dMapSdk. Probing caches its result in sFlag. A known result leads to
 * doMapsInitialize, while an unresolved one asks the map bundle service to load the common map
 * bundle.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.bundle.RVMapBundleService;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapsInitializer;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVMapSDKUtils {
    public static final String TAG = "RVMapSDKUtils";
    public static final String CLASS_MAP_2D_FLAG = "com.amap.api.maps.SDKFlag";
    public static final String CLASS_MAP_2D_INITIALIZER = "com.amap.api.maps2d.MapsInitializer";
    public static final String CLASS_MAP_INITIALIZER = "com.amap.api.maps.MapsInitializer";

    public static final String PACKAGE_WALLET = "com.eg.android.AlipayGphone";

    private static final int FLAG_SDK_2D = 0;
    private static final int FLAG_SDK_3D = 1;
    private static final int FLAG_SDK_UNKNOWN = -1;

    /**
     * Stays -1 until a probe finds an SDK class; volatile with double-checked locking so
     * concurrent probes agree.
     */
    private static volatile int sFlag = -1;
    /**
     * Set only inside the setup runnable when sFlag is known, so a default-case run leaves it
     * false and a later call retries.
     */
    private static volatile boolean sMapsInitialized;

    public static boolean is2dMapSdk() {
        // Captured before probing so the follow-up steps below run only in calls that found the
        // flag unknown on entry, not on every later call.
        boolean needLoad = sFlag == FLAG_SDK_UNKNOWN;

        try {
            // The 2D marker class is tried first, so if both SDKs are present the result is 2D;
            // the 3D initializer class is probed only when loading the 2D class throws.
            if (sFlag == FLAG_SDK_UNKNOWN) {
                synchronized (RVMapSDKUtils.class) {
                    if (sFlag == FLAG_SDK_UNKNOWN) {
                        Class.forName(CLASS_MAP_2D_FLAG);
                        sFlag = FLAG_SDK_2D;
                    }
                }
            }
        } catch (Throwable t) {
            try {
                if (sFlag == FLAG_SDK_UNKNOWN) {
                    synchronized (RVMapSDKUtils.class) {
                        if (sFlag == FLAG_SDK_UNKNOWN) {
                            Class.forName(CLASS_MAP_INITIALIZER);
                            sFlag = FLAG_SDK_3D;
                        }
                    }
                }
            } catch (Throwable throwable) {
                RVLogger.e(TAG, "2D & 3D SDK is not found!");
            }
        }

        // If neither class was found, the flag stays -1, so the next call probes again and
        // requests the bundle again.
        if (needLoad) {
            if (sFlag == FLAG_SDK_UNKNOWN) {
                RVMapBundleService mapBundleService = MapSDKProxyPool.INSTANCE.mapBundleService.get();
                if (mapBundleService != null) {
                    //公共能力包没有加载时，加载公共包
                    mapBundleService.requireMapBundle();
                }
            } else {
                doMapsInitialize();
            }
        }
        return sFlag == FLAG_SDK_2D;
    }

    /**
     * On the main thread the work is posted to run after the current message rather than inline;
     * on other threads it runs synchronously. 2D loads the world grid map; 3D loads it too and
     * also calls loadWorldVectorMap with false.
     */
    private static void doMapsInitialize() {
        if (sMapsInitialized) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    switch (sFlag) {
                        case FLAG_SDK_2D:
                            sMapsInitialized = true;
                            RVMapsInitializer.loadWorldGridMap(new RVMapSDKContext(MapSDKContext.MapSDK.AMap2D), true);
                            break;
                        case FLAG_SDK_3D:
                            sMapsInitialized = true;
                            RVMapsInitializer.loadWorldGridMap(new RVMapSDKContext(MapSDKContext.MapSDK.AMap3D), true);
                            RVMapsInitializer.loadWorldVectorMap(new RVMapSDKContext(MapSDKContext.MapSDK.AMap3D),false);
                            break;
                        default:
                            RVLogger.e(TAG, "doMapsInitialize by default");
                            break;
                    }
                    RVLogger.d(TAG, "isMapBoxExists: " + RVMapSDKUtils.isMapBoxExists());
                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
            }
        };

        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }

    public static boolean isWebSdkEnabled() {
        return RVMapSDKSettings.INSTANCE.isWebSdkEnabled();
    }

    public static boolean isMapBoxExists() {
        return RVMapSDKSettings.INSTANCE.isMapBoxExists();
    }

    public static MapSDKContext.MapSDK getCurrentSDK() {
        //配置开启google地图
        if ( "1".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("ta_map_type",""))) {
            return MapSDKContext.MapSDK.Google;
        }else if ("2".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("ta_map_type",""))) {
            return MapSDKContext.MapSDK.Baidu;
        }
        MapSDKContext.MapSDK sdk = RVMapSDKSettings.INSTANCE.getCurrentSDK();
        // An explicit choice wins over probing; only the two AMap kinds trigger initialization.
        if (sdk != null) {
            if (sdk == MapSDKContext.MapSDK.AMap3D || sdk == MapSDKContext.MapSDK.AMap2D){
                doMapsInitialize();
            }
            return sdk;
        }
        // With no choice set, probing decides; if neither SDK class exists, the answer is still
        // AMap3D.
        if (is2dMapSdk()) {
            return MapSDKContext.MapSDK.AMap2D;
        }
        return MapSDKContext.MapSDK.AMap3D;
    }

    public static void setCurrentSDK(MapSDKContext.MapSDK mapSDK) {
        RVMapSDKSettings.INSTANCE.setCurrentSDK(mapSDK);
    }
}
