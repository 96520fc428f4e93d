// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Tries its child handlers in order of priority (higher first) until one completes the request. */
public class ChainedHandler extends UriHandler {
    private final List<UriHandler> mHandlers = new ArrayList<>();
    private final List<Integer> mPriorities = new ArrayList<>();

    public ChainedHandler addChildHandler(UriHandler handler, int priority) {
        int i = 0;
        while (i < mPriorities.size() && mPriorities.get(i) >= priority) i++;
        mHandlers.add(i, handler);
        mPriorities.add(i, priority);
        return this;
    }

    public ChainedHandler addChildHandler(UriHandler handler) {
        return addChildHandler(handler, 0);
    }

    protected List<UriHandler> getHandlers() {
        return mHandlers;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return !mHandlers.isEmpty();
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        next(new ArrayList<>(mHandlers).iterator(), request, callback);
    }

    private void next(final Iterator<UriHandler> iterator, final UriRequest request, final UriCallback callback) {
        if (iterator.hasNext()) {
            iterator.next().handle(request, new UriCallback() {
                @Override
                public void onNext() {
                    next(iterator, request, callback);
                }

                @Override
                public void onComplete(int resultCode) {
                    callback.onComplete(resultCode);
                }
            });
        } else {
            callback.onNext();
        }
    }
}
