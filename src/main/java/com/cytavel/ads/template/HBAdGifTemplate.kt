package com.cytavel.ads.template

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.widget.splash.IHBImageTemplateConfig
import java.io.File

/**
 * GIF ad template ("temp_gif"): plays the creative's animated image, from the cached file when
 * there is one. Like the image template, only an empty url counts as a load failure.
 */
class HBAdGifTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr), IHBImageTemplateConfig {

    override var templateType: TemplateType = TemplateType("temp_gif")

    var imageLoadListener: ImageLoadListener? = null

    private var listener: ITemplate.InsertClickListener? = null

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override val view: View get() = this

    private val imageView: AppCompatImageView = RatioImageView(context).apply {
        addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private var hasPlaceHolder = true

    private var imageScaleType: ImageView.ScaleType? = null

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        if (url.isNullOrEmpty()) {
            imageLoadListener?.fail("url is null")
            imageView.invisible()
            onTemplateLoadFailed("url is null")
            return
        }
        imageView.visible()
        imageScaleType?.let { imageView.scaleType = it }

        val cacheDir = templateBean.getSegmentCacheFilePath()
        val fileName = if (cacheDir.isNullOrEmpty()) {
            FileUtils.getAbsoluteFileName(Math.abs(url.hashCode()).toString())
        } else {
            FileUtils.getAbsoluteFileName(Math.abs(url.hashCode()).toString(), cacheDir)
        }
        val source: Any = if (!fileName.isNullOrEmpty()) File(fileName) else url

        Glide.with(context).asGif().load(source)
            .listener(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                    imageLoadListener?.fail("图片加载失败")
                    return false
                }

                override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    imageLoadListener?.success()
                    return false
                }
            })
            .into(imageView)
        onTemplateLoadSuccess()
    }

    override fun setImageScaleType(scaleType: ImageView.ScaleType) {
        imageScaleType = scaleType
    }

    override fun setUsePlaceHolder(hasPlaceHolder: Boolean) {
        this.hasPlaceHolder = hasPlaceHolder
    }
}
