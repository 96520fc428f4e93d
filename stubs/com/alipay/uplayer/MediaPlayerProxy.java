// Stand-in for the UC/youku native media player (com.alipay.uplayer), which no registry serves.
package com.alipay.uplayer;

/** The native media player's capabilities; this build decodes with the platform player, which takes every stream quality. */
public class MediaPlayerProxy {
    public static boolean isHD2Supported() {
        return true;
    }

    public static boolean isHD3Supported() {
        return true;
    }
}

