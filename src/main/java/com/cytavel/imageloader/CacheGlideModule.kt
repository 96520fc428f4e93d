package com.cytavel.imageloader

import android.app.Application
import android.content.Context
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.Registry
import com.bumptech.glideMock.load.DecodeFormat
import com.bumptech.glideMock.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glideMock.load.engine.cache.MemorySizeCalculator
import com.bumptech.glideMock.request.RequestOptions
import java.io.InputStream

class CacheGlideModule : com.bumptech.glideMock.module.a_2() {
    override fun a(context: Context, builder: com.bumptech.glideMock.c_2) {

        val requestOptions = RequestOptions()
        // This runs while Glide builds its options, so RecommendSpotController is set up before
        // any image request.
        RecommendSpotController.instance.init(context.applicationContext as Application)
        // ARGB_8888 keeps full colour and alpha, and takes 4 bytes per pixel.
        requestOptions.format(DecodeFormat.PREFER_ARGB_8888)
        builder.a(requestOptions)

        // The screen factors 0.5 and 1.0 set the memory cache and bitmap pool sizes that the
        // calculator derives.
        val calculator = MemorySizeCalculator.Builder(context)
            .c(0.5f)
            .a(1.0f)
            .a()

        //设置内存缓存大小
        builder.a(com.bumptech.glideMock.load.engine.cache.f(calculator.a()))
        //设置bitmap池大小
        builder.a(com.bumptech.glideMock.load.engine.bitmap_recycle.k(calculator.b()))
        //设置磁盘缓存，缓存目录为image_manager_disk_cache_new，缓存的最大数据为100M
        builder.a(
            InternalCacheDiskCacheFactory(
                context,
                "image_manager_disk_cache_new",
                100L * 1024 * 1024
            )
        )

    }

    override fun a(context: Context, glide: Glide, registry: Registry) {
        super.a(context, glide, registry)
        // URL models are handed to OkHttpGlideLoader, so network images go through OkHttp and not
        // the default loader.
        registry.c(
            com.bumptech.glideMock.load.model.g::class.java,
            InputStream::class.java,
            OkHttpGlideLoader.OkHttpLoaderFactory()
        )
    }
}
