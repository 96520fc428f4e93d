/*
 * Shows a single ad image that fills the template frame, picking its source in bindingData. A
 * ready Drawable stored in the bean's segment map under "specialDrawable" wins. Otherwise a local
 * file name is built from the URL's hash and the optional segment cache path, and it replaces the
 * URL whenever that name is non-empty. ImageLoader then loads the image asynchronously. Scale type
 * and placeholder settings are only stored by their setters, so they must be set before
 * bindingData to take effect.
 */
package com.cytavel.ads.template

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.hello.rover.R
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.widget.splash.IHBImageTemplateConfig
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequestConfig

class HBAdImageTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr), IHBImageTemplateConfig {

    override var templateType: TemplateType = TemplateType("temp_img")

    var imageLoadListener: ImageLoadListener? = null

    private var listener: ITemplate.InsertClickListener? = null

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override val view: View get() = this

    /**
     * The child is added in the initializer with MATCH_PARENT on both axes, so the image always
     * covers the whole template.
     */
    private val imageView: AppCompatImageView = RatioImageView(context).apply {
        addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Defaults to true, but the placeholder is used only when hasEnableAdsDefaultBg() also returns
     * true.
     */
    private var hasPlaceHolder = true

    /**
     * Null leaves the image view's current scale type untouched.
     */
    private var imageScaleType: ImageView.ScaleType? = null

    override fun bindingData(templateBean: TemplateBean?) {

        var url = templateBean?.image?.url
        // A null or empty URL reports failure to both the listener and the base class and hides
        // the image, even if a special drawable is present.
        if (url.isNullOrEmpty()) {
            imageLoadListener?.fail("url is null")
            imageView.invisible()
            onTemplateLoadFailed("url is null")
            return
        } else {
            imageView.visible()
        }

        // Applied before either source path, so it covers both the special drawable and the loaded
        // image.
        if (imageScaleType != null) {
            imageView.scaleType = imageScaleType
        }

        //特殊图片
        val specialDrawable = templateBean?.segment?.get("specialDrawable")
        if (specialDrawable is Drawable) {
            imageView.setImageDrawable(specialDrawable)
            (specialDrawable as? GifDrawable)?.start()
            imageLoadListener?.success()
            onTemplateLoadSuccess()
            return
        }

        val file = templateBean?.getSegmentCacheFilePath()
        val fileName = if (file.isNullOrEmpty()) {
            // The name comes from the absolute value of url.hashCode(); for example, a hash of
            // -12345 gives "12345".
            FileUtils.getAbsoluteFileName(Math.abs(url.hashCode()).toString())
        } else {
            FileUtils.getAbsoluteFileName(Math.abs(url.hashCode()).toString(), file)
        }

        // When a file name is produced, the loader reads that path instead of the network URL.
        if (!fileName.isNullOrEmpty()) {
            url = fileName
        }

        val builder = ImageOptions.ImageOptionsBuilder().apply {
            if (hasPlaceHolder && hasEnableAdsDefaultBg()) {
                withPlaceholder(R.drawable.hb_ad_icon_image_default)
                    .withErrorRes(R.drawable.hb_ad_icon_image_default)
            }
        }

        ImageLoader.loadWithCallbacks(
            strategy = ImageRequestConfig.ImageRequestBuilder(url, builder.build()).build(),
            imageView = imageView,
            onFailed = {
                imageLoadListener?.fail("图片加载失败")
            },
            onSuccess = {
                imageLoadListener?.success()
            }
        )
        // This runs right after the request starts, before onSuccess or onFailed has fired.
        onTemplateLoadSuccess()
    }

    /**
     * Stored only; it is applied on the next bindingData call.
     */
    override fun setImageScaleType(scaleType: ImageView.ScaleType) {
        imageScaleType = scaleType
    }

    /**
     * Stored only; it is read when the next image request is built.
     */
    override fun setUsePlaceHolder(hasPlaceHolder: Boolean) {
        this.hasPlaceHolder = hasPlaceHolder
    }
}
