package com.cytavel.platform.serviceloader;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's service registry: the generated HLPlatformServiceInit puts each annotated class here
 * with its annotation's attributes as JSON text; callers read the classes of one annotation back
 * keyed by one attribute.
 */
public class HLPlatformServiceLoader<T> {

    private static final String TAG = "HLPlatformServiceLoader";
    private static final String GENERATED_INIT = "com.cytavel.platform.generated.HLPlatformServiceInit";

    private static final List<Entry> ENTRIES = new CopyOnWriteArrayList<>();
    private static volatile boolean initialized;

    private static final class Entry {
        final Class<? extends Annotation> annotation;
        final String key;
        final String attributes;
        final Class<?> clazz;

        Entry(Class<? extends Annotation> annotation, String key, String attributes, Class<?> clazz) {
            this.annotation = annotation;
            this.key = key;
            this.attributes = attributes;
            this.clazz = clazz;
        }
    }

    /**
     * Loads the generated registrations once.
     */
    public static synchronized void initialize(Context context, boolean debug) {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            Class.forName(GENERATED_INIT).getMethod("init").invoke(null);
        } catch (Throwable e) {
            Log.e(TAG, "no generated service registrations", e);
        }
    }

    /**
     * A second put with the same key replaces the first.
     */
    public static void put(Class<? extends Annotation> annotation, String key, String attributes, Class<?> clazz) {
        for (Entry entry : ENTRIES) {
            if (entry.key.equals(key)) {
                ENTRIES.remove(entry);
            }
        }
        ENTRIES.add(new Entry(annotation, key, attributes, clazz));
    }

    /**
     * The classes registered under the annotation that are a kind of baseClass, keyed by the
     * annotation attribute attr. Entries without that attribute are skipped.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Class<T>> getSourceWithHLServiceLoader(Class<T> baseClass, Class<? extends Annotation> annotation, String attr) {
        if (!initialized) {
            initialize(null, false);
        }
        Map<String, Class<T>> result = new HashMap<>();
        for (Entry entry : ENTRIES) {
            if (entry.annotation != annotation || !baseClass.isAssignableFrom(entry.clazz)) {
                continue;
            }
            try {
                String name = new JSONObject(entry.attributes).optString(attr, null);
                if (name != null) {
                    result.put(name, (Class<T>) entry.clazz);
                }
            } catch (Exception e) {
                Log.e(TAG, "bad attributes of " + entry.key, e);
            }
        }
        return result;
    }
}
