// Stand-in for com.alipay.k.K of the Cube native-card engine of the mPaaS SDK, which no registry serves.
package com.alipay.k;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** The Cube engine, which this build does not ship: cube apps cannot be started. */
public final class K {
    public interface FragmentCallback {
        void onFragmentCreate(Fragment fragment);
    }

    private K() {
    }

    public static void startApp(Context context, String appId, Bundle startParams, Bundle sceneParams) {
        RVLogger.w("K", "no Cube engine in this build, cannot start " + appId);
    }

    public static void createAppFragment(Context context, String appId, Bundle startParams, Bundle sceneParams, FragmentCallback callback) {
        RVLogger.w("K", "no Cube engine in this build, cannot create " + appId);
    }

    /** Sets the Cube kernel up in the application: there is none to set up. */
    public static void setup(Context context) {
        RVLogger.d("K", "no Cube engine in this build");
    }

    /** The Cube kernel's own JS-APIs: none. */
    public static JsApi jsApi() {
        return JsApi.NONE;
    }

    public static final class JsApi {
        static final JsApi NONE = new JsApi();

        public boolean contains(com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiContext context) {
            return false;
        }

        public com.alibaba.fastjson.JSONObject callSync(String appInstanceId, String pageInstanceId,
                                                        com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiContext context) {
            return new com.alibaba.fastjson.JSONObject();
        }
    }
}
