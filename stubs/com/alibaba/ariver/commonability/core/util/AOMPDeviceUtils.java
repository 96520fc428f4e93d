// Stand-in for com.alibaba.ariver.commonability.core.util.AOMPDeviceUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.core.util;

import java.util.Locale;

/** Device facts as the mini-program APIs report them. */
public final class AOMPDeviceUtils {
    private AOMPDeviceUtils() {
    }

    /** A byte count in the largest whole unit, e.g. "1.50 GB". */
    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
