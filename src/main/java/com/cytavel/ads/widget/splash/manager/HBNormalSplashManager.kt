/*
 * Runs one splash ad from show to dismissal. It sizes the countdown from the creative, wires the
 * skip, sound, click and interaction controls onto the host ad view, and reports load time and
 * skip events to the tracker. init is expected before showSplashView, because the countdown length
 * it stores is what the request timer and the success path pass to startTimer; without init,
 * currentTime stays 0. The material loader reports through the image or video listener handed out
 * here. A success starts the countdown and reveals the ad; a failure, or an expired wait in the
 * experimental A/B group, ends it as a load failure, and each dismissal or failure path calls
 * removeTimer.
 */
package com.cytavel.ads.widget.splash.manager

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.rover.R
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBSplashTotalConfig
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.click
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.visible
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.utils.HBAdsConfigUtils
import com.cytavel.ads.utils.HBCountingUtils
import com.cytavel.ads.widget.splash.adapter.HBSplashAdAdapter
import com.cytavel.ads.widget.splash.hotsplash.SplashSlot
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBFestivalSplashManager
import com.cytavel.ads.widget.splash.worker.HBInteractionSplashManager
import com.cytavel.ads.widget.splash.wrapper.HBSplashAdImpl
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 正常开屏管理器
 *
 */
class HBNormalSplashManager(
    private val context: Context,
    private val adCreativeBean: HBAdCreativeBean,
    private val adSourcesBean: HBAdSourcesBean
) : HBBaseSplashManager {

    /**
     * One-shot material wait timer; its task runs on the Timer's own thread, so it switches to the
     * main dispatcher before it touches views or state.
     */
    private var timer: Timer? = null

    /**开屏广告*/
    private var splashView: View? = null

    /**开屏广告的包裹视图*/
    private var contentView: View? = null

    /**关闭按钮*/
    private var tvSkip: TextView? = null

    /**Ads标识*/
    private var tvAdsLogo: TextView? = null

    /**跳过区域*/
    private var onSkipView: ConstraintLayout? = null

    /**广告阴影*/
    private var bottomShadowView: View? = null

    /**开屏配置交互布局*/
    private var bottomConfigView: FrameLayout? = null

    /**视频广告*/
    private var hbAdVideo: HBAdVideoTemplate? = null

    /**
     * Assigned in showSplashView; the skip handler and showScreenConfigArea read it, so they can
     * only run after a show.
     */
    private lateinit var baseAdView: BaseAdView

    /**
     * Wall-clock ms when showSplashView ran; reportExpose subtracts it to get the load time, and
     * onAdLoadedSuccess receives it as is.
     */
    private var startTime = 0L

    /**
     * Countdown length in ms, set by init and passed to startTimer; removeTimer sets it to 0, so
     * any startTimer call after a dismissal gets 0.
     */
    internal var currentTime = 0L

    private var hasStart = false

    /**
     * Tracks the video's mute state for the sound toggle; true means the muted icon is shown and
     * silentSwitchOn has not been called yet.
     */
    private var silent = true

    /**开屏广告适配器*/
    private var hbSplashAdAdapter: HBSplashAdAdapter? = null

    /**开屏广告的二次封装类*/
    private var splashAd: HBSplashAdImpl? = null

    /**上一次停留时间*/
    private var lastTime = 0L

    /**外部设置的开屏事件监听*/
    private var adSplashEventListener: OnAdSplashNewEventListener? = null

    /**素材加载完成（成功或失败）*/
    private var loadCompleted = false

    /**节日开屏管理器*/
    private val hbFestivalSplashManager by lazy { HBFestivalSplashManager() }

    /**交互开屏管理器*/
    private val hbInteractionSplashManager by lazy { HBInteractionSplashManager() }

    /**
     * Drives the visible countdown: startTimer replaces its callback on each call, onPause and
     * onResume follow the lifecycle, and removeTimer releases it.
     */
    private var countingUtils = HBCountingUtils()

    /** 定时器，处理请求超时，播放视频广告开屏情况下，当前请求已经超时了，但是视频广告加载成功了，本次任不计入曝光数据中 */
    private val hasReqTimeOut = AtomicBoolean(false)

    /**
     * Read from the A/B cache on first use, which is when the request timer fires; only a
     * versionId equal to AB_EXPERIMENTAL_GROUP_ID enables the timeout-failure branch.
     */
    private val abTestResult: AbTestResult by lazy {
        AbTestManager.getInstance().getABTestCacheResult(
            context,
            AB_EXPERIMENT_ID,
            AB_CONTROL_GROUP_ID
        )
    }


    init {
        // 默认开启静音
        silent = true
    }

    /**
     * 初始化
     */
    override fun init(adCreativeBean: HBAdCreativeBean, context: Context) {
        // Video templates count down for their own duration and all other templates for
        // showTimeLimit; each falls back to 5000 ms when ext or the field is null.
        val showTimeLimit =
            if (adCreativeBean.templateId == "temp_video") {
                val videoDuration =
                    adCreativeBean.ext?.videoDuration ?: 5000
                videoDuration.toLong()
            } else {
                val showTimeLimit =
                    adCreativeBean.ext?.showTimeLimit ?: 5000
                showTimeLimit.toLong()
            }


        // A configured value of zero or less also falls back to 5000 ms; for example showTimeLimit
        // 3000 gives 3000, while showTimeLimit 0 gives 5000.
        currentTime = if (showTimeLimit <= 0) {
            /**倒计时*/
            5000L
        } else {
            showTimeLimit
        }
    }

    /***
     * 展示开屏视图
     * @param baseAdView
     * @param splashView
     * @param waitTime
     * @param splashSlot 开屏位信息，用于判断是否为热启动开屏
     * */
    override fun showSplashView(
        baseAdView: BaseAdView,
        splashView: View,
        waitTime: Number,
        splashSlot: SplashSlot
    ) {
        this.baseAdView = baseAdView
        // The adapter and its HBSplashAdImpl wrapper are rebuilt on every show; splashAd is the
        // object passed to every listener callback and every doSplashSkip call.
        val adapter = HBSplashAdAdapter(baseAdView, splashView, adSourcesBean, adCreativeBean)
        hbSplashAdAdapter = adapter
        splashAd = HBSplashAdImpl(adapter)

        val isVideo = splashView is HBAdVideoTemplate
        if (isVideo) {
            hbAdVideo = splashView as HBAdVideoTemplate
        }

        // Hot starts skip both the initial hiding of the video and the timeout-failure branch in
        // initSchedule.
        val isHotSplash = splashSlot.splashType == 2

        this.splashView = splashView
        // A cold-start video stays invisible until imageLoadListener.success makes it visible, so
        // an unprepared player is not shown; invisible keeps its layout space.
        if (isVideo && !isHotSplash) {
            this.splashView?.invisible()
        }

        startTime = System.currentTimeMillis()

        // Reset on each show so that the request timer and the load listeners judge this show's
        // load, not an earlier one.
        loadCompleted = false

        // 根据传入的 splashView 类型，获取对应的等待时长
        val schedulerWaitTime = getWaitTime(splashView, waitTime)

        // 初始化定时器
        initSchedule(schedulerWaitTime, isHotSplash)

        // 初始化节日开屏
        hbFestivalSplashManager.initFestivalSplash(baseAdView, adCreativeBean)

        // 初始化开屏点击事件
        initScreenConfigListener(baseAdView, adCreativeBean)

        // 创建开屏元素
        createSplashElement(baseAdView, isVideo)
    }

    /**
     * 请求优化配置，获取开屏等待时长
     */
    private fun getWaitTime(splashView: View, waitTime: Number): Number {
        // 根据传入的 splashView 类型，获取对应的等待时长
        return when (splashView) {
            is HBAdImageTemplate -> {
                // Remote config wait times override the caller's waitTime per template; Lottie and
                // any other view go to the else branch and keep waitTime.
                getConfig().res_wait_times?.temp_img ?: waitTime
            }

            is HBAdGifTemplate -> {
                getConfig().res_wait_times?.temp_gif ?: waitTime
            }

            is HBAdVideoTemplate -> {
                getConfig().res_wait_times?.temp_video ?: waitTime
            }

            else -> {
                waitTime
            }
        }
    }

    private fun getConfig(): HBSplashTotalConfig {
        return HBAdsConfigUtils.splashTotalConfig
    }

    /**
     * 初始化 定时器，用于处理请求超时
     */
    private fun initSchedule(time: Number, isHotSplash: Boolean) {
        // 定时器，处理请求超时
        hasReqTimeOut.set(false)
        // A wait of zero or less schedules nothing, so the countdown then starts only from
        // imageLoadListener.success, and a load that never finishes starts no countdown.
        if (time.toLong() > 0) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // 在协程中处理超时逻辑
                    GlobalScope.launch(Dispatchers.Main) {
                        // success() or fail() already handled a completed load.
                        if (loadCompleted) return@launch
                        // Experimental group: a cold-start video that is still unloaded when the
                        // wait expires fails with code 20 and a timeout expose. Any other case
                        // starts the countdown, even though loadCompleted is still false.
                        if (abTestResult.versionId == AB_EXPERIMENTAL_GROUP_ID) {
                            // 实验组，如果开屏已经加载完成，则继续启动倒计时
                            //如果是视频广告，且素材还没下载成功
                            if (splashView is HBAdVideoTemplate && isHotSplash.not() && loadCompleted.not()) {
                                // Set before the failure callbacks so that a late success or fail
                                // from the loader returns early instead of showing or reporting
                                // the ad again.
                                hasReqTimeOut.set(true)
                                // 规定时间内素材没有成功加载，上报为超时失败
                                reportExpose(true)
                                removeTimer()
                                adSplashEventListener?.onAdFailedToLoad(
                                    20,
                                    "开屏素材加载超时"
                                )
                            } else {
                                startTimer(currentTime)
                            }
                        } else {
                            // 对照组
                            startTimer(currentTime)
                        }
                    }
                }
            }, time.toLong())
        }
    }

    /**
     * 初始化开屏点击事件
     */
    private fun initScreenConfigListener(view: BaseAdView, adCreativeBean: HBAdCreativeBean) {
        // When a button image is configured, the interaction area takes the clicks, so the
        // whole-screen listener is not installed.
        if (adCreativeBean.ext != null && adCreativeBean.ext?.openScreenConfig != null &&
            !TextUtils.isEmpty(adCreativeBean.ext?.openScreenConfig?.buttonImageUrl)
        ) {
            // 配置了交互按钮图片，不设置整屏点击
        } else {
            view.setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    // Taps on a creative with neither a link nor a jumpConfig are ignored, and the
                    // countdown keeps running.
                    if (adCreativeBean.link.isNullOrBlank() && adCreativeBean.ext?.jumpConfig == null) return
                    // Timers stop before the listener hears of the click and of the dismissal with
                    // code 3, the same code the interaction-area callback uses.
                    removeTimer()
                    splashAd?.doSplashSkip(3)
                    // 通知客户代码
                    adSplashEventListener?.onAdClickedView(v, false, splashAd)
                    adSplashEventListener?.onAdDismissed(
                        3,
                        false,
                        splashAd
                    )
                }

            })
        }
    }

    /***
     * 创建开屏元素
     */
    private fun createSplashElement(view: BaseAdView, isVideo: Boolean) {
        val context = view.context
        // Inflated without a parent and attached to the ad view only at the end of this method,
        // after all controls are found and wired.
        contentView =
            View.inflate(context, R.layout.hb_ad_new_splash_element_view, null)
        tvSkip = contentView?.findViewById(R.id.tv_skip)
        onSkipView = contentView?.findViewById(R.id.on_skip_view)
        bottomShadowView = contentView?.findViewById(R.id.splash_bottom_view_shadow)
        bottomConfigView = contentView?.findViewById(R.id.splash_config_button)
        val ivVideoVoice = contentView?.findViewById<ImageView>(R.id.iv_video_voice)
        val viewVideoDivider = contentView?.findViewById<View>(R.id.view_video_divider)
        tvAdsLogo = contentView?.findViewById(R.id.tv_ads_logo)

        // The sound toggle and its divider are shown only for video templates and hidden for the
        // rest.
        showVoiceSwitch(ivVideoVoice, viewVideoDivider, isVideo)
        ivVideoVoice?.setOnClickListener {
            // silent starts as true. The first tap switches the sound on, and every tap flips the
            // icon, the player state and the flag together.
            if (silent) {
                ivVideoVoice.setImageResource(R.mipmap.hb_ad_icon_video_open)
                hbAdVideo?.silentSwitchOn()
            } else {
                ivVideoVoice.setImageResource(R.mipmap.hb_ad_icon_video_close)
                hbAdVideo?.silentSwitchOff()
            }
            silent = !silent
        }
        // 点击关闭按钮
        tvSkip?.click {
            // The skip button dismisses with code 1, tracks the skip and only then stops the
            // timers.
            splashAd?.doSplashSkip(1)
            adSplashEventListener?.onAdDismissed(1, false, splashAd)

            // ab开屏展示跳过埋点
            HBAdSplashManager.getSplashCreativeBean(baseAdView.adSourceBean)?.run {
                val event = ClickButtonEvent(
                    "market",
                    tracker?.pageId ?: "app_home_new",
                    "abMaster_screenOpening_skip"
                )
                // Remaining seconds are read here, before removeTimer below releases the
                // countdown, so the event records where the count stood at the tap.
                event.putBusinessInfo("countdown", "${getCountDown()}")
                event.putBusinessInfo("module_id", tracker?.moduleId)
                event.putBusinessInfo("elem_id", tracker?.elem_id)
                event.putBusinessInfo("create_id", tracker?.create_id)
                event.putBusinessInfo("material_id", tracker?.material_id)
                event.putBusinessInfo("ai_sentence", tracker?.ai_sentence)
                event.putBusinessInfo("task_name", tracker?.task_name)
                event.putBusinessInfo("task_id", tracker?.task_id)
                event.putBusinessInfo("child_task_name", tracker?.child_task_name)
                event.putBusinessInfo("child_task_id", tracker?.child_task_id)

                UbtTracker.getInstance().track(event)
            }
            removeTimer()
        }

        // 添加开屏元素
        view.addView(contentView)
    }

    /**
     * 展示声音开关
     */
    private fun showVoiceSwitch(
        ivVideoVoice: ImageView?,
        viewVideoDivider: View?,
        isShow: Boolean
    ) {
        if (isShow) {
            ivVideoVoice?.visible()
            viewVideoDivider?.visible()
        } else {
            ivVideoVoice?.gone()
            viewVideoDivider?.gone()
        }
    }


    private val imageLoadListener = object : ImageLoadListener {
        override fun success() {
            // Both callbacks switch to the UI thread because the loader may call them from another
            // thread; the checks then run on the same thread as the request timer's coroutine.
            AdsBaseUtil.runOnUiThread {
                // Once the request timer has declared a timeout, a later success is dropped, so
                // the failed ad is neither shown nor reported a second time.
                if (hasReqTimeOut.get()) {
                    logd("请求成功！但是外部已经超时")
                    // 已经超时了不再处理开屏内容
                    return@runOnUiThread
                }
                // Set before the countdown starts, so a request timer that fires afterwards sees a
                // finished load and does nothing.
                loadCompleted = true

                // 上报素材加载耗时
                reportExpose(false)

                // 启动倒计时
                startTimer(currentTime)

                // 显示开屏
                when (splashView) {
                    is HBAdImageTemplate -> {
                        (splashView as View).visible()
                    }

                    is HBAdGifTemplate -> {
                        (splashView as View).visible()
                    }

                    is HBAdLottieAnimationTemplate -> {
                        (splashView as View).visible()
                    }

                    is HBAdVideoTemplate -> {
                        (splashView as View).visible()
                    }

                }

                // 执行成功后的操作
                showSuccess()
            }
        }

        // Failure ends the ad: it reports the load time with timeout 0, stops the timers and
        // raises onAdFailedToLoad with code 5, unless the timeout path has already failed it.
        override fun fail(errorMsg: String) {
            // 监听器
            AdsBaseUtil.runOnUiThread {
                if (hasReqTimeOut.get()) {
                    logd("请求失败！但是外部已经超时： $errorMsg")
                    // 已经超时了不再处理开屏内容
                    return@runOnUiThread
                }
                loadCompleted = true
                // 上报素材加载耗时
                reportExpose(false)
                // 移除定时器
                removeTimer()
                // 广告加载失败
                adSplashEventListener?.onAdFailedToLoad(
                    5,
                    errorMsg
                )
            }
        }

    }

    /**
     * The loader must report through this same instance, because its callbacks carry the timeout
     * and load-completed checks.
     */
    override fun getImageLoadListener(): ImageLoadListener {
        return imageLoadListener
    }

    /**
     * Adapts player events: prepared counts as a material load success and an error as a failure,
     * so video goes through the same timeout checks as images.
     */
    private val videoListener = object : HBAdVideoTemplate.VideoListener {
        override fun onPrepared() {
            imageLoadListener.success()
        }

        // Playing to the end dismisses with code 4, even if the countdown still has time left.
        override fun onCompletion() {
            removeTimer()
            splashAd?.doSplashSkip(4)
            adSplashEventListener?.onAdDismissed(4, false, splashAd)
        }

        override fun onError(errorMsg: String) {
            imageLoadListener.fail(errorMsg)
        }

    }

    override fun getVideoListener(): HBAdVideoTemplate.VideoListener {
        return videoListener
    }

    /**
     * 通过代理回调成功事件，执行回调方法和展示添加到顶部的视图
     */
    private fun showSuccess() {
        // 通知客户
        adSplashEventListener?.onAdLoadedSuccess(startTime, false, splashAd)
        // 显示自定义View
        onSkipView?.visible()

        // The Ads label is hidden for isHelloAdSource creatives and shown for all others.
        tvAdsLogo?.run {
            if (adCreativeBean.isHelloAdSource()) {
                gone()
            } else {
                visible()
            }
        }

        // The bottom shadow appears only when the open-screen config's interactionType is 3; a
        // missing config hides it.
        if (adCreativeBean.ext?.openScreenConfig?.interactionType == 3) {
            bottomShadowView?.visible()
        } else {
            bottomShadowView?.gone()
        }

        // 显示开屏点击配置区域
        showScreenConfigArea()
    }


    /**
     * 显示开屏交互配置区域
     */
    private fun showScreenConfigArea() {
        // Without the config container nothing is set up. The interaction callback ends the ad the
        // same way as a whole-screen click: it stops the timers and dismisses with code 3.
        bottomConfigView?.let {
            hbInteractionSplashManager.initInteractionSplash(
                baseAdView,
                it,
                adCreativeBean
            ) {
                removeTimer()

                splashAd?.doSplashSkip(3)

                // 通知客户代码
                adSplashEventListener?.onAdClickedView(it, false, splashAd)
                adSplashEventListener?.onAdDismissed(3, false, splashAd)
            }
        }
    }

    /**
     * The load time is the current time minus startTime; for example a show at 1000 ms and a
     * success at 1800 ms report "800". The timeout path passes true and both loader paths pass
     * false.
     */
    internal fun reportExpose(isTimeOut: Boolean) {
        //上报素材加载耗时
        val exposeEvent = ExposeEvent(
            "platform",
            "app_home_new",
            "adMaterial_loading_time",
            "adMaterial_loading_time",
            1
        )
        exposeEvent.putBusinessInfo("impids", adSourcesBean.impid)
        exposeEvent.putBusinessInfo("material_type", adCreativeBean.templateId)
        exposeEvent.putBusinessInfo(
            "adMaterial_loading_time",
            "${System.currentTimeMillis() - startTime}"
        )
        exposeEvent.putBusinessInfo("timeout", if (isTimeOut) "1" else "0")
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * Installs a fresh callback on each call, then counts down from the given ms. Ticks update the
     * skip label, and the finish stops the timers and dismisses with code 2.
     */
    internal fun startTimer(currentTime: Long) {
        countingUtils.setOnCountingCallback(object : HBCountingUtils.ICountingCallback {
            override fun onTick(remainingTimeMillis: Long) {
                onAdTick(remainingTimeMillis)
            }

            override fun onFinished() {
                removeTimer()
                splashAd?.doSplashSkip(2)
                adSplashEventListener?.onAdDismissed(
                    2,
                    false,
                    splashAd
                )
            }
        })
        countingUtils.startCountDown(
            currentTime,
            1000L,
            1000L
        )
    }

    private fun onAdTick(millisUntilFinished: Long) {
        // Seconds are truncated: 4600 ms gives 4.6f and then 4, so the label shows 0 during the
        // last second.
        val skipToTime =
            context.resources?.getString(
                R.string.hb_ad_skip_to_time,
                (millisUntilFinished / 1000.0f).toInt()
            )
        // Ticks may arrive off the main thread; in that case the label update is posted through
        // onSkipView. When resources is null the label falls back to 跳过.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            tvSkip?.text = skipToTime ?: "跳过"
        } else {
            onSkipView?.post {
                tvSkip?.text = skipToTime ?: "跳过"
            }
        }
        logd("${Thread.currentThread().name} 开屏广告倒计时----$millisUntilFinished")
    }

    /**
     * Resume and pause act on both the countdown and the video player so the two stay in step.
     */
    override fun onResume() {
        countingUtils.resume()
        hbAdVideo?.start()
    }

    override fun onPause() {
        countingUtils.pause()
        hbAdVideo?.pause()
    }

    /**
     * removeTimer already cancels the request timer; the extra step here is releasing the video
     * player.
     */
    override fun onDestroy() {
        removeTimer()
        timer?.cancel()
        timer = null
        hbAdVideo?.release()
    }

    /**
     * Shared stop for every dismissal and failure path: it cancels the pending request timer,
     * releases the countdown and sets currentTime to 0.
     */
    fun removeTimer() {
        hasStart = false
        timer?.cancel()
        timer = null
        countingUtils.release()
        currentTime = 0
    }

    override fun setOnAdEventListener(splashAdListener: OnAdSplashNewEventListener?) {
        adSplashEventListener = splashAdListener
    }

    /**
     * 获取当前展示的广告还剩多少秒
     */
    private fun getCountDown(): Long {
        // Integer division truncates the value, so 3999 ms reports 3 seconds.
        val nowValueMillis = countingUtils.currentValue
        return nowValueMillis / 1000
    }

    /**
     * Experiment and group IDs used for the A/B cache lookup; only a result matching
     * AB_EXPERIMENTAL_GROUP_ID changes how an expired wait is handled.
     */
    companion object {
        /** AB 平台开屏广告开关实验组 */
        private const val AB_EXPERIMENT_ID: String = "202409181606027066"
        private const val AB_CONTROL_GROUP_ID: String = "202409181606032047"
        private const val AB_EXPERIMENTAL_GROUP_ID: String = "202409181606032545"
    }
}
