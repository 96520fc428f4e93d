// Stand-in for com.mpaas.mriver.resource.api.util.MRAppUtil of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api.util;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

public final class MRAppUtil {
    private MRAppUtil() {
    }

    public static Context getAppContext() {
        return ProcessUtils.getContext();
    }
}
