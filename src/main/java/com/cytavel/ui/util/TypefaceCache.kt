/*
 * Loads typefaces from app assets and keeps each one in a process-wide map keyed by asset path, so
 * repeat requests get the same Typeface object. The check, the creation and the read all run under
 * one lock on the map.
 */
package com.cytavel.ui.util

import android.content.Context
import android.graphics.Typeface
import com.cytavel.ui.model.entity.TypefacesType
import java.util.Hashtable

/**
 * 缓存从 assets 中加载的字体，避免重复创建
 * */
object TypefaceCache {

    private val typefaceCache: Hashtable<String, Typeface> = Hashtable()

    fun loadTypeface(c: Context, typefacesType: TypefacesType): Typeface? {
        return loadTypefaceFromAsset(c, typefacesType.path)
    }

    private fun loadTypefaceFromAsset(context: Context, assetPath: String): Typeface? {
        synchronized(typefaceCache) {
            if (!typefaceCache.containsKey(assetPath)) {
                try {
                    val t = Typeface.createFromAsset(
                        context.assets,
                        assetPath
                    )
                    typefaceCache[assetPath] = t
                } catch (e: Exception) {
                    // A failed load is not stored, so each later call for that path tries again
                    // and returns null again if it still fails.
                    return null
                }
            }
            return typefaceCache[assetPath]
        }
    }

}
