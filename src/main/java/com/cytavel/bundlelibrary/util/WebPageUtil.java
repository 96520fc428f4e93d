package com.cytavel.bundlelibrary.util;

import android.content.Context;

/**
 * Opens a web page in the app's web container.
 */
public final class WebPageUtil {

    private WebPageUtil() {
    }

    public static boolean openWebPage(Context context, String url) {
        return WebStarter.start(context, url);
    }
}
