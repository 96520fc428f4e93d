package com.mpaas.mriver.api.cube;

import android.content.Context;
import android.os.Bundle;

import com.alipay.k.K;

/**
 * @Description Mriver Cube 服务
 */
public class MriverCube {

    /**
     * 通过 cube 启动 tiny app
     * @param context 启动的 context
     * @param appId 启动的 appId
     * @param bundle1 额外参数
     * @param bundle2 启动时传入的 bundle
     */
    public static void startCubeApp(Context context, String appId, Bundle bundle1, Bundle bundle2) {
        // Passes both bundles through to K.startApp unchanged, so callers choose which bundle
        // carries which values.
        K.startApp(context, appId, bundle1, bundle2);
    }

    /**
     * 获取小程序页面对应的 fragment
     * @param context 启动的 context
     * @param appId 启动的 appId
     * @param bundle1 额外参数
     * @param bundle2 启动时传入的 bundle
     * @param fragmentCallback fragment 的回调
     */
    public static void createCubeAppFragment(Context context, String appId, Bundle bundle1, Bundle bundle2, K.FragmentCallback fragmentCallback) {
        // The result comes back through fragmentCallback rather than a return value.
        K.createAppFragment(context, appId, bundle1, bundle2, fragmentCallback);
    }
}
