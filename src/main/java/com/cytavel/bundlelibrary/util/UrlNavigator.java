package com.cytavel.bundlelibrary.util;

import android.content.Context;

/**
 * Opens a url as UrlRouter does: web pages in the app's web container, other links with the app
 * that handles them.
 */
public final class UrlNavigator {

    private UrlNavigator() {
    }

    /** False when there is no url or nothing handles it. */
    public static boolean open(Context context, String url) {
        return UrlRouter.from(context).url(url).start();
    }
}
