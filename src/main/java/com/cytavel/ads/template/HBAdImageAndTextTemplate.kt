package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.imageloader.ImageLoader

/**
 * Image-and-text ad template ("temp_img_text"): the creative's image on the left, its titles on
 * the right. Fails only when there is neither an image nor a title.
 */
class HBAdImageAndTextTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HBAdTextTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType("temp_img_text")

    private lateinit var imageView: ImageView

    override fun addTextContainer() {
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        imageView = RatioImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val size = (56 * context.resources.displayMetrics.density).toInt()
        row.addView(imageView, LinearLayout.LayoutParams(size, size))
        row.addView(textContainer, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = size / 4
        })
        addView(row, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        if (url.isNullOrEmpty() && templateBean?.title.isNullOrEmpty()) {
            onTemplateLoadFailed("image and text are null")
            return
        }
        if (!url.isNullOrEmpty()) ImageLoader.loadUrlInto(url, imageView)
        val title = templateBean?.title
        val desc = templateBean?.desc
        titleView.text = title.orEmpty()
        titleView.visibility = if (title.isNullOrEmpty()) GONE else VISIBLE
        descView.text = desc.orEmpty()
        descView.visibility = if (desc.isNullOrEmpty()) GONE else VISIBLE
        onTemplateLoadSuccess()
    }
}
