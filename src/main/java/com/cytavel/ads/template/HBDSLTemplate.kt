/*
 * Renders an ad from the bean's segment. It either loads a remote style into a MagicBoxLayout or
 * falls back to the segment's default image. The segment is turned into a DSLBean by a JSON
 * round-trip. Both display paths replace the children of contentFl, the single container. The
 * shared magicLayout field is cleared by the image fallback, and the load callback compares it
 * with the layout that started the load. onTemplateLoadSuccess runs in a finally block, so it runs
 * on every exit from bindingData, including the early returns.
 */
package com.cytavel.ads.template

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.magiccube.parser.ActivityUtils.LoadStatus
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import java.io.Serializable

class HBDSLTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): BaseTemplate(context, attrs, defStyleAttr) {

    init {
        // White is the starting background; bindingData switches it to transparent when the
        // default ad background is disabled.
        setBackgroundColor(Color.WHITE)
    }

    override var templateType: TemplateType = TemplateType("temp_style")
    lateinit var contentFl: FrameLayout
    /**
     * Holds the DSL layout only while it is the current content. displayRevealImg resets it to
     * null, which makes a pending onLoadSuccess from an older load return early.
     */
    var magicLayout: MagicBoxLayout? = null

    /**
     * Fields are filled from the segment's JSON keys of the same names. A missing key leaves its
     * field null.
     */
    private data class DSLBean(
        var _styleId: String? = null,
        var data: Map<String, Any>? = null,
        var defaultImg: String? = null,
        var defaultUrl: String? = null,
        var ext: Model? = null,
        var styleUrl: String? = null
    ) : Serializable

    init {
        contentFl = FrameLayout(context)
        contentFl.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(contentFl)
    }

    override val view: View get() {
        return this
    }

    override fun release() {
        super.release()
        magicLayout?.release()
    }

    override fun bindingData(templateBean: TemplateBean?) {
        try {
            if (!hasEnableAdsDefaultBg()) {
                setBackgroundColor(Color.TRANSPARENT)
            }
            // Clears leftovers such as an earlier fallback image. A layout kept from a previous
            // bind stays on screen until the new load succeeds.
            if (magicLayout == null) {
                contentFl.removeAllViews()
            }

            val json = JsonUtils.toJson(templateBean?.segment)
            val segment = JsonUtils.fromJson(json, DSLBean::class.java)
            LoadStatus.DefaultReportTag.reportLoadStart();
            // A missing segment or style id shows nothing new, but the finally block still reports
            // success.
            if (null == segment || null == segment._styleId) {
                return
            }
            if (null == segment.styleUrl) {
                displayRevealImg(segment)
                return
            }
            // Created once and reused, so later binds load into the same view.
            if (magicLayout == null) {
                magicLayout = MagicBoxLayout(context)
                magicLayout!!.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }
            // Only an explicitly empty map takes the fallback. For example, data = {} gives true
            // and shows the image, while a null data gives null here and the code goes on to load
            // with null data.
            val data = segment.data?.isEmpty()
            if (null != data && data) {
                LoadStatus.DefaultReportTag.reportLoadEnd();
                displayRevealImg(segment)
                return
            }
            magicLayout?.run {
                val startTime = System.currentTimeMillis()
                val layout = this
                val cfg = ClickConfig
                    .Builder()
                    .withScene("ads")
                    .withSubScene(templateType.templateId)
                    .build()
                loadByUrl(segment.styleUrl, segment.data, cfg, object : LoadCallback {
                    override fun onLoadSuccess() {
                        // Ignores the result if magicLayout has since been cleared or replaced by
                        // a newer bind.
                        if (magicLayout !== layout) {
                            return
                        }
                        // Detaches the layout from any earlier parent first, because Android
                        // refuses to add a view that already has a parent.
                        magicLayout?.run {
                            val parent = this.parent
                            if (parent is ViewGroup) {
                                parent.removeView(this)
                            }
                        }
                        contentFl.removeAllViews()
                        contentFl.addView(magicLayout)
                        logd("dsl Load success: >> duration: ${System.currentTimeMillis() - startTime}")
                    }

                    override fun onLoadFailed(error: Int, desc: String?) {
                        displayRevealImg(segment)
                        logd("dsl Load failed [${error}, $desc] >> duration:${System.currentTimeMillis() - startTime}")
                    }
                }) {
                    HBMobileAds.openUrl(context, it)
                }
            }
        } finally {
            // Callers are told the template loaded even when only the fallback image, or nothing,
            // was shown.
            this.onTemplateLoadSuccess();
        }
    }

    // Shows the segment's default image in place of the DSL layout
    private fun displayRevealImg(segment: DSLBean) {
        // Clearing the field first makes any in-flight DSL load discard its success.
        magicLayout = null
        val imageView = RatioImageView(context)
        val layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        imageView.layoutParams = layoutParams
        // Without a default image, contentFl is left as it is.
        segment.defaultImg?.let {
            val imageOptions = ImageOptions.ImageOptionsBuilder()
                .withPlaceholder(com.hello.rover.R.drawable.hb_ad_icon_image_default)
                .withErrorRes(com.hello.rover.R.drawable.hb_ad_icon_image_default)
                .build()
            val request = ImageRequestConfig.ImageRequestBuilder(it, imageOptions).build()
            // Both load callbacks are empty, so image load results are not acted on here.
            ImageLoader.loadWithCallbacks(request, imageView, {}, {})

            // The image opens a URL only when defaultUrl is non-blank.
            if (StringUtils2.isNotBlank(segment.defaultUrl)) {
                imageView.setOnClickListener {
                    HBMobileAds.openUrl(context, segment.defaultUrl)
                }
            }

            contentFl.removeAllViews()
            contentFl.addView(imageView, 0)
        }
    }

    /**
     * Does nothing; the given listener is ignored.
     */
    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {

    }

}
