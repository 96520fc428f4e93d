// Stand-in for com.mpaas.mriver.nebula.api.webview.APFileChooserParams of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

import android.content.Intent;

/** What a page's file input asks to choose (the web view's file chooser parameters). */
public interface APFileChooserParams {
    int getMode();

    String[] getAcceptTypes();

    boolean isCaptureEnabled();

    CharSequence getTitle();

    String getFilenameHint();

    Intent createIntent();
}
