// Stand-in for com.CubeQjs of the Cube engine, which no registry serves.
package com;

/** The Cube engine's compiled-script cache: none without the Cube kit. */
public final class CubeQjs {
    private CubeQjs() {
    }

    public static boolean hasCodeCache(String appId, String version, String url, String type) {
        return false;
    }
}
