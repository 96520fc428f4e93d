/*
 * Builds RVBitmapDescriptor wrappers around descriptors that the map SDK factory of a
 * MapSDKContext creates from a Bitmap, a View or a resource id. Resource loads can go through a
 * process-wide LRU cache of soft-referenced bitmaps keyed by resource id. A config flag, read
 * once, switches that cache on or off. Every method returns null when the owner has no factory or
 * the SDK returns no descriptor.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.api.uitls.RVMapConfigUtils;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

import java.lang.ref.SoftReference;

public class RVBitmapDescriptorFactory {

    /**
     * Three-state flag: -1 until the config is first read, then 1 for enabled or 0 for disabled,
     * so the config lookup happens only on the first resource load.
     */
    private static int sResourceBitmapCacheEnabled = -1;
    /**
     * Holds at most 20 entries, since LruCache counts each entry as size one by default; the soft
     * references let the garbage collector clear bitmaps, so a cache hit can still yield null.
     */
    private static final LruCache<Integer, SoftReference<Bitmap>> sResourceBitmapCaches = new LruCache<>(20);

    private static IBitmapDescriptorFactory getBitmapDescriptorFactory(MapSDKContext owner) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        if (null != factory) {
            return factory.staticBitmapDescriptorFactory();
        }
        return null;
    }

    public static RVBitmapDescriptor fromBitmap(MapSDKContext owner, Bitmap image) {
        IBitmapDescriptorFactory bitmapDescriptorFactory = getBitmapDescriptorFactory(owner);
        if (null != bitmapDescriptorFactory) {
            IBitmapDescriptor bitmapDescriptor = bitmapDescriptorFactory.fromBitmap(image);
            if (null != bitmapDescriptor) {
                return new RVBitmapDescriptor(bitmapDescriptor);
            }
        }
        return null;
    }

    public static RVBitmapDescriptor fromView(MapSDKContext owner, View view) {
        IBitmapDescriptorFactory bitmapDescriptorFactory = getBitmapDescriptorFactory(owner);
        if (null != bitmapDescriptorFactory) {
            IBitmapDescriptor bitmapDescriptor = bitmapDescriptorFactory.fromView(view);
            if (null != bitmapDescriptor) {
                return new RVBitmapDescriptor(bitmapDescriptor);
            }
        }
        return null;
    }

    public static RVBitmapDescriptor fromResource(MapSDKContext owner, int resId) {
        IBitmapDescriptorFactory bitmapDescriptorFactory = getBitmapDescriptorFactory(owner);
        if (null != bitmapDescriptorFactory) {
            boolean cacheEnabled = isResourceBitmapCacheEnabled();

            Bitmap bitmap = null;
            // With caching off, bitmap stays null, so the else branch always loads straight from
            // the resource.
            if (cacheEnabled) {
                SoftReference<Bitmap> bitmapRef = sResourceBitmapCaches.get(resId);
                if (bitmapRef != null) {
                    bitmap = bitmapRef.get();
                }
            }

            // A cleared or recycled cached bitmap counts as a miss. If the SDK returns no
            // descriptor for a valid cached bitmap, the method returns null without falling back
            // to the resource.
            if (bitmap != null && !bitmap.isRecycled()) {
                IBitmapDescriptor bitmapDescriptor = bitmapDescriptorFactory.fromBitmap(bitmap);
                if (null != bitmapDescriptor) {
                    return new RVBitmapDescriptor(bitmapDescriptor);
                }
            } else {
                IBitmapDescriptor bitmapDescriptor = bitmapDescriptorFactory.fromResource(resId);
                if (null != bitmapDescriptor) {

                    if (cacheEnabled) {
                        bitmap = bitmapDescriptor.getBitmap();
                        if (null != bitmap) {
                            // Stores the result of Bitmap.createBitmap on the descriptor's bitmap.
                            // For example, the first call for resId 7 fills the entry, and a later
                            // call builds its descriptor from that cached bitmap through
                            // fromBitmap.
                            sResourceBitmapCaches.put(resId, new SoftReference<Bitmap>(Bitmap.createBitmap(bitmap)));
                        }
                    }
                    return new RVBitmapDescriptor(bitmapDescriptor);
                }
            }

        }
        return null;
    }

    private static boolean isResourceBitmapCacheEnabled() {
        if (sResourceBitmapCacheEnabled == -1) {
            sResourceBitmapCacheEnabled = RVMapConfigUtils.getConfigBooleanOfIntString("ta_map_res_bmp_cache", true) ? 1 : 0;
        }
        return sResourceBitmapCacheEnabled == 1;
    }
}
