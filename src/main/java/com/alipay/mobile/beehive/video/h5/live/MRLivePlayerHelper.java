/*
 * Keeps two process-wide registries keyed by view id. One maps an id to its cover view: bind sets
 * it, unbind clears it, getView reads it. The other maps a bind-view id to its live player view,
 * which capturePlayerFrame uses to grab the current frame. Both hold weak references, so a
 * collected view reads as null. Both maps are ConcurrentHashMaps, so threads can register and look
 * up at the same time.
 */
package com.alipay.mobile.beehive.video.h5.live;

import android.graphics.Bitmap;

import com.alipay.mobile.beehive.video.h5.MRBeeLivePlayerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 维护viewId=>截帧view及直播view的静态映射（弱引用）
 */
public class MRLivePlayerHelper {
    
    private static Map<String, WeakReference<MRLivePlayerCover>> sCachedBindView = new ConcurrentHashMap<String, WeakReference<MRLivePlayerCover>>(1);
    
    private static Map<String, WeakReference<MRBeeLivePlayerView>> sCacheLiveView = new ConcurrentHashMap<String, WeakReference<MRBeeLivePlayerView>>(1);
    
    public static void bind(String viewId, MRLivePlayerCover view) {
        // ConcurrentHashMap rejects null keys and values, so viewId must not be null here or in
        // the other lookups. Binding an id again replaces the earlier reference.
        sCachedBindView.put(viewId, new WeakReference<MRLivePlayerCover>(view));
    }
    
    public static void unbind(String viewId) {
        sCachedBindView.remove(viewId);
    }
    
    public static MRLivePlayerCover getView(String viewId) {
        // Null is returned when the id was never bound, was unbound, or its view has been
        // collected.
        WeakReference<MRLivePlayerCover> weakV = sCachedBindView.get(viewId);
        return weakV == null ? null : weakV.get();
    }
    
    public static void saveCacheLiveView(String bindViewId, MRBeeLivePlayerView view) {
        // Saving for an id already present replaces the earlier player view.
        sCacheLiveView.put(bindViewId, new WeakReference<MRBeeLivePlayerView>(view));
    }
    
    public static Bitmap capturePlayerFrame(String bindViewId) {
        // Null is returned when nothing was saved for the id or the view has been collected;
        // otherwise the frame comes from the view's capture().
        WeakReference<MRBeeLivePlayerView> weakV = sCacheLiveView.get(bindViewId);
        MRBeeLivePlayerView view = weakV == null ? null : weakV.get();
        if (view != null) {
            return view.capture();
        }
        return null;
    }
}
