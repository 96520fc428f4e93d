// Stand-in for the Weibo share SDK (com.sina.weibo.sdk 3.x API), which no registry serves: a unique id for a
// media object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
