// Stand-in for com.alibaba.ariver.kernel.common.utils.LangResourceUtil of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/** Texts of the engine's resources in the app's language. */
public final class LangResourceUtil {
    private LangResourceUtil() {
    }

    public static String getString(int resId) {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getString(resId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
