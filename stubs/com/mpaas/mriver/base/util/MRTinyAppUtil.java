// Stand-in for com.mpaas.mriver.base.util.MRTinyAppUtil of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.util;

/** The white-screen check script of the current config (set by H5TinyAppUtils). */
public final class MRTinyAppUtil {
    public static String dslJs;

    private MRTinyAppUtil() {
    }
}
