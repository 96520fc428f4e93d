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
}
