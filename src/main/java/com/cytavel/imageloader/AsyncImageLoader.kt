package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import io.reactivex.e.b
import io.reactivex.z

object AsyncImageLoader {

    @JvmStatic
    fun loadDrawableAsync(strategy: ImageRequestConfig, context: Context): z<Drawable> {
        // Runs the synchronous load on the scheduler from b.b() when subscribed; the emitted item
        // is ignored and replaced by the loaded result.
        return z.a(this).c(b.b()).u {
            ImageLoader.loadSyncDrawable(strategy, context)
        }
    }

    @JvmStatic
    fun loadBitmapAsync(strategy: ImageRequestConfig, context: Context): z<Bitmap> {
        return z.a(this).c(b.b()).u {
            ImageLoader.loadSyncBitmap(strategy, context)
        }
    }

    @JvmStatic
    fun loadGifAsync(strategy: ImageRequestConfig, context: Context): z<GifDrawable> {
        // Same pattern as the other loaders, emitting a GifDrawable instead.
        return z.a(this).c(b.b()).u {
            ImageLoader.loadSyncGif(strategy, context)
        }
    }

}
