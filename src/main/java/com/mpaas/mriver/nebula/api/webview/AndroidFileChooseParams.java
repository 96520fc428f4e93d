/*
 * Adapts the platform WebView's WebChromeClient.FileChooserParams to the APFileChooserParams
 * interface by forwarding every getter and createIntent straight to the wrapped object, without
 * changing or caching any value.
 */
package com.mpaas.mriver.nebula.api.webview;

import android.content.Intent;
import android.webkit.WebChromeClient;

public class AndroidFileChooseParams implements APFileChooserParams {
    /**
     * Kept for the object's lifetime, and each call reads the wrapped params at the time of the
     * call.
     */
    private final WebChromeClient.FileChooserParams mParams;

    public AndroidFileChooseParams(WebChromeClient.FileChooserParams params) {
        this.mParams = params;
    }


    @Override
    public int getMode() {
        return mParams.getMode();
    }

    @Override
    public String[] getAcceptTypes() {
        return mParams.getAcceptTypes();
    }

    @Override
    public boolean isCaptureEnabled() {
        return mParams.isCaptureEnabled();
    }

    @Override
    public CharSequence getTitle() {
        return mParams.getTitle();
    }

    @Override
    public String getFilenameHint() {
        return mParams.getFilenameHint();
    }

    @Override
    public Intent createIntent() {
        return mParams.createIntent();
    }
}
