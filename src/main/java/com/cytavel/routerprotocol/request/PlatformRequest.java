/*
 * Builds router requests whose target URL is rebuilt from only the scheme, host and path of the
 * given input, so any query, fragment or port is not carried over, and an empty scheme or host is
 * replaced by the defaults below. Each constructor converts its input through fromString or
 * fromUri before the superclass receives it. On start, adjustFlags edits the request's stored
 * fields before the superclass start runs: with a request code present, it clears
 * FLAG_ACTIVITY_NEW_TASK from the stored flags; without one, it stores -1 as the request code.
 */
package com.cytavel.routerprotocol.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.utils.RouterUtils;

import java.util.HashMap;

@Deprecated
public class PlatformRequest extends DefaultUriRequest {
    static String TAG = "PlatformUriRequest";

    public PlatformRequest(Context context, String url) {
        super(context, fromString(url));
    }

    public PlatformRequest(Context context, Uri uri) {
        super(context, fromUri(uri));
    }

    public PlatformRequest(Context context, String url, HashMap<String, Object> extraMap) {
        super(context, fromString(url), extraMap);
    }

    public PlatformRequest(Context context, Uri uri, HashMap<String, Object> extraMap) {
        super(context, fromUri(uri), extraMap);
    }

    private static String fromUri(Uri uri) {
        String path = uri.getPath();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Each missing part is filled on its own, so a Uri such as /a/b with no scheme or host is
        // routed under the default scheme and host with its path kept.
        if (TextUtils.isEmpty(scheme)) {
            scheme = PlatformRequest.defaultScheme();
        }
        if (TextUtils.isEmpty(host)) {
            host = PlatformRequest.defaultHost();
        }
        return RouterUtils.schemeHost(scheme, host) + RouterUtils.appendSlash(path);
    }

    private static String fromString(String url) {
        // A null or empty url becomes Uri.EMPTY, which has no scheme or host, so both defaults
        // apply.
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        return fromUri(uri);
    }

    @Override
    public void start() {
        // The fields must be adjusted before super.start, because the superclass dispatches the
        // request with whatever fields it holds at that moment.
        adjustFlags();
        super.start();
    }

    private void adjustFlags() {
        // The request code and the flags are read from the request's field map under the same keys
        // that putField later writes.
        Integer requestCode = getField(Integer.class, "com.sankuai.waimai.router.activity.request_code");
        if (requestCode != null) {
            Log.e(TAG, "requestCode == " + requestCode);
            Integer intTypeFlags = getField(Integer.class, "com.sankuai.waimai.router.activity.flags");
            if (intTypeFlags != null) {
                Log.e(TAG, "before，flags == " + Integer.toBinaryString(intTypeFlags.intValue()));
                // Only the NEW_TASK bit is removed and every other bit is kept, e.g. 0x10000000 |
                // 0x04000000 becomes 0x04000000.
                intTypeFlags = intTypeFlags.intValue() & (~Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.e(TAG, "_after，flags == " + Integer.toBinaryString(intTypeFlags.intValue()));
                putField("com.sankuai.waimai.router.activity.flags", intTypeFlags);
            }
        } else {
            Log.e(TAG, "requestCode == null ");
            // In this branch the stored flags are left unchanged, and the request code is set to
            // -1.
            putField("com.sankuai.waimai.router.activity.request_code", Integer.valueOf(-1));
        }
    }

    /**
     * 移动出行默认 scheme
     *
     * @return 移动出行默认 scheme
     */
    public static String defaultScheme() {
        return "hellorover";
    }

    /**
     * 移动出行默认 host
     *
     * @return 移动出行默认 host
     */
    public static String defaultHost() {
        return "travelapp.example";
    }
}
