/*
 * Base dialog for ad-reward popups that holds the host activity, the load and event listeners, the
 * ad container view and the reward data. A subclass calls recordAdClickTimestamp when an ad is
 * clicked. When the window gets focus back, onRewardSignInDialog compares the elapsed whole
 * seconds with the data's rewardTime, or 3 when that is absent. If enough time has passed, it
 * reports a reward action chosen by the runtime subclass and then dismisses; otherwise it shows a
 * toast. Every dismiss releases the ad view and tells the event listener.
 */
package com.cytavel.advertbundle.reward.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatDialog
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.model.BridgeAdRewardBean
import com.cytavel.ui.widget.HMUIToast

open class AdBaseRewardDialog : AppCompatDialog {

    /**
     * Only the Activity constructors set this; the cancelable constructor leaves it null until
     * setActivity is called.
     */
    private var activity: Activity? = null


    private var adLoadListener: RewardAdLoadListener? = null
    private var adEventListener: RewardAdEventListener? = null
    private var adView: HBContainerAdView? = null

    /**
     * 是否有adView
     */
    private var isHasAdView: Boolean = false
    private var data: BridgeAdRewardBean? = null
    /**
     * Seconds a user must stay on the ad when data, adsInfo or rewardTime is null.
     */
    private val DEFAULT_REWARD_TIME = 3
    /**
     * 记录广告点击时间戳
     */
    private var adClickTimestamp = 0L


    constructor(context: Activity) : super(context) {
        activity = context
    }

    constructor(context: Activity, themeResId: Int) : super(context, themeResId) {
        activity = context
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {}

    /**
     * Focus usually returns after the user leaves the ad; without a recorded click, focus changes
     * do nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && adClickTimestamp != 0L) {
            onRewardSignInDialog()
        }
    }


    /**
     * 浏览时长达标时发放奖励并关闭弹窗，否则toast提醒
     */
    protected fun onRewardSignInDialog() {
        // Integer division drops the fraction, so 3.9 seconds counts as 3.
        val duration = (System.currentTimeMillis() - adClickTimestamp) / 1000//浏览时长
        // Cleared before deciding so the same click is never judged twice; after a toast, the user
        // must click the ad again to retry.
        adClickTimestamp = 0L
        //true：发奖励
        //false：toast提醒
        val canReward = duration >= (data?.adsInfo?.rewardTime ?: DEFAULT_REWARD_TIME)
        if (canReward) {
            // The action string depends on the dialog's runtime class; any subclass not named here
            // reports ACTION_BANNER_REWARD.
            when(this) {
                is AdRewardBannerWithDoubleDialog ->{
                    adEventListener?.onRewardDistribution(ACTION_VIDEO_BANNER_REWARD)
                }
                is AdRewardSignInDialog ->{
                    adEventListener?.onRewardDistribution(ACTION_SIGN_IN_BANNER)
                }
                else -> {
                    adEventListener?.onRewardDistribution(ACTION_BANNER_REWARD)
                }
            }
            // Posting delays the dismissal to a later main-thread message, so it runs after
            // onRewardDistribution has returned.
            Handler(Looper.getMainLooper()).post { this.dismiss() }
        } else {
            HMUIToast.toast(
                    this@AdBaseRewardDialog.context.applicationContext,
                    "观看超过${data?.adsInfo?.rewardTime
                            ?: DEFAULT_REWARD_TIME}秒后才能获取奖励金")
        }
    }

    /**
     * 记录广告点击时间戳
     */
    protected fun recordAdClickTimestamp() {
        adClickTimestamp = System.currentTimeMillis()
    }

    /**
     * Every call releases the ad view and calls onDialogDismiss again, after the platform
     * dismissal has run.
     */
    override fun dismiss() {
        super.dismiss()
        adView?.release()
        adEventListener?.onDialogDismiss()
    }

    protected fun getActivity() = activity

    protected fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    protected fun getAdLoadListener() = adLoadListener

    protected fun setAdLoadListener(adLoadListener: RewardAdLoadListener?) {
        this.adLoadListener = adLoadListener
    }

    protected fun getAdEventListener() = adEventListener

    protected fun setAdEventListener(adEventListener: RewardAdEventListener?) {
        this.adEventListener = adEventListener
    }

    protected fun getAdView() = adView

    protected fun setAdView(adView: HBContainerAdView?) {
        this.adView = adView
    }

    protected fun isHasAdView() = isHasAdView

    protected fun setHasAdView(hasAdView: Boolean) {
        isHasAdView = hasAdView
    }

    protected fun getData() = data

    protected fun setData(data: BridgeAdRewardBean?) {
        this.data = data
    }


    /**
     * Subclasses override this to prepare their content; the base version only stores the data, as
     * setData does.
     */
    open fun initPreLoadData(data: BridgeAdRewardBean?) {
        this.data = data
    }

    /**
     * Empty hook for subclasses to free their own resources.
     */
    open fun release() {

    }


    /**
     * Overwrites both listeners, so passing null for either one clears it.
     */
    fun addAdListener(loadListener: RewardAdLoadListener?, eventListener: RewardAdEventListener?) {
        this.adLoadListener = loadListener
        this.adEventListener = eventListener
    }

    fun addAdEventListener(adEventListener: RewardAdEventListener?) {
        this.adEventListener = adEventListener
    }

    fun addAdLoadListener(adLoadListener: RewardAdLoadListener?) {
        this.adLoadListener = adLoadListener
    }

    fun setIsHasAdView(hasAdView: Boolean) {
        this.isHasAdView = hasAdView
    }

    fun getDialogData(): BridgeAdRewardBean? {
        return data
    }


    /**
     * Both methods have empty default bodies, so implementers override only the ones they need.
     */
    interface RewardAdLoadListener {
        /**
         * 广告加载成功
         */
        fun onAdLoaded() {}

        /**
         * 广告加载失败
         */
        fun onAdFailedToLoad(errorCode: Int, errorMsg: String?) {}
    }

    interface RewardAdEventListener {

        /**
         * 广告奖励发放
         */
        fun onRewardDistribution(action: String,operateType :Int? = null)

        /**
         * 广告点击后当前页重新可见
         */
        fun onDialogVisibleAfterClick(duration: Long)

        /**
         * 签到按钮点击
         */
        fun onSignInClick()

        /**
         * 弹窗关闭
         */
        fun onDialogDismiss()

        /**
         * 【激励视频广告】加载失败
         */
        fun onRewardVideoLoadFailed(errCode: Int, errMsg: String?) {}
    }

    /**
     * The KEY_ and ACTION_ strings name events and parameters passed to listeners; the RES_
     * strings are remote asset URLs.
     */
    companion object {
        const val KEY_CLICK_TYPE = "click_type"
        const val KEY_PAGE_ID = "ad_stimula_page"
        const val ACTION_CLOSE = "close"
        const val ACTION_SIGN_IN = "signIn" //签到
        const val ACTION_BANNER_REWARD = "bannerReward"//banner奖励
        const val ACTION_SIGN_IN_BANNER = "signInBanner"//签到 - banner
        const val ACTION_VIDEO_REWARD = "videoReward"
        const val ACTION_VIDEO_BANNER_REWARD = "videoBannerReward"
        const val ACTION_NEXT_VIDEO = "nextVideo"//下一个视频



        const val KEY_CATEGORY_ID = "platform"
        const val KEY_SOURCE = "adsource"
        const val KEY_WORTH = "worth"
        const val RES_ICON_WHITE_CLOSE = "https://static.example/reward_white_close.png"
        const val RES_AUDIO_REWARD_COINS = "https://static.example/reward_coins_audio.mp3"
        const val RES_LOTTIE_REWARD_COINS = "https://static.example/reward_ani_coins.json"
        const val RES_BG_REWARD_RESULT_TOP_NEW = "https://static.example/reward_result_bg_new1.png"

        const val RES_ICON_REWARD_SIGNIN_CLOSE = "https://static.example/reward_signin_close_new.png"
        const val RES_ICON_REWARD_SIGNIN_TITLE = "https://static.example/reward_signin_title.png"
        const val RES_BG_REWARD_SIGNIN_TOP = "https://static.example/reward_signin_bg_new.png"
        const val RES_BG_REWARD_RESULT_TOP = "https://static.example/reward_result_bg.png"
    }

}
