/*
 * Shows a full-screen reward result dialog that displays the base reward and the combined total,
 * hosts a banner container ad, and reports exposure and click events. initPreLoadData takes the
 * banner view from the lazily inflated layout, sizes it, attaches reward extras and starts the ad
 * load, passing load results to the load listener. onCreate then installs that same inflated view
 * and wires the buttons, the ad click tracking and the optional coin animation. show reports an
 * exposure event once the dialog is visible, and dismiss stops and frees the coin sound before the
 * dialog closes.
 */
package com.cytavel.advertbundle.reward.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.hello.rover.R
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.dataservice.model.HashMapWrapper
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.model.BridgeAdRewardBean
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.library.lego.util.runThrottled
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.rewardad.a.runCatchingSafely
import com.cytavel.vehicle.ui.widget.HMUIAutoSizeTextView

/**
 * 类功能说明：原生模板激励视频广告弹框双倍激励
 *
 */
class AdRewardBannerWithDoubleDialog : AdBaseRewardDialog {

    /**
     * Holds the coin sound player only while it is in use: startAnimationAudio creates it and
     * releaseAnimationAudio sets it back to null, so a null value means there is nothing to
     * release.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Uses the full-screen dialog style when no theme is given.
     */
    constructor(context: Activity) : super(context, R.style.ad_dialog_full_screen)

    constructor(context: Activity, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?): super(context, cancelable, cancelListener)

    /**
     * Called only from initView when the data's animated flag is true; the Lottie animation plays
     * only if the layout has that view, but the sound starts either way.
     */
    private fun startAnimation() {
        findViewById<SafeLottieAnimationView>(R.id.lottieView)?.run {
            setAnimationFromUrl("https://static.rewardcdn.example/reward_ani_coins.json")
            playAnimation()
        }
        startAnimationAudio()
    }

    /**
     * Prepares asynchronously so the network audio does not block the calling thread, and playback
     * starts only in the prepared callback. If setting the source throws, runCatchingSafely
     * catches it; the player is then never started but is still released on dismiss.
     */
    private fun startAnimationAudio() {
        mediaPlayer = MediaPlayer()
        runCatchingSafely {
            mediaPlayer?.setDataSource("https://static.rewardcdn.example/reward_coins_audio.mp3")
            mediaPlayer?.setOnPreparedListener {
                mediaPlayer?.start()
            }
            mediaPlayer?.prepareAsync()
        }
    }

    /**
     * Stops the player only if it is playing, then releases it; clearing the field makes a later
     * call do nothing.
     */
    private fun releaseAnimationAudio() {
        mediaPlayer?.let {
            if (it.isPlaying) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    /**
     * The audio is released before the base dismiss so the sound does not keep playing after the
     * dialog closes.
     */
    override fun dismiss() {
        releaseAnimationAudio()
        super.dismiss()
    }

    /**
     * Inflated lazily so that initPreLoadData can find the banner inside it before onCreate calls
     * setContentView; both use this one instance.
     */
    private val contentView by lazy {
        LayoutInflater.from(getActivity()).inflate(R.layout.ad_dialog_reward_banner_double, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        // The window is set to full width and height after the content is in place.
        window?.apply {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
        }
        initView()
    }

    private fun initView() {
        // Next-video button: the click report and the listener call are throttled, but dismiss
        // runs on every tap.
        contentView.findViewById<RelativeLayout>(R.id.rlNextVideo).setOnClickListener {

            runThrottled(f = {
                reportRewardDialogClick(TYPE_CLICK_NEXT, getData()?.otherInfo?.data?.nextRewardCount ?: "")
                getAdEventListener()?.onRewardDistribution("nextVideo")
            })
            dismiss()
        }
        // Example: a base rewardCount of "10" and an ad rewardCount of "20" give the labels "+10"
        // and "+30"; a missing or non-numeric value counts as 0.
        val adRewardCount = (getData()?.otherInfo?.data?.rewardCount)?.toIntOrNull() ?: 0
        val adRewardCountDouble = (getData()?.adsInfo?.rewardCount)?.toIntOrNull() ?: 0
        val total = adRewardCount + adRewardCountDouble
        contentView.findViewById<HMUIAutoSizeTextView>(R.id.tvRewardCount).text = "+${adRewardCount}"
        contentView.findViewById<HMUIAutoSizeTextView>(R.id.tvRewardCountDouble).text = "+${total}"
        ImageLoader.loadUrlInto("https://static.rewardcdn.example/reward_white_close.png", contentView.findViewById(R.id.ivClose))
        ImageLoader.loadUrlInto("https://static.rewardcdn.example/reward_result_bg_new1.png", contentView.findViewById(R.id.ivIcon))


        // Close button: the "close" notice is throttled, and the dialog is dismissed on every tap.
        contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            runThrottled(f = {
                getAdEventListener()?.onRewardDistribution("close")
            })
            dismiss()
        }

        // Without an ad, the view is made INVISIBLE rather than GONE, so it still takes layout
        // space. With an ad, a click reports TYPE_CLICK_ADS with the ad's rewardCount and records
        // the click time before the default handling runs.
        if (isHasAdView()) {
            getAdView()?.visibility = View.VISIBLE
            getAdView()?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdClicked(clickAdapter: IAdsInfoAdapter?) {
                    reportRewardDialogClick(TYPE_CLICK_ADS, getData()?.adsInfo?.rewardCount ?: "")
                    recordAdClickTimestamp()
                    super.onAdClicked(clickAdapter)
                }
            })
        } else {
            getAdView()?.visibility = View.INVISIBLE
        }

        if (getData()?.otherInfo?.data?.animated == true) {
            startAnimation()
        }
    }

    /**
     * Runs with the bean before the dialog is shown. It returns without any callback if there is
     * no activity, and reports failure code 1 when adsInfo or its adUnitId is missing.
     */
    override fun initPreLoadData(data: BridgeAdRewardBean?) {
        super.initPreLoadData(data)
        if (getActivity() == null) return
        setAdView(contentView.findViewById<HBContainerAdView>(R.id.adViewBanner))
        val containerAdBean = data?.adsInfo
        if (containerAdBean == null || containerAdBean.adUnitId.isNullOrEmpty()) {
            getAdLoadListener()?.onAdFailedToLoad(1, "")
            return
        }
        val adView = getAdView() ?: return
        // The width is the screen width. The height is 216dp when isEnd is false, meaning another
        // chance remains, and 150dp otherwise, including when isEnd is null. A layout error is
        // printed and loading continues.
        adView.setEnableAdsSize(false)
        try {
            adView.layoutParams.width = DensityUtils.getScreenWidth(getActivity())
            val adHeight = if (data?.otherInfo?.data?.isEnd == false) {
                //未结束
                DensityUtils.dpToPx(getActivity(), 216f)
            } else {
                //已结束，没有下次机会
                DensityUtils.dpToPx(getActivity(), 150f)
            }
            adView.layoutParams.height = adHeight
        } catch (e: Exception) {
            e.printStackTrace()
        }
        adView.setAdUnitId(containerAdBean.adUnitId)
        // Extras are added only when the ad's rewardCount is non-null; rewardTotalCount is the
        // same sum shown in the double label, such as "30".
        if (containerAdBean.rewardCount != null) {
            val extra = HashMapWrapper()
            val adRewardCount = (data?.otherInfo?.data?.rewardCount)?.toIntOrNull() ?: 0
            val adRewardCountDouble = (containerAdBean.rewardCount)?.toIntOrNull() ?: 0
            val total = adRewardCount + adRewardCountDouble
            extra.put("rewardCount", containerAdBean.rewardCount ?: "")
            extra.put("rewardTotalCount", total.toString())
            adView.setMediaExtra(extra)
        }

        // The load listener receives each load result after the default handling.
        adView.loadAd()
        adView.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                getAdLoadListener()?.onAdLoaded()
            }

            override fun onAdFailedToLoad(code: Int, throwable: String?) {
                super.onAdFailedToLoad(code, throwable)
                getAdLoadListener()?.onAdFailedToLoad(code, throwable)
            }
        })
    }

    /**
     * True only when isEnd is explicitly false; missing data or a null flag counts as no next
     * chance.
     */
    private fun hasNext(): Boolean {
        return getData()?.otherInfo?.data?.isEnd == false
    }

    override fun show() {
        super.show()
        reportRewardDialogExposed()
    }

    /**
     * hasNext chooses the next-window or reward-window event id and key; the value is "1" when an
     * ad view is present and "2" when it is not.
     */
    private fun reportRewardDialogExposed() {
        var eventId = " "
        var elementName = " "
        if (hasNext()) {
            eventId = EVENT_NAME_NEXT
            elementName = KEY_EXPOSE_NEXT
        } else {
            eventId = EVENT_NAME_REWARD
            elementName = KEY_EXPOSE_REWARD
        }
        var eventData = if (isHasAdView()) {
            TYPE_ADS_HAS
        } else {
            TYPE_ADS_NO
        }

        val ubtEvent = ExposeEvent("platform",
            "ad_stimula_page",
            "${eventId}",
            "${eventId}",
            1)
        ubtEvent.putBusinessInfo("adsource", "${getData()?.adsource ?: ""}")
        ubtEvent.putBusinessInfo("${elementName}", "${eventData}")
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * 埋点
     */
    private fun reportRewardDialogClick(clickType: String, worth: String) {
        // Uses the same event id choice as the exposure report; worth is sent exactly as given.
        var eventId = " "
        if (hasNext()) {
            eventId = EVENT_NAME_NEXT
        } else {
            eventId = EVENT_NAME_REWARD
        }
        val ubtEvent = ClickButtonEvent("platform",
            "ad_stimula_page",
            "$eventId"
        )
        ubtEvent.putBusinessInfo("click_type", clickType)
        ubtEvent.putBusinessInfo("worth", "$worth")
        ubtEvent.putBusinessInfo("adsource", "${getData()?.adsource ?: ""}")
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * Releases the banner ad after the base release.
     */
    override fun release() {
        super.release()
        getAdView()?.release()
    }

    /**
     * Values written into the tracking events' business fields.
     */
    companion object {
        const val TYPE_ADS_HAS = "1"
        const val TYPE_ADS_NO = "2"

        const val TYPE_CLICK_ADS = "1"
        const val TYPE_CLICK_NEXT = "2"

        const val EVENT_NAME_NEXT = "reward_next_window"
        const val EVENT_NAME_REWARD = "reward_reward_window"

        const val KEY_EXPOSE_NEXT = "next_window_ad"
        const val KEY_EXPOSE_REWARD = "reward_window_ad"
    }
}
