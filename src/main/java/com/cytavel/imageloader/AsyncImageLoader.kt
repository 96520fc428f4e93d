/*
 * Wraps the blocking ImageLoader calls in single-item RxJava Observables. Nothing loads until
 * subscription; the load then runs on the io scheduler, and the result arrives on that thread
 * unless the caller adds observeOn. An exception from the load reaches the subscriber as onError.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object AsyncImageLoader {

    @JvmStatic
    fun loadDrawableAsync(strategy: ImageRequestConfig, context: Context): Observable<Drawable> {
        // Runs the synchronous load on the io scheduler when subscribed; the emitted item
        // is ignored and replaced by the loaded result.
        return Observable.just(this).subscribeOn(Schedulers.io()).map {
            ImageLoader.loadDrawable(strategy, context)
        }
    }

    /**
     * Each subscription runs a new load, because the Observable keeps no result.
     */
    @JvmStatic
    fun loadBitmapAsync(strategy: ImageRequestConfig, context: Context): Observable<Bitmap> {
        return Observable.just(this).subscribeOn(Schedulers.io()).map {
            ImageLoader.loadBitmap(strategy, context)
        }
    }

    @JvmStatic
    fun loadGifAsync(strategy: ImageRequestConfig, context: Context): Observable<GifDrawable> {
        return Observable.just(this).subscribeOn(Schedulers.io()).map {
            ImageLoader.loadGif(strategy, context)
        }
    }

}
