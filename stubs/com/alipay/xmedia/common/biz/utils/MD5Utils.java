// Stand-in for com.alipay.xmedia.common.biz.utils.MD5Utils of the mPaaS xmedia SDK, which no registry serves.
package com.alipay.xmedia.common.biz.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 of a text as lower-case hex; "" for null or empty text. */
public final class MD5Utils {
    private MD5Utils() {
    }

    public static String getMD5String(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
