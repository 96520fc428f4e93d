// Stand-in for com.alipay.mobile.antcube.AntCube of the Cube native render engine, which no registry serves.
package com.alipay.mobile.antcube;

import android.content.Context;

import com.antfin.cube.cubebridge.JSRuntime.common.CKComponentModel;
import com.antfin.cube.cubebridge.api.CubeInitConfig;
import com.antfin.cube.platform.api.ICubeKitSDK;
import com.antfin.cube.platform.handler.CKException;
import com.antfin.cube.platform.handler.ICKLogHandler;
import com.antfin.cube.platform.handler.ICKPerformanceHandler;

import java.util.List;

/**
 * The Cube native render engine's entry. Its native kit is not in this build: init reports the kit
 * loaded, so the container's Cube engine runs; single pages are views that draw nothing and run no
 * JS (see CKView), and scripted apps, which need the kit's JS engine, are not made (CKAppFactory).
 */
public final class AntCube {
    private static final String APP_ID_PREFIX = "cube_";

    private AntCube() {
    }

    public static String getVersion() {
        return "none";
    }

    public static void preinit(String config, ICKLogHandler logHandler, ICKPerformanceHandler performanceHandler,
                               ICubeKitSDK.CubeKitLoadListener listener) {
        if (listener != null) {
            listener.onCubeLoadError(new CKException("no Cube kit in this build", null, null));
        }
    }

    public static void init(CubeInitConfig config, ICubeKitSDK.CubeKitLoadListener listener) {
        if (listener != null) {
            listener.onCubeLoaded();
        }
    }

    public static void registerCompoments(List<CKComponentModel> components) {
    }

    /** The engine's id for an app instance (the app id, marked as Cube's). */
    public static String wrapAppId(String appId) {
        if (appId == null || appId.startsWith(APP_ID_PREFIX)) {
            return appId;
        }
        return APP_ID_PREFIX + appId;
    }

    public static void setup(Context context) {
    }

    /** A single Cube page: an empty Cube view without the Cube kit. */
    public static com.antfin.cube.cubecore.api.CKView createSinglePage(Context context, Object pageInfo, int width, int height,
                                                                       android.os.Bundle params) {
        return new com.antfin.cube.cubecore.api.CKView(context);
    }
}
