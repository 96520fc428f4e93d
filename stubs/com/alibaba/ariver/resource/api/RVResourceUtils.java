// Stand-in for com.alibaba.ariver.resource.api.RVResourceUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api;

/** Resource helpers of the engine: version order. */
public final class RVResourceUtils {
    private RVResourceUtils() {
    }

    /** Compares dotted versions part by part, numerically ("1.10" is above "1.9"); a missing version is the lowest. */
    public static int compareVersion(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? number(pa[i]) : 0;
            long y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
