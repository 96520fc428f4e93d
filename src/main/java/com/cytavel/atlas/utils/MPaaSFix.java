package com.cytavel.atlas.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * MPaaS 框架相关的 Android 版本兼容性修复
 */
public class MPaaSFix {

    /**
     * 在 Android P/Q (API 28/29) 上为 savedInstanceState 及其中
     * SavedStateRegistry 保存的各个子 Bundle 重新设置 ClassLoader。
     *
     * @param base 用于获取 ClassLoader 的 Context
     * @param savedInstanceState 待修复的 savedInstanceState
     */
    public static void fixClassloader(Context base, Bundle savedInstanceState) {
        if (base == null || savedInstanceState == null) {
            return;
        }
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // Only API 28 and 29 get the class loader reset; every other version returns before
            // touching the Bundle.
            if (sdkInt != Build.VERSION_CODES.P && sdkInt != Build.VERSION_CODES.Q) {
                return;
            }
            savedInstanceState.setClassLoader(base.getClassLoader());
            // Each child Bundle kept under this registry key needs its own class loader, because
            // setting it on the outer Bundle alone does not reach the nested ones.
            Bundle savedStateRegistryBundle = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (savedStateRegistryBundle != null) {
                for (String key : savedStateRegistryBundle.keySet()) {
                    Bundle bundle = savedStateRegistryBundle.getBundle(key);
                    if (bundle != null) {
                        bundle.setClassLoader(base.getClassLoader());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
