/*
 * Renders the first native ad of a list into an inflated home-banner layout, then hands that
 * layout to an ad container that serves as this renderer's view. Each render call fills the label,
 * close and go icons, title and description. It switches between a static image and a media view
 * by media type, and wires the close button to the handler protocol. The layout, container and
 * label drawable are each created lazily once per renderer instance, and every later render call
 * reuses them.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAdContainer
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.imageloader.loadUrl
import com.cytavel.magiccube.parser.ActivityUtils

class HBHomeBannerAdvAdsRenderImpl(private val context: Context) : IHBAdvAdsRender {

    /**
     * Inflated with no parent, once per renderer, so repeated render calls overwrite the same
     * views instead of building new ones.
     */
    private val contentView: View by lazy { LayoutInflater.from(context).inflate(R.layout.hb_layou_home_banner_adv_ad, null, false) }

    private val hlAdvNativeAdContainer by lazy { HLAdvNativeAdContainer(context) }

    /**
     * Callers get the container, not contentView; the layout reaches the container only through
     * setAdvNativeAd at the end of a render.
     */
    override val view: View get() {
        return hlAdvNativeAdContainer
    }

    override fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean, protocol: IHBAdvAdsHandlerProtocol) {
        // Only the first ad is rendered; an empty list returns before any view is touched.
        val ad = ads.getOrNull(0) ?: return

        val adTvLabel = contentView.findViewById<TextView>(R.id.adTvLabel)
        val ivAdClose = contentView.findViewById<ImageView>(R.id.ivAdClose)
        val ivAdGo = contentView.findViewById<ImageView>(R.id.ivAdGo)
        val ivAdImage = contentView.findViewById<ImageView>(R.id.ivAdImage)
        val hlMediaView = contentView.findViewById<HLMediaView>(R.id.hlMediaView)
        val adTvTitle = contentView.findViewById<TextView>(R.id.tvAdTitle)
        val adTvContent = contentView.findViewById<TextView>(R.id.tvAdContent)

        adTvLabel.background = adTvLabelDrawable

        ivAdClose.loadUrl(IMG_CLOSE)
        ivAdGo.loadUrl(IMG_GO)
        // A mediaType of 3 shows the media view and removes the image from layout; any other value
        // does the reverse, and both hidden states use GONE.
        if (ad.mediaType == 3) {
            ivAdImage.visibility = View.GONE
            hlMediaView.visibility = View.VISIBLE
        } else {
            ivAdImage.visibility = View.VISIBLE
            hlMediaView.visibility = View.GONE
        }

        // The listener is replaced on every render, so the close button calls the protocol passed
        // to the latest call.
        ivAdClose.setOnClickListener {
            protocol.doCloseAd()
        }

        val title = ad.title ?: ""
        // A null, empty or whitespace-only title is set as plain text; otherwise the whole title
        // is wrapped in TitleSpan, e.g. "Sale" gets the span over indices 0 to 4.
        if (title.isBlank()) {
            adTvTitle.text = title
        } else {
            val spannableString = SpannableString(title)
            spannableString.setSpan(ActivityUtils.TitleSpan(), 0, title.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            adTvTitle.text = spannableString
        }
        adTvContent.text = ad.desc ?: ""

        // The whole layout is registered as an extra click view, along with the title and image
        // views, before setAdvNativeAd binds the ad to the layout and media view.
        hlAdvNativeAdContainer.addExtClickView(*arrayOf(contentView))
        hlAdvNativeAdContainer.setTitleView(adTvTitle)
        hlAdvNativeAdContainer.setImageViews(*arrayOf(ivAdImage))

        hlAdvNativeAdContainer.setAdvNativeAd(contentView, ad, hlMediaView)
    }

    companion object {
        //关闭
        private const val IMG_CLOSE = "https://m.rideapp.example/resource/cloud/16215/ipfsGE_O0M.png?x-oss-process=image/format,webp"

        //前往
        private const val IMG_GO = "https://m.rideapp.example/resource/cloud/16215/ePeCPZ_J5i.png?x-oss-process=image/format,webp"
    }

    /**
     * Built once per renderer: a rectangle with a 1dp stroke and 4dp rounded corners, converted to
     * pixels with dp2px.
     */
    private val adTvLabelDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(1.0f.dp2px.toInt(), Color.parseColor("#D3DAE0"))
            cornerRadius = 4.0f.dp2px
        }
    }
}
