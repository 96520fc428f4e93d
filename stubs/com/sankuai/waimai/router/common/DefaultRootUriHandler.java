// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;

/** The root: route tables first, then an implicit intent; a URI nobody takes ends as 404. */
public class DefaultRootUriHandler extends RootUriHandler {
    private final UriAnnotationHandler mUriAnnotationHandler;

    public DefaultRootUriHandler(Context context) {
        this(context, null, null);
    }

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        super(context);
        mUriAnnotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
        addChildHandler(mUriAnnotationHandler, 200);
        addChildHandler(new StartUriHandler(), -100);
    }

    public UriAnnotationHandler getUriAnnotationHandler() {
        return mUriAnnotationHandler;
    }

    @Override
    public void lazyInit() {
        mUriAnnotationHandler.lazyInit();
    }
}
