/*
 * Opens a URL within a given context; SNConfig holds one.
 */
package com.rentatix.sinan.engine;

import android.content.Context;

public interface UrlOpener {

    void openUrl(Context context, String url);
}
