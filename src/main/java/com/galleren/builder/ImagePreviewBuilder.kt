/*
 * Builds and launches an image viewer Activity for one or more images, with an optional
 * shared-element transition. Most options are written straight into the shared ImageViewerConfig.
 * Resource ids, transition options, the target class and extras stay on the builder instance.
 * Constructing a builder resets ImageViewerConfig, so a new builder discards settings made through
 * an earlier one. A launch checks that an image loader is set, turns resource ids into drawables,
 * builds the Intent and the transition Bundle, and starts the Activity.
 */
package com.galleren.builder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.eltatra.business.map.imageviewer.ImageViewerActivity
import com.eltatra.business.map.imageviewer.ImageViewerConfig
import com.eltatra.business.map.imageviewer.loader.ImageLoader

/**
 * 图片预览器入口构建类
 * 支持单张、多张图片预览，提供共享元素转换动画支持
 *
 * 使用示例：
 * ```kotlin
 * // 单张图片
 * ImagePreviewBuilder.forModel("https://example.com/image.jpg")
 *     .setStartPosition(0)
 *     .launchFromActivity(this)
 *
 * // 多张图片
 * ImagePreviewBuilder.forModel(listOf(url1, url2, url3))
 *     .setStartPosition(1)
 *     .showIndicator(true)
 *     .launchFromActivity(this)
 * ```
 */
class ImagePreviewBuilder private constructor(
    model: Any
) {

    companion object {
        /**
         * 共享元素转场名称
         */
        const val SHARED_ELEMENT_NAME = "shared_element"

        /**
         * 创建构建器
         *
         * @param model 图片模型，可以是单个对象、List 或数组
         */
        @JvmStatic
        fun forModel(model: Any): ImagePreviewBuilder {
            // Each call resets the shared config through the init block.
            return ImagePreviewBuilder(model)
        }

        /**
         * 设置全局默认图片加载器
         */
        @JvmStatic
        fun setDefaultImageLoader(imageLoader: ImageLoader) {
            ImageViewerConfig.fallbackImageLoader = imageLoader
        }
    }

    /**
     * 设置起始位置索引
     *
     * @param position 起始位置
     */
    fun setStartPosition(position: Int): ImagePreviewBuilder {
        // No range check is done here; the value goes into the shared config as given.
        ImageViewerConfig.currentPosition = position
        return this
    }

    /**
     * 设置占位图资源
     *
     * @param resId 占位图资源 ID
     */
    fun setPlaceholderRes(resId: Int): ImagePreviewBuilder {
        // A resource id and a drawable exclude each other, so the later call wins. For example,
        // setPlaceholder(d) followed by setPlaceholderRes(r) leaves the drawable null, and r is
        // loaded at launch.
        this.placeholderRes = resId
        ImageViewerConfig.placeholder = null
        return this
    }

    /**
     * 设置占位图
     *
     * @param drawable 占位图 Drawable
     */
    fun setPlaceholder(drawable: Drawable?): ImagePreviewBuilder {
        ImageViewerConfig.placeholder = drawable
        this.placeholderRes = 0
        return this
    }

    /**
     * 0 means no resource, and resolveDrawables skips it.
     */
    private var placeholderRes: Int = 0

    /**
     * 设置加载错误图资源
     *
     * @param resId 错误图资源 ID
     */
    fun setErrorRes(resId: Int): ImagePreviewBuilder {
        // Works like setPlaceholderRes: the id clears any error drawable set earlier, and the
        // drawable is loaded at launch.
        this.errorRes = resId
        ImageViewerConfig.errorImage = null
        return this
    }

    /**
     * 设置加载错误图
     *
     * @param drawable 错误图 Drawable
     */
    fun setError(drawable: Drawable?): ImagePreviewBuilder {
        ImageViewerConfig.errorImage = drawable
        this.errorRes = 0
        return this
    }

    private var errorRes: Int = 0

    /**
     * 设置图片加载器
     *
     * @param imageLoader 图片加载器实现
     */
    fun setImageLoader(imageLoader: ImageLoader): ImagePreviewBuilder {
        // Both launch methods throw IllegalStateException from checkNotNull when
        // ImageViewerConfig.imageLoader is null.
        ImageViewerConfig.imageLoader = imageLoader
        return this
    }

    /**
     * 是否显示页码指示器
     *
     * @param show 是否显示
     */
    fun showIndicator(show: Boolean): ImagePreviewBuilder {
        ImageViewerConfig.indicatorEnabled = show
        return this
    }

    /**
     * @deprecated 使用 showIndicator() 替代
     */
    @Deprecated("This function is deprecated. Use showIndicator() instead.", ReplaceWith("showIndicator(showIndicator)"))
    fun showIndicatorLegacy(showIndicator: Boolean): ImagePreviewBuilder {
        return showIndicator(showIndicator)
    }

    /**
     * 设置共享元素转换选项
     *
     * @param options ActivityOptionsCompat
     */
    fun setTransitionOptions(options: ActivityOptionsCompat?): ImagePreviewBuilder {
        // When these options are set, launch uses them and ignores the sharedElement argument.
        this.transitionOptions = options
        return this
    }

    /**
     * 设置预加载数量
     *
     * @param count 预加载数量
     */
    fun setPreloadCount(count: Int): ImagePreviewBuilder {
        ImageViewerConfig.preloadCount = count
        return this
    }

    /**
     * 设置缓存大小
     *
     * @param size 缓存大小
     */
    fun setCacheSize(size: Int): ImagePreviewBuilder {
        ImageViewerConfig.cacheSize = size
        return this
    }

    /**
     * 设置自定义 Activity 类
     *
     * @param cls 目标 Activity 类
     */
    fun setTargetActivity(cls: Class<*>): ImagePreviewBuilder {
        // Defaults to ImageViewerActivity; the Intent targets whichever class is set here.
        this.targetClass = cls
        return this
    }

    /**
     * 设置额外的 Intent 数据
     *
     * @param extras 额外数据
     */
    fun setExtras(extras: Bundle?): ImagePreviewBuilder {
        this.extras = extras
        return this
    }

    private var transitionOptions: ActivityOptionsCompat? = null
    private var targetClass: Class<*> = ImageViewerActivity::class.java
    private var extras: Bundle? = null

    /**
     * Reset runs before the data is set, so nothing from an earlier builder remains. A List is
     * stored as given, an Array becomes a List, and any other value becomes a one-item list; for
     * example, forModel(x) gives [x].
     */
    init {
        // 清空之前的配置
        ImageViewerConfig.reset()

        // 处理图片源
        when (model) {
            is List<*> -> ImageViewerConfig.data = model
            is Array<*> -> ImageViewerConfig.data = model.toList()
            else -> ImageViewerConfig.data = listOf(model)
        }
    }

    /**
     * 从 Activity 启动预览
     *
     * @param activity 宿主 Activity
     * @param sharedElement 共享元素 View（用于转场动画）
     */
    @JvmOverloads
    fun launchFromActivity(activity: Activity, sharedElement: View? = null) {
        // 检查 ImageLoader
        checkNotNull(ImageViewerConfig.imageLoader)

        // 解析资源
        resolveDrawables(activity)

        // Drawables are resolved before the Intent is built, so the viewer finds them in the
        // config.
        val intent = createIntent(activity)
        val options = buildTransitionBundle(activity, sharedElement)

        activity.startActivity(intent, options)
    }

    /**
     * 从 Fragment 启动预览
     *
     * @param fragment 宿主 Fragment
     * @param sharedElement 共享元素 View
     */
    @JvmOverloads
    fun launchFromFragment(fragment: Fragment, sharedElement: View? = null) {
        // 检查 ImageLoader
        checkNotNull(ImageViewerConfig.imageLoader)

        // requireContext and requireActivity throw IllegalStateException if the fragment is not
        // attached.
        val context = fragment.requireContext()
        resolveDrawables(context)

        val intent = createIntent(context)
        val options = buildTransitionBundle(fragment.requireActivity(), sharedElement)

        fragment.startActivity(intent, options)
    }

    /**
     * 解析 Drawable 资源
     */
    private fun resolveDrawables(context: Context) {
        // 解析占位图
        if (ImageViewerConfig.placeholder == null && placeholderRes != 0) {
            // A resource is loaded only when no drawable was given and a non-zero id was set.
            ImageViewerConfig.placeholder = ContextCompat.getDrawable(context, placeholderRes)
        }

        // 解析错误图
        if (ImageViewerConfig.errorImage == null && errorRes != 0) {
            ImageViewerConfig.errorImage = ContextCompat.getDrawable(context, errorRes)
        }
    }

    /**
     * 创建 Intent
     */
    private fun createIntent(context: Context): Intent {
        return Intent(context, targetClass).apply {
            // Extras are copied into the Intent only when they were set.
            extras?.let { putExtras(it) }
        }
    }

    /**
     * 构建转场动画 Bundle
     */
    private fun buildTransitionBundle(activity: Activity, sharedElement: View?): Bundle? {
        val options = transitionOptions ?: run {
            // Without a shared element, the Activity's content view serves as the transition
            // source.
            val element = sharedElement ?: activity.findViewById<View>(android.R.id.content)
            // The built options are kept in transitionOptions, so a later launch from the same
            // builder reuses them and ignores a new sharedElement.
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                element,
                SHARED_ELEMENT_NAME
            ).also { transitionOptions = it }
        }
        return options.toBundle()
    }
}
