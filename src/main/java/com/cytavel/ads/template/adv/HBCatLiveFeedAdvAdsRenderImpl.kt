/*
 * Renders the first native ad of a list into a lazily inflated feed card, and hands callers a
 * native-ad container through view. doRenderAdvNativeAds picks a video or image layout from the
 * ad's media type and wires up mute, like and close controls, logo, title and description. It then
 * registers those views on the container and passes it the content view, ad and media view last.
 * The like state lives in hasStar, so it carries over between renders on the same instance.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hello.rover.R
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAdContainer
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.loadUrl

//猫客厅信息流广告模版
class HBCatLiveFeedAdvAdsRenderImpl(private val context: Context) : IHBAdvAdsRender {
    /**
     * Inflated with no parent, on first use; every later findViewById in this class searches this
     * same view tree.
     */
    private val contentView: View by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.hb_layou_cat_live_feed_adv_ad, null, false)
    }
    /**
     * Callers get this container, not contentView; contentView is only passed to it in the final
     * setAdvNativeAd call.
     */
    private val hlAdvNativeAdContainer: HLAdvNativeAdContainer by lazy { HLAdvNativeAdContainer(context) }
    /**
     * Per-instance like flag, toggled by taps on the star container and re-applied without
     * animation on each render.
     */
    private var hasStar = false

    /**
     * Vertical gradient from nearly transparent to darker black, built once and reused as the mask
     * background on every render.
     */
    private val viewMaskDrawable: GradientDrawable by lazy {
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.parseColor("#03000000"), Color.parseColor("#66000000"))
        )
    }

    private val adTvLabelDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(1.0f.dp2px.toInt(), Color.parseColor("#99ffffff"))
            cornerRadius = 3.0f.dp2px
        }
    }

    /**
     * Translucent white pill with a 15dp radius, behind the audio container.
     */
    private val llAudioBgDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor("#33ffffff"))
            cornerRadius = 15.0f.dp2px
        }
    }
    override val view: View get() {
        return hlAdvNativeAdContainer
    }

    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        // Only the first ad is rendered; an empty list leaves every view untouched.
        val ad = ads.getOrNull(0) ?: return
        val adTvLabel = contentView.findViewById<TextView>(R.id.adTvLabel)
        val ivAdImage = contentView.findViewById<ImageView>(R.id.ivAdImage)
        val hlMediaView = contentView.findViewById<HLMediaView>(R.id.hlMediaView)
        val tvAdContent = contentView.findViewById<TextView>(R.id.tvAdContent)
        val adIvAudio = contentView.findViewById<ImageView>(R.id.adIvAudio)
        val adViewLine = contentView.findViewById<View>(R.id.adViewLine)
        val viewMask = contentView.findViewById<View>(R.id.viewMask)
        val llAudioContainer = contentView.findViewById<LinearLayoutCompat>(R.id.llAudioContainer)
        val ivAdClosed = contentView.findViewById<ImageView>(R.id.ivAdClosed)
        val adIvStar = contentView.findViewById<ImageView>(R.id.adIvStar)
        val flStarContainer = contentView.findViewById<FrameLayout>(R.id.flStarContainer)
        val adLottieStar = contentView.findViewById<SafeLottieAnimationView>(R.id.adLottieStar)
        val tvAdClosed = contentView.findViewById<TextView>(R.id.tvAdClosed)
        val adIvLogo = contentView.findViewById<RatioImageView>(R.id.adIvLogo)
        val tvAdTitle = contentView.findViewById<TextView>(R.id.tvAdTitle)

        //标签
        adTvLabel.background = adTvLabelDrawable
        // 3: video ad
        if (ad.mediaType == 3) {
            ivAdImage.visibility = View.GONE
            hlMediaView.visibility = View.VISIBLE
            (tvAdContent.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // Video ads get a larger bottom margin on the description (29dp against 14dp for
                // images), presumably leaving room under the text for the mute control row.
                bottomMargin = 29.0f.dp2px.toInt()
            }

            // When the ad has its own mute button, both the custom audio icon and its divider are
            // hidden so there is only one control.
            if (ad.hasBuiltinVideoMuteButton()) {
                adIvAudio.visibility = View.GONE
                adViewLine.visibility = View.GONE
            } else {
                adIvAudio.visibility = View.VISIBLE
                adViewLine.visibility = View.VISIBLE
                // The config switch defaults to true. True gives isMuted false, so the ad is
                // explicitly unmuted. False gives isMuted true, and setPlayMuted is skipped, so
                // the ad keeps whatever mute state it already had.
                val isMuted = !(ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getBoolean("switch_cat_adv_ads_voice", true) ?: true)

                if (!isMuted) {
                    ad.setPlayMuted(isMuted)
                }

                // Syncs the icon with the ad's actual mute state, whatever path above was taken.
                changeMutedStatus(ad)
                adIvAudio.setOnClickListener {
                    // Flips the ad's current state rather than a local copy, so the icon always
                    // follows the ad.
                    ad.setPlayMuted(!ad.hasPlayMuted())
                    changeMutedStatus(ad)
                }
            }

        } else {
            ivAdImage.visibility = View.VISIBLE
            hlMediaView.visibility = View.GONE
            adIvAudio.visibility = View.GONE
            adViewLine.visibility = View.GONE
            (tvAdContent.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = 14.0f.dp2px.toInt()
            }
        }

        viewMask.background = viewMaskDrawable
        llAudioContainer.background = llAudioBgDrawable

        //加载图片
        ivAdClosed.loadUrl(IMG_CLOSE)
        adIvStar.loadUrl(IMG_UNSTAR)
        // Zero repeats, so the like animation plays once per tap.
        adLottieStar.repeatCount = 0
        adLottieStar.setAnimationFromUrl(LOTTIE_STAR)
        // Restores the stored like state without animating, since this is a re-render and not a
        // user tap.
        checkStarStatus(false, hasStar)

        // Each render replaces the previous click listeners, so a re-render never adds duplicate
        // close handlers.
        ivAdClosed.setOnClickListener {
            protocol.doCloseAd();
        }

        tvAdClosed.setOnClickListener {
            protocol.doCloseAd();
        }

        flStarContainer.setOnClickListener {
            hasStar = !hasStar
            checkStarStatus(true, hasStar)
        }

        val iconUrl = ad.iconUrl
        // Null, empty or whitespace-only icon URLs hide the logo instead of loading it.
        if (iconUrl.isNullOrBlank()) {
            adIvLogo.setVisibility(View.GONE)
        } else {
            adIvLogo.setVisibility(View.VISIBLE)
            val builder = ImageRequestConfig.ImageRequestBuilder(
                iconUrl,
                ImageOptions.ImageOptionsBuilder().build()
            ).build()

            ImageLoader.loadWithCallbacks(builder, adIvLogo, {

            }, {

            })
        }
        // Title always gets an "@" prefix; a null title shows just "@".
        tvAdTitle.text = "@${ad.title?.trim()?.toString() ?: ""}"
        tvAdContent.text = ad.desc?.trim()?.toString() ?: ""

        // The views must be registered on the container before setAdvNativeAd binds the ad.
        hlAdvNativeAdContainer.addExtClickView(adIvLogo)
        hlAdvNativeAdContainer.setDescView(tvAdContent)
        hlAdvNativeAdContainer.setTitleView(tvAdTitle)
        hlAdvNativeAdContainer.setImageViews(ivAdImage)
        hlAdvNativeAdContainer.setAdvNativeAd(contentView, ad, hlMediaView)
    }

    /**
     * Shows the muted or unmuted icon to match the ad's current playback state.
     */
    private fun changeMutedStatus(ad: HLAdvNativeAd) {
        if (ad.hasPlayMuted()) {
            contentView.findViewById<ImageView>(R.id.adIvAudio).loadUrl(IMG_MUTED)
        } else {
            contentView.findViewById<ImageView>(R.id.adIvAudio).loadUrl(IMG_UNMUTED)
        }
    }

    /**
     * Swaps the static star for the Lottie view when liked and back when not, and sets the count
     * label's text to match. The animation only plays when animate is true.
     */
    private fun checkStarStatus(animate: Boolean, hasStar: Boolean) {
        if (hasStar) {
            contentView.findViewById<ImageView>(R.id.adIvStar).visibility = View.GONE
            contentView.findViewById<SafeLottieAnimationView>(R.id.adLottieStar).visibility = View.VISIBLE
            if (animate) {
                contentView.findViewById<SafeLottieAnimationView>(R.id.adLottieStar).playAnimation()
            }
            contentView.findViewById<TextView>(R.id.adTvStartCount).text = "取消"
        } else {
            contentView.findViewById<ImageView>(R.id.adIvStar).visibility = View.VISIBLE
            contentView.findViewById<SafeLottieAnimationView>(R.id.adLottieStar).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.adTvStartCount).text = "点赞"
        }
    }

    companion object {
        private const val IMG_UNMUTED =
            "https://cdn.example/resource/assets/16215/OnN6C_Group%201312322195.png?x-oss-process=image/format,webp"
        private const val IMG_MUTED =
            "https://cdn.example/resource/assets/16215/85S5U_Group%201312322196.png?x-oss-process=image/format,webp"

        private const val IMG_CLOSE =
            "https://cdn.example/resource/assets/16215/8MVwR-bavb.png?x-oss-process=image/format,webp"
        private const val IMG_UNSTAR =
            "https://cdn.example/resource/assets/16215/5Rw38_pet_live_like@2x.png?x-oss-process=image/quality,q_80"
        private const val LOTTIE_STAR =
            "https://cdn.example/resource/assets/16215/eyTUO_like2.json"

    }
}
