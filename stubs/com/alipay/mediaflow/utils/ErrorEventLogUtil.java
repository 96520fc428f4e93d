// Stand-in for the media-flow player SDK's error log (com.alipay.mediaflow.utils.ErrorEventLogUtil), which no registry serves.
package com.alipay.mediaflow.utils;

import android.util.Log;

public class ErrorEventLogUtil {
    public static void error(String core, String type, String code, String desc, String videoId) {
        Log.e("MFError", core + "|" + type + "|" + code + "|" + desc + "|" + videoId);
    }
}
