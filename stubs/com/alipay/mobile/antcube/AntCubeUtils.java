// Stand-in for com.alipay.mobile.antcube.AntCubeUtils of the Cube native render engine, which no registry serves.
package com.alipay.mobile.antcube;

/** Cube helpers: without the Cube kit no page is rendered by Cube. */
public final class AntCubeUtils {
    private AntCubeUtils() {
    }

    public static boolean isSupportPage(String appId, String page) {
        return false;
    }
}
