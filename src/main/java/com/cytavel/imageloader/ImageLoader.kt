/*
 * Wraps Glide behind static helpers that each choose the source the same way: imageUrl when it is
 * non-empty, otherwise imageRes. They then set the cache-only flag, and a non-zero placeholder or
 * error resource id takes precedence over the drawable from imageStrategy. All helpers except
 * loadIntoView also apply the config's request options. The view helpers load asynchronously into
 * a custom target, while the file, bitmap, GIF and drawable helpers block on a Glide future and
 * return null on any failure. pauseRequests and resumeRequests act on the request manager for the
 * given context.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.Target
import java.io.File
import kotlin.jvm.JvmStatic

class ImageLoader {


    companion object {

        /**
         * 加载到view的background
         */
        fun loadIntoView(url: String?, view: View) {
            // 转换加载策略
            val strategy = ImageRequestConfig.fromUrl(url)
            val realUrl = strategy.imageUrl
            // Glide.with(view) ties the request to the lifecycle of the view's host, so the
            // request is paused or cleared along with that host.
            val requestManager = Glide.with(view)
            val target = BackgroundTarget(view)
            // TextUtils.isEmpty is true for both null and an empty string, so either case loads
            // imageRes instead of a URL.
            val builder =
                if (!TextUtils.isEmpty(realUrl)) {
                    requestManager.load(realUrl)
                } else {
                    requestManager.load(strategy.imageRes)
                }
            // This path sets only the cache-only flag, placeholder and error. It applies no
            // toRequestOptions() and passes no loopCount. A resource id of 0 means that the
            // imageStrategy drawable is used, and only if that drawable exists.
            builder.onlyRetrieveFromCache(strategy.cacheOnly)
            // 替换占位图
            if (strategy.placeholder != 0) {
                builder.placeholder(strategy.placeholder)
            } else {
                strategy.imageStrategy?.placeholderDrawable?.let { builder.placeholder(it) }
            }
            // 替换错误图
            if (strategy.errorRes != 0) {
                builder.error(strategy.errorRes)
            } else {
                strategy.imageStrategy?.errorDrawable?.let { builder.error(it) }
            }

            // BackgroundTarget writes the loaded drawable to the view's background rather than to
            // an image source.
            builder.into(target)


        }

        /**
         * 加载到ImageView
         */
        fun loadUrlInto(url: String?, imageView: ImageView) {
            // A null url is allowed: fromUrl builds the config, and loadWithCallbacks falls back
            // to imageRes if the config has no URL.
            loadStrategyInto(ImageRequestConfig.fromUrl(url), imageView)
        }

        /**
         * 根据资源id加载到ImageView
         */
        fun loadResourceInto(resId: Int, imageView: ImageView) {
            loadStrategyInto(ImageRequestConfig.fromResource(resId), imageView)
        }

        /**
         * 根据加载策略加载到ImageView
         */
        fun loadStrategyInto(strategy: ImageRequestConfig, imageView: ImageView) {
            // With no callbacks, no RequestListener is attached to the request.
            loadWithCallbacks(strategy, imageView, null, null)
        }

        /**
         * 带回调的加载
         */
        fun loadWithCallbacks(
            strategy: ImageRequestConfig, imageView: ImageView,
            onFailed: (() -> Unit)? = null,
            onSuccess: (() -> Unit)? = null
        ) {
            // Any exception while building or starting the request is printed and swallowed, so
            // the view keeps whatever it showed before.
            try {
                val realUrl = strategy.imageUrl
                val requestManager = Glide.with(imageView)
                val builder =
                    if (!TextUtils.isEmpty(realUrl)) {
                        requestManager.load(realUrl)
                    } else {
                        requestManager.load(strategy.imageRes)
                    }
                // The options are applied before the explicit calls below, so those calls override
                // the matching placeholder, error or cache setting whenever they are set.
                builder.apply(strategy.toRequestOptions())
                builder.onlyRetrieveFromCache(strategy.cacheOnly)

                // 替换占位图
                if (strategy.placeholder != 0) {
                    builder.placeholder(strategy.placeholder)
                } else {
                    strategy.imageStrategy?.placeholderDrawable?.let {
                        builder.placeholder(it)
                    }
                }
                // 替换错误图
                if (strategy.errorRes != 0) {
                    builder.error(strategy.errorRes)
                } else {
                    strategy.imageStrategy?.errorDrawable?.let { builder.error(it) }
                }
                // A listener is attached only when at least one callback is given.
                if (onFailed != null || onSuccess != null) {
                    builder.listener(ResultCallback(onFailed, onSuccess))
                }

                // loopCount reaches the view only through this target; the other helpers in this
                // class do not pass it on.
                val target = ImageTargets.ImageTarget(imageView, strategy.loopCount)
                builder.into(target)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 获取已经缓存的文件
         * @param url 图片url
         * @param context 上下文
         */
        fun getCachedFile(url: String, context: Context): File? {
            // With onlyRetrieveFromCache(true), the load fails when the file is not already in
            // Glide's cache. get() blocks until the load ends, and a failure surfaces as an
            // exception that turns into null.
            return try {
                val futureTarget = Glide.with(context).downloadOnly()
                    .load(url)
                    .onlyRetrieveFromCache(true)
                    .submit()
                futureTarget.get()
            } catch (e: Exception) {
                null
            }
        }

        /**
         * 获取没有缓存的文件（会先下载，下载成功在获取）
         * @param url 图片url
         * @param context 上下文
         */
        fun downloadFile(url: String, context: Context): File? {
            // Without the cache-only flag, Glide fetches the source when needed. get() blocks the
            // calling thread until the file is on disk or the load fails, and any failure returns
            // null.
            return try {
                val futureTarget = Glide.with(context).downloadOnly()
                    .load(url)
                    .submit()
                futureTarget.get()
            } catch (e: Exception) {
                null
            }
        }

        /**
         * 同步获取bitmap
         */
        fun loadBitmap(strategy: ImageRequestConfig, context: Context): Bitmap? {
            // A failed load is logged and gives null; an interrupt is kept on the thread.
            try {
                // Uses the same source, options, cache-only, placeholder and error rules as
                // loadWithCallbacks, but decodes the result as a Bitmap.
                val realUrl = strategy.imageUrl
                val builder =
                    if (!TextUtils.isEmpty(realUrl)) {
                        Glide.with(context).asBitmap().load(realUrl)
                    } else {
                        Glide.with(context).asBitmap().load(strategy.imageRes)
                    }
                builder.apply(strategy.toRequestOptions())
                builder.onlyRetrieveFromCache(strategy.cacheOnly)

                // 替换占位图
                if (strategy.placeholder != 0) {
                    builder.placeholder(strategy.placeholder)
                } else {
                    strategy.imageStrategy?.placeholderDrawable?.let {
                        builder.placeholder(it)
                    }
                }
                // 替换错误图
                if (strategy.errorRes != 0) {
                    builder.error(strategy.errorRes)
                } else {
                    strategy.imageStrategy?.errorDrawable?.let { builder.error(it) }
                }
                // submit() with no size asks for the original dimensions, and get() blocks the
                // calling thread until the load finishes or fails.
                val futureTarget = builder.submit()
                return futureTarget.get()

            } catch (e: Exception) {
                // Restoring the interrupt flag lets callers higher up still see the interrupt,
                // because the exception itself is swallowed here.
                if (e is InterruptedException) {
                    Thread.currentThread().interrupt()
                }
                e.printStackTrace()
            }
            return null
        }

        /**
         * 同步获取gif
         */
        fun loadGif(strategy: ImageRequestConfig, context: Context): GifDrawable? {
            // Mirrors loadBitmap but uses asGif(). A source that is not a GIF fails to decode, and
            // the method then returns null.
            try {
                val realUrl = strategy.imageUrl
                val builder =
                    if (!TextUtils.isEmpty(realUrl)) {
                        Glide.with(context).asGif().load(realUrl)
                    } else {
                        Glide.with(context).asGif().load(strategy.imageRes)
                    }
                builder.apply(strategy.toRequestOptions())
                builder.onlyRetrieveFromCache(strategy.cacheOnly)

                // 替换占位图
                if (strategy.placeholder != 0) {
                    builder.placeholder(strategy.placeholder)
                } else {
                    strategy.imageStrategy?.placeholderDrawable?.let {
                        builder.placeholder(it)
                    }
                }
                // 替换错误图
                if (strategy.errorRes != 0) {
                    builder.error(strategy.errorRes)
                } else {
                    strategy.imageStrategy?.errorDrawable?.let { builder.error(it) }
                }
                val futureTarget = builder.submit()
                return futureTarget.get()

            } catch (e: Exception) {
                if (e is InterruptedException) {
                    Thread.currentThread().interrupt()
                }
                e.printStackTrace()
            }
            return null

        }

        /**
         * 同步获取Drawable
         */
        fun loadDrawable(strategy: ImageRequestConfig, context: Context): Drawable? {
            // Mirrors loadBitmap without asBitmap(), so the result is whatever Drawable Glide
            // decodes, including a GifDrawable for GIF sources.
            try {
                val realUrl = strategy.imageUrl
                val builder =
                    if (!TextUtils.isEmpty(realUrl)) {
                        Glide.with(context).load(realUrl)
                    } else {
                        Glide.with(context).load(strategy.imageRes)
                    }
                builder.apply(strategy.toRequestOptions())
                builder.onlyRetrieveFromCache(strategy.cacheOnly)
                // 替换占位图
                if (strategy.placeholder != 0) {
                    builder.placeholder(strategy.placeholder)
                } else {
                    strategy.imageStrategy?.placeholderDrawable?.let {
                        builder.placeholder(it)
                    }
                }
                // 替换错误图
                if (strategy.errorRes != 0) {
                    builder.error(strategy.errorRes)
                } else {
                    strategy.imageStrategy?.errorDrawable?.let { builder.error(it) }
                }
                val futureTarget = builder.submit()
                return futureTarget.get()
            } catch (e: Exception) {
                if (e is InterruptedException) {
                    Thread.currentThread().interrupt()
                }
                e.printStackTrace()
            }
            return null

        }

        @JvmStatic
        fun pauseRequests(context: Context) {
            try {
                // Paused requests stay pending until resumeRequests is called with a context that
                // maps to the same request manager.
                Glide.with(context).pauseRequests()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun resumeRequests(context: Context) {
            try {
                Glide.with(context).resumeRequests()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 背景的Target
         */
        class BackgroundTarget(private val targetView: View) :
            com.bumptech.glide.request.target.CustomViewTarget<View, Drawable>(targetView) {
            /**
             * Swaps the released resource for the placeholder so it is no longer drawn.
             */
            override fun onResourceCleared(placeholder: Drawable?) {
                targetView.background = placeholder
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {

            }

            override fun onResourceReady(
                resource: Drawable,
                transition: com.bumptech.glide.request.transition.Transition<in Drawable>?
            ) {
                // As a background, the drawable is stretched to the view's bounds rather than
                // scaled the way an ImageView source is.
                targetView.background = resource
            }

        }

        /**
         * 不同加载结果的回调
         */
        class ResultCallback(
            private val onFailed: (() -> Unit)?,
            private val onSuccess: (() -> Unit)?
        ) : com.bumptech.glide.request.RequestListener<Drawable> {
            /**
             * onFailed runs once Glide gives up on the request; returning false leaves showing the
             * error drawable to the target.
             */
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                onFailed?.invoke()
                return false
            }

            /**
             * onSuccess runs before the target receives the resource; returning false lets Glide
             * still hand the resource to the target.
             */
            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess?.invoke()
                return false
            }
        }
    }


}
