// Stand-in for the youku player SDK's DRM keys (com.youku.playerservice.util), which no registry serves.
package com.youku.playerservice.util;

import java.security.SecureRandom;

/** The client half (R1) of a copyright-DRM key exchange: random hex, made once per process. */
public class DrmManager {
    private static String sR1;

    public static synchronized String getR1() {
        if (sR1 == null) {
            byte[] b = new byte[16];
            new SecureRandom().nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x));
            }
            sR1 = sb.toString();
        }
        return sR1;
    }
}

