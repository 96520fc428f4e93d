/*
 * Renders the first native ad of a list into an inflated feed layout and exposes it through an ad
 * container that serves as this render's view. The layout, the container and the label border are
 * created lazily once per instance and reused on every render, so views are looked up again each
 * call but never re-inflated. A render fills the images, title and close action, shows either the
 * image view or the media view, then registers the views with the container and passes it the
 * content view.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAdContainer
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.loadUrl
import com.cytavel.imageloader.loadUrlWith

class HBMomentFeedAdvAdsRenderImpl(private val context: Context) : IHBAdvAdsRender {

    companion object {
        private const val IMG_CLOSE =
            "https://resource.cdn.example/login_icon_close@3x.png?x-oss-process=image/quality,q_80"
    }

    /**
     * Inflated without a parent, so it is not attached anywhere until it is passed to the
     * container during a render.
     */
    private val contentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.hb_layou_moment_feed_adv_ad, null, false)
    }

    private val hlAdvNativeAdContainer: HLAdvNativeAdContainer by lazy {
        HLAdvNativeAdContainer(context)
    }

    private val adTvLabelDrawable: GradientDrawable by lazy {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE //矩形
        gradientDrawable.setStroke(getDp2px(1f).toInt(), Color.parseColor("#FFFFFF")) //边框宽度，边框颜色
        gradientDrawable.cornerRadius = getDp2px(0f)
        gradientDrawable
    }

    /**
     * Callers get the container, not contentView, so anything shown comes through whatever the
     * container does with the views handed to it.
     */
    override val view: View get() {
        return hlAdvNativeAdContainer
    }

    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        // An empty list returns before any view is touched, and ads after the first are ignored.
        val hlAdvNativeAd = ads.getOrNull(0) ?: return

        val adTvLabel = contentView.findViewById<TextView>(R.id.adTvLabel)
        val ivAdBgImage = contentView.findViewById<ImageView>(R.id.ivAdBgImage)
        val ivAdClose = contentView.findViewById<ImageView>(R.id.ivAdClose)
        val ivAdImage = contentView.findViewById<ImageView>(R.id.ivAdImage)
        val hlMediaView = contentView.findViewById<HLMediaView>(R.id.hlMediaView)
        val tvAdTitle = contentView.findViewById<TextView>(R.id.tvAdTitle)

        adTvLabel.background = adTvLabelDrawable

        // A missing or blank first image URL leaves the background unchanged, so an image from an
        // earlier render on this instance stays visible.
        hlAdvNativeAd.images?.getOrNull(0)?.url?.takeIf { it.isNotBlank() }
            ?.let {
                ivAdBgImage.loadUrlWith(
                    it, ImageOptions.ImageOptionsBuilder()
                        .withScale(Config.SCALE.CENTER_CROP)
                        .withBlurRadius(25)
                        .build()
                )
            }

        ivAdClose.loadUrl(IMG_CLOSE)

        // media type 3 is rendered through the media view
        if (hlAdvNativeAd.mediaType == 3) {
            ivAdImage.isVisible = false
            hlMediaView.isVisible = true
        } else {
            ivAdImage.isVisible = true
            hlMediaView.isVisible = false
        }
        // Each render replaces the listener, so only the latest protocol receives the close.
        ivAdClose.setOnClickListener {
            protocol.doCloseAd()
        }
        // A null title gives just "@".
        tvAdTitle.text = "@" + (hlAdvNativeAd.title ?: "")

        // 视图扩展可点击区域，一般是主视图，图片区域
        hlAdvNativeAdContainer.addExtClickView(ivAdBgImage)
        hlAdvNativeAdContainer.setTitleView(tvAdTitle)
        hlAdvNativeAdContainer.setImageViews(ivAdImage)
        hlAdvNativeAdContainer.setAdvNativeAd(
            contentView,
            hlAdvNativeAd,
            hlMediaView,
        )
    }
}
