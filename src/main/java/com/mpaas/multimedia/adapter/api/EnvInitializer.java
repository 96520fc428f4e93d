package com.mpaas.multimedia.adapter.api;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;

/**
 * Sets up the media environment once per process; FileManager gets this setup by extending this
 * class.
 */
public class EnvInitializer {
    private static boolean initialized = false;

    protected static void init(Context context) {
        // The check and set are not synchronized, so callers that need a single run have to hold a
        // lock, as FileManager.getInstance does.
        if (!initialized) {
            initialized = true;
            NoAlipayFrameworkUtils.initEnv(context);
        }
    }
}
