/*
 * Configures the app's Glide instance. Glide calls applyOptions while building itself, which sets
 * ARGB_8888 decoding, screen-based memory cache and bitmap pool limits, and a disk cache in
 * app-internal storage. It then calls registerComponents, which sends GlideUrl fetches through the
 * OkHttp-backed loader factory.
 */
package com.cytavel.imageloader

import android.app.Application
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.InputStream

class CacheGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {

        val requestOptions = RequestOptions()
        // This runs while Glide builds its options, so AppContextHolder is set up before
        // any image request.
        AppContextHolder.instance.init(context.applicationContext as Application)
        requestOptions.format(DecodeFormat.PREFER_ARGB_8888)
        builder.setDefaultRequestOptions(requestOptions)

        // Sizes are counted in full-screen ARGB_8888 images. On a 1080x1920 screen one screen is
        // 1080*1920*4 = 8,294,400 bytes, so the memory cache gets about 4.1 MB and the pool about
        // 8.3 MB, before the calculator applies its own cap.
        val calculator = MemorySizeCalculator.Builder(context)
            .setMemoryCacheScreens(0.5f)
            .setBitmapPoolScreens(1.0f)
            .build()

        //设置内存缓存大小
        builder.setMemoryCache(LruResourceCache(calculator.memoryCacheSize.toLong()))
        //设置bitmap池大小
        builder.setBitmapPool(LruBitmapPool(calculator.bitmapPoolSize.toLong()))
        //设置磁盘缓存，缓存目录为image_manager_disk_cache_new，缓存的最大数据为100M
        builder.setDiskCache(
            InternalCacheDiskCacheFactory(
                context,
                "image_manager_disk_cache_new",
                100L * 1024 * 1024
            )
        )

    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // Replace drops the default GlideUrl-to-InputStream loaders in favour of this factory, so
        // network images are fetched by OkHttpGlideLoader.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpGlideLoader.OkHttpLoaderFactory()
        )
    }
}
