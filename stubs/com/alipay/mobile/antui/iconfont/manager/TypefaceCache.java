// Stand-in for com.alipay.mobile.antui.iconfont.manager.TypefaceCache of the AntUI kit, which no registry serves.
package com.alipay.mobile.antui.iconfont.manager;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Icon fonts loaded from the assets, once each; the default typeface when the font is absent. */
public final class TypefaceCache {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceCache() {
    }

    public static synchronized Typeface getTypeface(Context context, String bundleName, String path) {
        Typeface typeface = CACHE.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            CACHE.put(path, typeface);
        }
        return typeface;
    }
}
