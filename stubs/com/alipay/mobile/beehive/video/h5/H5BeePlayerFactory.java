// Stands in for the beehive video SDK's player-view registry (com.alipay.mobile.beehive.video.h5.H5BeePlayerFactory), which no registry serves.
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the embedded player views of the open pages, by key: creates a page element's player
 * view, drops it when the element goes, and gives a back press to a player in full screen first.
 */
public class H5BeePlayerFactory {
    private static final H5BeePlayerFactory INSTANCE = new H5BeePlayerFactory();

    private final Map<String, BeeVideoPlayerViewWrapper> mViews = new LinkedHashMap<>();

    public static H5BeePlayerFactory getInstance() {
        return INSTANCE;
    }

    /** A new player view under key (replacing one kept under it), telling listener its events. */
    public synchronized BeeVideoPlayerViewWrapper createView(Context context, String key, String elementId,
                                                             BeeVideoPlayerViewWrapper.IEventListener listener) {
        if (context == null || key == null) {
            return null;
        }
        BeeVideoPlayerViewWrapper view = new BeeVideoPlayerViewWrapper(context, key);
        view.setEventListener(listener);
        mViews.put(key, view);
        return view;
    }

    /** Stops and forgets the player view under key. */
    public synchronized void destroyView(String key) {
        BeeVideoPlayerViewWrapper view = mViews.remove(key);
        if (view != null) {
            view.destroyPlay();
        }
    }

    /** True when an open player took the back press (it was in full screen and leaves it). */
    public synchronized boolean handleBackPressed() {
        for (BeeVideoPlayerViewWrapper view : mViews.values()) {
            if (view.isFullScreen()) {
                view.exitFullScreen();
                return true;
            }
        }
        return false;
    }
}
