/*
 * Loads typefaces from app assets and caches them by asset path for the life of the process, so
 * each font file is read once. The whole lookup runs under a lock on the cache, so concurrent
 * callers for one path create a single Typeface. A failed load is logged, returns null and is not
 * cached, so later calls try again.
 */
package com.cytavel.vehicle.ui.utils

import android.content.Context
import android.graphics.Typeface
import com.cytavel.publicbundle.logger.Logger2
import java.util.Hashtable

/**
 *  description : 字体管理器
 */
internal object TypefaceManager {

    private val TAG = "TypefacesTools"
    private val typefaceCache = Hashtable<String, Typeface>()

    /**
     * 加载默认 DIN-alternate 字体
     */
    fun loadDefaultTypeface(c:Context):Typeface?{
        return loadTypeface(c,"DINAlternate.ttf")
    }

    /**
     * 加载指定字体
     */
    fun loadTypeface(c: Context, assetPath:String):Typeface?{
        synchronized(typefaceCache){
            if (!typefaceCache.containsKey(assetPath)) {
                try {
                    val typeface = Typeface.createFromAsset(c.assets, assetPath)
                    typefaceCache[assetPath] = typeface
                } catch (e: Exception) {
                    Logger2.e(TAG, "Could not get typeface \'" + assetPath + "\' because " + e.message)
                    return null
                }

            }
            return typefaceCache[assetPath]
        }
    }



}
