// Stand-in for com.alipay.mobile.common.transport.utils.ZURLEncodedUtil of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport.utils;

import java.nio.charset.StandardCharsets;

/** Makes a header value sendable: characters outside printable ASCII are %-encoded as UTF-8 bytes. */
public final class ZURLEncodedUtil {
    private ZURLEncodedUtil() {
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                out.append(c);
                continue;
            }
            int end = Character.isHighSurrogate(c) && i + 1 < value.length() ? i + 2 : i + 1;
            for (byte b : value.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                out.append('%').append(String.format("%02X", b & 0xff));
            }
            i = end - 1;
        }
        return out.toString();
    }
}
