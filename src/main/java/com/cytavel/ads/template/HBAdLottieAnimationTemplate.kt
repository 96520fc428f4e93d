/*
 * Plays a looping Lottie animation that fills the template and chooses its source in bindingData.
 * A LottieComposition stored in the segment map under "specialLottie" is used first. If there is
 * none and both a segment cache path and a derived file name exist, the local file is used when
 * present, otherwise the URL. If either is missing, a composition is read from Lottie's network
 * cache through reflection in loadFromCache, falling back to the URL. Playback then starts, and
 * listeners forward load and failure events to imageLoadListener.
 */
package com.cytavel.ads.template

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.airbnb.lottie.LottieResult
import com.airbnb.lottie.network.LottieNetworkFetcher
import com.airbnb.lottie.network.NetworkCache
import com.airbnb.lottie.network.NetworkFetcher
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.magiccube.utils.LottieHelper
import java.io.File
import java.io.FileInputStream

class HBAdLottieAnimationTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType("temp_gif_json")

    var imageLoadListener: ImageLoadListener? = null

    private var listener: ITemplate.InsertClickListener? = null

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override val view: View get() = this

    /**
     * INFINITE with RESTART replays from the first frame forever, and setCacheComposition(true)
     * lets the view keep parsed compositions in Lottie's cache.
     */
    private val imageView = SafeLottieAnimationView(context).apply {
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        setCacheComposition(true)
        addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private val TAG = "HBAdLottieAnimationTemplate"

    override fun bindingData(templateBean: TemplateBean?) {

        val url = templateBean?.image?.url
        // isNullOrBlank also treats a whitespace-only URL as missing.
        if (url.isNullOrBlank()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }

        try {
            // The safe cast turns an absent key or a value of another type into null, which falls
            // through to the file and URL lookup.
            val lottieComposition = templateBean?.segment?.get("specialLottie") as? LottieComposition
            if (lottieComposition != null) {
                imageView.setComposition(lottieComposition)
            } else {
                val file = templateBean?.getSegmentCacheFilePath()
                // This uses the same name rule as the image template, the absolute value of
                // url.hashCode() as text, placed under the cache path.
                val fileName = FileUtils.getAbsoluteFileName(
                    Math.abs(url.hashCode()).toString(),
                    file
                )
                if (file.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                    // takeIf discards a result whose value is null, so a cache miss or a
                    // reflection failure both end in setAnimationFromUrl.
                    loadFromCache(url, context)?.takeIf { it.value != null }?.let {
                        imageView.setComposition(it.value!!)
                    } ?: kotlin.run {
                        imageView.setAnimationFromUrl(url)
                    }
                } else {
                    val cacheFile = File(fileName)
                    if (cacheFile.exists()) {
                        // The cache key "url_" plus the file name ties the parsed composition to
                        // this file.
                        imageView.setAnimation(FileInputStream(cacheFile), "url_$fileName")
                    } else {
                        imageView.setAnimationFromUrl(url)
                    }
                }
            }
            imageView.playAnimation()
            imageView.addLottieOnCompositionLoadedListener(object : LottieOnCompositionLoadedListener {
                override fun onCompositionLoaded(lottieComposition: LottieComposition) {
                    imageLoadListener?.success()
                }
            })
            imageView.setFailureListener {
                // When the throwable has no message, the string interpolation passes the text
                // "null".
                imageLoadListener?.fail("${it.message}")
            }
        } finally {
            // This runs even when an exception escapes.
            onTemplateLoadSuccess()
        }
    }

    // 通过反射读取 Lottie 网络缓存中的动画
    private fun loadFromCache(url: String?, context: Context): LottieResult<LottieComposition>? {
        if (url == null) {
            return null
        }
        try {
            // L.networkCache(Context) is a non-public static method, so it is made accessible and
            // invoked with a null receiver.
            val lClass = Class.forName("com.airbnb.lottie.L")
            val networkCache = lClass.getDeclaredMethod("networkCache", Context::class.java).apply {
                isAccessible = true
            }
            val cacheData = networkCache.invoke(null, context)

            val clazz = NetworkFetcher::class.java
            val constructor = clazz.getDeclaredConstructor(NetworkCache::class.java, LottieNetworkFetcher::class.java).apply {
                isAccessible = true
            }
            // The fetcher is built with the cache and a null LottieNetworkFetcher, because only
            // its cache lookup is used.
            val fetcher = constructor.newInstance(cacheData, null)

            val m = clazz.getDeclaredMethod("fetchFromCache", Context::class.java, String::class.java, String::class.java).apply {
                isAccessible = true
            }
            // The key from LottieHelper.buildCacheKey(url) must match the one used when the
            // animation was cached, or the lookup misses and returns null.
            val cacheResult = m.invoke(fetcher, context, url, LottieHelper.buildCacheKey(url)) as LottieComposition?
            return cacheResult?.let {
                LottieResult(it)
            }
        } catch (e: Exception) {
            // Any reflection error is printed and treated as a cache miss, so the caller falls
            // back to loading from the URL.
            e.printStackTrace()
        }
        return null
    }
}
