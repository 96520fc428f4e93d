// Stand-in for the beehive video player's definition helpers (com.alipay.mobile.beehive.video.base), which no registry serves.
package com.alipay.mobile.beehive.video.base;

/** Definition names: a number 0-5, or the UPS stream type of that quality. */
public class DefinitionUtils {
    private static final String[] STREAM_TYPES = {"auto", "3gphd", "flvhd", "mp4hd", "mp4hd2", "mp4hd3"};

    /** The definition's quality (0 auto ... 5 HD3), -1 for a name not known. */
    public static int defToQualityInt(String definition) {
        if (definition == null) {
            return -1;
        }
        for (int i = 0; i < STREAM_TYPES.length; i++) {
            if (STREAM_TYPES[i].equalsIgnoreCase(definition) || String.valueOf(i).equals(definition)) {
                return i;
            }
        }
        return -1;
    }
}

