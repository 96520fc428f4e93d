/*
 * Keeps a process-wide registry of map containers, keyed by page id plus element id, so a
 * container bound once can be found again from the same page. Entries are weak references, so the
 * registry never keeps a container alive, and a lookup after collection returns null. Without a
 * page no key is formed, so bind returns false and getView returns null.
 */
package com.alibaba.ariver.commonability.map.adapter;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MRiverMapHelper {

    private static final String TAG = "RVEmbedMapView";
    /**
     * Static and shared across threads; the shown code only adds or overwrites entries, and a
     * repeated bind with the same key replaces the earlier container.
     */
    private static Map<String, WeakReference<H5MapContainer>> sCachedBindView = new ConcurrentHashMap<>(1);

    public static boolean bind(String id, H5MapContainer container, Page page) {
        RVLogger.d(TAG, "bind " + id);
        id = generateId(id, page);
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        sCachedBindView.put(id, new WeakReference<>(container));
        return true;
    }

    private static String generateId(String id, Page page) {
        // id may be duplicate so we need to add page info.
        if (page != null) {
            RVLogger.d(TAG, "bind generateId " + id + " " + page.getPageId());
            // Example: page id "p1" and id "map" give key "p1_map", so the same element id on
            // another page does not collide.
            id = page.getPageId() + "_" + id;
        } else {
            id = null;
        }
        return id;
    }

    public static H5MapContainer getView(String id, Page page) {
        id = generateId(id, page);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        WeakReference<H5MapContainer> ref = sCachedBindView.get(id);
        if (ref == null) {
            return null;
        }
        // Null once the container has been garbage collected, even though the key is still
        // present.
        return ref.get();
    }
}
