package com.mpaas.multimedia.adapter.api;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;

/**
 * Sets up the media environment once per process; FileManager gets this setup by extending this
 * class.
 */
public class EnvInitializer {
    private static boolean initialized = false;

    protected static synchronized void init(Context context) {
        // Synchronized on this class, so FileManager and ImageService, which lock their own
        // classes, cannot see the flag set while the other is still initializing.
        if (!initialized) {
            initialized = true;
            NoAlipayFrameworkUtils.initEnv(context);
        }
    }
}
