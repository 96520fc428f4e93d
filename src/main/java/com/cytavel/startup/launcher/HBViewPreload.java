package com.cytavel.startup.launcher;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Views inflated during start-up, before their pages ask for them: each view is handed out once,
 * by its key.
 */
public class HBViewPreload {

    private static final HBViewPreload INSTANCE = new HBViewPreload();

    public final List<HBAsyncViewItem> mViews = new CopyOnWriteArrayList<>();
    private final Map<String, View> inflated = new ConcurrentHashMap<>();

    public static HBViewPreload getInstance() {
        return INSTANCE;
    }

    public void startInflate(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (HBAsyncViewItem item : mViews) {
            try {
                inflated.put(item.key, inflater.inflate(item.layoutId, null, false));
            } catch (Exception e) {
                Log.w("HBViewPreload", "preload of " + item.key + " failed: " + e.getMessage());
            }
        }
        mViews.clear();
    }

    /** The view preloaded under the key, or null; it is not handed out again. */
    public View getView(String key) {
        return inflated.remove(key);
    }
}
