// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.google.tools.RegionUtils of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.impl.google.tools;

/** Where a point lies. */
public final class RegionUtils {
    private RegionUtils() {
    }

    /** Inside the box of mainland China (where maps use GCJ-02 coordinates). */
    public static boolean isChina(double latitude, double longitude) {
        return longitude >= 72.004 && longitude <= 137.8347 && latitude >= 0.8293 && latitude <= 55.8271;
    }
}
