/*
 * Picks a WebSocketInfoFetcher from launch parameters: a non-empty RVTools_linkGroup string
 * selects the IDE fetcher, otherwise the default fetcher is used.
 */
package com.alibaba.ariver.tools.connect;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public final class WebSocketInfoFetcherFactory {

    public static WebSocketInfoFetcher create(Bundle bundle) {
        WebSocketInfoFetcher fetcher = null;

        // Same key that IdeWebSocketInfoFetcher reads, so it is only built when its link group is
        // non-empty.
        if (hasLinkGroup(bundle)) {
            fetcher = new IdeWebSocketInfoFetcher(bundle);
        } else {
            fetcher = new DefaultWebSocketInfoFetcher();
        }
        return fetcher;
    }

    private static boolean hasLinkGroup(Bundle bundle) {
        return !TextUtils.isEmpty(getLinkGroup(bundle));
    }

    private static String getLinkGroup(Bundle bundle) {
        return BundleUtils.getString(bundle, "RVTools_linkGroup");
    }
}
