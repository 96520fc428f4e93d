// Stand-in for com.uc.webview.export.extension.RenderProcessGoneDetail of the UC web kernel, which no registry serves.
package com.uc.webview.export.extension;

/** Why a page's render process went away. */
public class RenderProcessGoneDetail {
    private final boolean mDidCrash;

    public RenderProcessGoneDetail(boolean didCrash) {
        mDidCrash = didCrash;
    }

    public boolean didCrash() {
        return mDidCrash;
    }
}
