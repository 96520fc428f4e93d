package com.cytavel.bundlelibrary.util;

import android.content.Context;

/**
 * Opens a url in the app's web container, with or without a title for its bar.
 */
public final class WebStarter {

    private WebStarter() {
    }

    public static boolean start(Context context, String url) {
        return start(context, null, url);
    }

    public static boolean start(Context context, String title, String url) {
        return UrlRouter.with(context).url(url).title(title).type(UrlRouter.TYPE_WEB).start();
    }

    public static boolean startWeb(Context context, String title, String url) {
        return start(context, title, url);
    }
}
