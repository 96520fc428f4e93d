/*
 * Shows a full-screen reward-result dialog with a banner ad and an optional coin animation with
 * sound. initPreLoadData binds the ad view from the lazily inflated contentView and starts loading
 * it, forwarding the load result to the load listener. onCreate then sets that same view as the
 * content, and initView fills the texts from getData() and wires the close, next-video and
 * ad-click handlers. show() sends an exposure event, and dismiss() frees the audio player. Whether
 * isEnd is explicitly false decides several things at once: the next-video layout, the ad height
 * and the tracking segment names.
 */
package com.cytavel.advertbundle.reward.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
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
import java.io.Serializable

class AdRewardBannerDialog : AdBaseRewardDialog {

    /**
     * Inflated with a null parent on first access. initPreLoadData can reach it before onCreate,
     * and both then work on the same instance, so the ad view bound early is the one later shown.
     */
    private val contentView by lazy { LayoutInflater.from(getActivity()).inflate(R.layout.ad_dialog_reward_banner, null, false) }
    /**
     * Non-null only between startAnimationAudio and releaseAnimationAudio.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Uses the full-screen dialog style by default.
     */
    constructor(context: Activity) : super(context, R.style.ad_dialog_full_screen)

    constructor(context: Activity, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    /**
     * 开启动画
     */
    private fun startAnimation() {
        // Each call looks the view up again, and the safe call makes both do nothing if the layout
        // lacks lottieView.
        findViewById<SafeLottieAnimationView>(R.id.lottieView)?.setAnimationFromUrl("https://cdn.example/reward_ani_coins.json")
        findViewById<SafeLottieAnimationView>(R.id.lottieView)?.playAnimation()
        startAnimationAudio()
    }

    /**
     * Playback starts only after asynchronous preparation completes, through the prepared
     * listener. setDataSource and prepareAsync run inside runCatchingSafely, since either can
     * throw for a bad source or a wrong player state.
     */
    private fun startAnimationAudio() {
        mediaPlayer = MediaPlayer()
        runCatchingSafely {
            mediaPlayer?.setDataSource("https://cdn.example/reward_coins_audio.mp3")
            mediaPlayer?.setOnPreparedListener { mediaPlayer?.start() }
            mediaPlayer?.prepareAsync()
        }
    }

    /**
     * Stops the player only while it is playing, then releases it and clears the field, so a
     * second call does nothing.
     */
    private fun releaseAnimationAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying)
                mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    /**
     * Audio is released before the base dismiss, so sound does not keep playing after the dialog
     * closes.
     */
    override fun dismiss() {
        releaseAnimationAudio()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        // The attributes are widened to fill both dimensions and then assigned back, because the
        // assignment is what applies them to the window.
        window?.let {
            val lp = it.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }

        initView()
    }

    private fun initView() {
        // Only an explicit false shows the next-video row. Null data or a null isEnd falls into
        // the else branch, like a final reward. Example: isEnd=false and nextRewardCount "50" make
        // the row visible with "+50".
        if (getData()?.otherInfo?.data?.isEnd == false) {
            contentView.findViewById<RelativeLayout>(R.id.rlNextVideo).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tvNextVideo).text = "下个视频 "
            contentView.findViewById<TextView>(R.id.tvNextVideoRewardCount).text = "+${getData()?.otherInfo?.data?.nextRewardCount}"
            // The report and the listener callback go through runThrottled, but dismiss runs on
            // every click.
            contentView.findViewById<RelativeLayout>(R.id.rlNextVideo).setOnClickListener {
                runThrottled {
                    reportRewardDialogClick(TYPE_CLICK_NEXT, getData()?.otherInfo?.data?.nextRewardCount ?: "")
                    getAdEventListener()?.onRewardDistribution("nextVideo")
                }
                dismiss()
            }
            contentView.findViewById<TextView>(R.id.tvAdRewardTip).text = "观看完成，"
        } else {
            contentView.findViewById<RelativeLayout>(R.id.rlNextVideo).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tvAdRewardTip).text = "领奖成功，"
        }

        // The doubled-success text is used only when isTotalReward is true. False or null shows
        // the arrived text.
        if (getData()?.otherInfo?.data?.isTotalReward == true) {
            contentView.findViewById<TextView>(R.id.tvAdRewardEndTip).text = "翻倍成功"
        } else {
            contentView.findViewById<TextView>(R.id.tvAdRewardEndTip).text = "已到账"
        }

        // If rewardCount is null, the string template renders "+null".
        contentView.findViewById<TextView>(R.id.rewardCount).text = "+${getData()?.otherInfo?.data?.rewardCount}"
        ImageLoader.loadUrlInto("https://cdn.example/reward_white_close.png", contentView.findViewById(R.id.ivClose))
        ImageLoader.loadUrlInto("https://cdn.example/reward_result_bg.png", contentView.findViewById(R.id.ivIcon))
        ImageLoader.loadUrlInto("https://cdn.example/reward_signin_need_receive.png", contentView.findViewById(R.id.ivCoin))

        // Close notifies the listener with "close" under throttling, then always dismisses.
        contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            runThrottled {
                getAdEventListener()?.onRewardDistribution("close")
            }
            dismiss()
        }

        // An ad click reports TYPE_CLICK_ADS with the ad reward count (empty if null) and records
        // the click time before the base handling runs.
        if (isHasAdView()) {
            getAdView()?.isVisible = true
            getAdView()?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdClicked(clickAdapter: IAdsInfoAdapter?) {
                    reportRewardDialogClick(TYPE_CLICK_ADS, getData()?.adsInfo?.rewardCount ?: "")
                    recordAdClickTimestamp()
                    super.onAdClicked(clickAdapter)
                }
            })
        } else {
            getAdView()?.isVisible = false
        }

        if (getData()?.otherInfo?.data?.animated == true) {
            startAnimation()
        }
    }

    /**
     * Needs an activity. With no ad unit id, it reports failure code 1 with an empty message and
     * does not load.
     */
    override fun initPreLoadData(data: BridgeAdRewardBean?) {
        super.initPreLoadData(data)
        if (getActivity() == null) return

        setAdView(contentView.findViewById(R.id.adViewBanner))

        if (data?.adsInfo?.adUnitId.isNullOrEmpty()) {
            getAdLoadListener()?.onAdFailedToLoad(1, "")
            return
        }
        // Returns early when no ad view is bound.
        with(getAdView() ?: return) {
            // 是否加载广告最小尺寸
            setEnableAdsSize(false)
            // The width is the screen width. The height is 160dp when a next video follows and
            // 150dp otherwise. A sizing error is only printed, and loading still goes ahead.
            try {
                layoutParams.width = DensityUtils.getScreenWidth(getActivity())
                val height = if (data?.otherInfo?.data?.isEnd == false)
                    DensityUtils.dpToPx(getActivity(), 160f)
                else
                    DensityUtils.dpToPx(getActivity(), 150f)
                layoutParams.height = height
            } catch (e: Exception) {
                e.printStackTrace()
            }

            setAdUnitId(data?.adsInfo?.adUnitId)
            // The media extra is attached only when the ad reward count is present.
            if (data?.adsInfo?.rewardCount != null) {
                setMediaExtra(
                    HashMapWrapper()
                        .also { it["rewardCount"] = data?.adsInfo?.rewardCount ?: "" })
            }
            loadAd()
            // Forwards load success and failure to the load listener after the base handling.
            setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    getAdLoadListener()?.onAdLoaded()
                }

                override fun onAdFailedToLoad(errorCode: Int, msg: String?) {
                    super.onAdFailedToLoad(errorCode, msg)
                    getAdLoadListener()?.onAdFailedToLoad(errorCode, msg)
                }
            })
        }
    }

    /**
     * Uses the same rule as initView: only an explicit false counts as having a next video.
     */
    private fun hasNext(): Boolean = getData()?.otherInfo?.data?.isEnd == false

    override fun show() {
        super.show()
        reportRewardDialogExposed()
    }

    /**
     * Example: with a next video and an ad view, the event is named reward_next_window and carries
     * next_window_ad = "1". A final reward without an ad view gives reward_reward_window with
     * reward_window_ad = "2".
     */
    private fun reportRewardDialogExposed() {
        val baseWindowKey: String
        val exposeEventName: String
        if (hasNext()) {
            baseWindowKey = KEY_EXPOSE_NEXT
            exposeEventName = EVENT_NAME_NEXT
        } else {
            baseWindowKey = KEY_EXPOSE_REWARD
            exposeEventName = EVENT_NAME_REWARD
        }

        val exposeAd = if (isHasAdView()) {
            TYPE_ADS_HAS
        } else {
            TYPE_ADS_NO
        }
        val event = ExposeEvent("platform", "ad_stimula_page", exposeEventName, exposeEventName, 1).apply {
            putBusinessInfo("adsource", getData()?.adsource ?: "")
            putBusinessInfo(baseWindowKey, exposeAd)
        }
        UbtTracker.getInstance().track(event)
    }

    /**
     * The segment follows hasNext, as the exposure does. worth is passed through unchanged.
     */
    internal fun reportRewardDialogClick(clickType: String, worth: String) {
        val segmentName = if (hasNext()) EVENT_NAME_NEXT else EVENT_NAME_REWARD
        val event = ClickButtonEvent("platform", "ad_stimula_page", segmentName).apply {
            putBusinessInfo("click_type", clickType)
            putBusinessInfo("worth", worth)
            putBusinessInfo("adsource", getData()?.adsource ?: "")
        }
        UbtTracker.getInstance().track(event)
    }

    /**
     * Releases the base state first, then the ad view.
     */
    override fun release() {
        super.release()
        getAdView()?.release()
    }

    /**
     * TYPE_ADS_* and TYPE_CLICK_* reuse the values "1" and "2", but they are stored under
     * different keys, so they never clash.
     */
    companion object {
        const val TYPE_ADS_HAS = "1"
        const val TYPE_ADS_NO = "2"
        const val TYPE_CLICK_ADS = "1"
        const val TYPE_CLICK_NEXT = "2"
        const val KEY_EXPOSE_NEXT = "next_window_ad"
        const val KEY_EXPOSE_REWARD = "reward_window_ad"
        const val EVENT_NAME_NEXT = "reward_next_window"
        const val EVENT_NAME_REWARD = "reward_reward_window"
    }
}
