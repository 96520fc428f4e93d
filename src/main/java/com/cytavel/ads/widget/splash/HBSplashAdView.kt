/*
 * A splash ad view that asks its view model to load an ad source, builds a template view for the
 * first creative when the observed source arrives, adds that view to itself and counts down to
 * onAdDismissed. Control runs from loadAdFormTactics to viewModel.loadAd, through
 * pretreatmentData, then to the LiveData observer in init and the template holder. From there the
 * image or video callbacks start the countdown and report exposure. The remaining milliseconds are
 * kept in currentTime: onPause refreshes it, removeTimer clears it, and onResume reads it. A
 * java.util.Timer schedules a fallback start, and startTimer ignores a second start while
 * CountDownTimerUtil is running.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.setMargins
import androidx.work.Data
import com.hello.rover.R
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.visible
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.utils.CountDownTimerUtil
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBFestivalSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @description 开屏广告，同时展示开屏广告和节日开屏广告
 */
@Deprecated(message = "已不再使用", replaceWith = ReplaceWith("HBNewSplashAdViewV2"))
class HBSplashAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    /**
     * Id of the first creative, set by the observer and passed to HBAdSplashManager.saveTip once
     * the ad shows.
     */
    private var creativeId: String? = null

    private var adSplashEventListener: OnAdSplashEventListener? = null


    //毫秒单位
    private var currentTime: Long = 0L
    /**
     * Set when startTimer actually begins a countdown and cleared by removeTimer; onResume
     * restarts only while it is true.
     */
    private var hasStart = false
    /**
     * Wall-clock time in milliseconds when the template view was built; buryDisplayTime reports
     * the time elapsed since then.
     */
    private var startTime: Long = 0
    /**
     * Fallback timer created in the observer when the configured delay is above 0.
     */
    private var timer: Timer? = null
    /**
     * Last remaining milliseconds from onNext; getCountDown converts it to whole seconds.
     */
    private var lastTime: Long = 0
    /**
     * Set only when the built view is a video template, so lifecycle start, pause and release
     * reach the video alone.
     */
    private var hbAdVideo: HBAdVideoTemplate? = null

    /**
     * 加载成功后开启计时器，视频模板在准备完成时调用
     */
    private val imageLoadListener = object : ImageLoadListener {
        // Because startTimer returns while a countdown runs, a fallback Timer that fired first
        // does not cause a second countdown here.
        override fun success() {
            GlobalScope.launch(Dispatchers.Main) { startTimer(currentTime) }
            (splashView as? HBAdImageTemplate)?.apply {
                visible()
            } ?: (splashView as? HBAdGifTemplate)?.apply {
                visible()
            }
            (splashView as? HBAdLottieAnimationTemplate)?.apply {
                visible()
            }
            showSuccess()
        }

        // Clears every timer before reporting code 5 so that no countdown outlives a failed load.
        override fun fail(errorMsg: String) {
            removeTimer()
            onExceptionListener(5, errorMsg)
        }
    }

    /**
     * Reports display time, stores the tip, marks exposure, reports valid exposure with a
     * tracker-filled creative, then notifies onAdLoaded.
     */
    private fun showSuccess() {
        buryDisplayTime()
        HBAdSplashManager.saveTip(creativeId)
        onAdExposed(true)
        getCreativeBean()?.also { onAdExposedWithValid(it, null) }
        adSplashEventListener?.onAdLoaded()
    }

    /**
     * Routes a prepared video into the same success path used by images.
     */
    private val videoListener = object : HBAdVideoTemplate.VideoListener {
        override fun onPrepared() {
            buryDisplayTime()
            imageLoadListener.success()
        }

        // End of the video dismisses the splash directly, whatever countdown remains.
        override fun onCompletion() {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
        }

        override fun onError(errorMsg: String) {
            imageLoadListener.fail(errorMsg)
        }
    }


    private var splashView: ITemplate? = null

    /**
     * 节日广告功能
     */
    private val hbFestivalSplashManager: HBFestivalSplashManager by lazy { HBFestivalSplashManager() }

    /**
     * Built on first use; it maps the "temp_video" id to HBAdVideoTemplate.
     */
    private val splashTemplateManager by lazy {
        HBAdTemplateManager().also {
            it.registerTemplate("temp_video", HBAdVideoTemplate::class.java)
        }
    }
    /**
     * Lazy, so it reads adSourcesBean at first access, which happens only after setAdSourcesBean
     * in the observer.
     */
    private val splashViewHolderCreator: TemplateHolderCreator by lazy {
        TemplateHolderCreator(splashTemplateManager).setAdSourceBean(adSourcesBean)
    }

    private val viewModel:HBSplashAdViewModel = ViewModelFactory.createViewModelV2(this,HBSplashAdViewModel::class.java)


    /**
     * HBAdSplashManager.selectCreative chooses one creative, and the source's creative list is
     * replaced by just that one. Third-party creatives pass straight through, while others need
     * Setting.PATH to be set and listable; either missing case reports code 5.
     */
    class HBSplashAdViewModel:HBAdViewModel(){
        override suspend fun pretreatmentData(
            adSourcesBean: HBAdSourcesBean,
            success: (HBAdSourcesBean) -> Unit,
            error: ((Int, String) -> Unit)?
        ) {
            HBAdSplashManager.selectCreative(adSourcesBean, {
                //三方广告不检查本地文件
                if (it.withThirdPartner()) {
                    adSourcesBean.creative = arrayListOf(it)
                    success(adSourcesBean)
                    return@selectCreative
                }
                // listFiles is null for a non-directory or an I/O error, but an empty directory
                // gives an empty array and still succeeds.
                Setting.PATH?.let { path ->
                    File(path).listFiles()?.also { _ ->
                        adSourcesBean.creative = arrayListOf(it)
                        success(adSourcesBean)
                    } ?: kotlin.run {
                        error?.invoke(5, "本地文件为空")
                    }
                } ?: kotlin.run {
                    error?.invoke(5, "本地文件路径为空")
                }
            }, { code, msg ->
                error?.invoke(code,msg)
            })
        }
    }

    init {
        // A config value of 0 or below means no fallback timer is scheduled. The
        // DEFAULT_SPLASH_DURATION of 500 ms applies when the config has no value.
        val timeLimit =
            ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .getNumber("screenopenning_seconds", DEFAULT_SPLASH_DURATION)?.toInt() ?: DEFAULT_SPLASH_DURATION
        // A null source reports code 8, and an empty creative list reports code 6.
        viewModel.getAdsSourcesBean().observe(lifecycleOwner) {
            if (it == null) {
                onExceptionListener(8, "本地缓存缓存文件不存在!")
                return@observe
            }
            setAdSourcesBean(it)
            val creativeBean = it.creative
            if (creativeBean.isNullOrEmpty()) {
                onExceptionListener(6, "本地缓存广告未到展示时间!")
                return@observe
            }
            // Only the first creative is ever shown.
            val bean = creativeBean[0]
            creativeId = bean.id
            //视频模板取视频时长，其余取展示时长
            val ext = bean.ext
            val templateId = bean.templateId
            // For example, a temp_video with videoDuration 8000 gives 8000 ms, while an image with
            // a null showTimeLimit gives 5000; a value of 0 or below is also replaced by 5000.
            val showDuration = ((if (templateId == "temp_video") ext?.videoDuration else ext?.showTimeLimit)
                ?: DEFAULT_TIME_LIMIT).toLong()
            currentTime = when {
                showDuration <= 0L -> DEFAULT_TIME_LIMIT.toLong()
                else -> showDuration
            }
            val holder = splashViewHolderCreator.createTemplateWithListener(
                context, 0, bean, imageLoadListener, videoListener
            )
            holder?.bindingDataStart()
            holder?.bindingData(bean.modeSegment)
            // A missing holder view reports code 3, then the fail path clears timers and reports
            // code 5.
            val view = holder?.view ?: run {
                onExceptionListener(3, "模版不匹配!")
                imageLoadListener.fail("模版不匹配!")
                return@observe
            }
            if (view is HBAdVideoTemplate) {
                hbAdVideo = view
            }
            startTime = System.currentTimeMillis()
            // With a timeLimit of 500, the task fires after 500 ms on the Timer thread and hops to
            // Main to call startTimer with currentTime.
            if (timeLimit.toLong() > 0L) {
                timer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            GlobalScope.launch(Dispatchers.Main) {
                                startTimer(currentTime)
                            }
                        }
                    }, timeLimit.toLong())
                }
            }
            // A second emission while a view is already attached reports code 9 instead of adding
            // another template.
            if (childCount != 0) {
                onExceptionListener(9, "重复加载!")
                return@observe
            }
            addView(view, FrameLayout.LayoutParams(-1, -1))
            hbFestivalSplashManager.initFestivalSplash(this, bean)
            // Every advertiser other than "hello" gets the overlay label.
            if (bean.advertiser != "hello") {
                showAdvertLogo()
            }
            // Creatives that carry openScreenConfig get no whole-view click handler from this
            // code.
            if (bean.ext?.openScreenConfig != null) {
                return@observe
            }
            this.setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    // A blank link makes taps do nothing; otherwise the countdown stops before the
                    // click is reported.
                    if (bean.link.isNullOrBlank()) return
                    removeTimer()
                    onAdClicked(v)
                }
            })
        }
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        setTag(adUnitId)
    }

    /**
     * Starts loading; the result arrives through the observer registered in init.
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        viewModel.loadAd(adUnitId,any,tactics,this)
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
    }

    /**
     * Restarts from the stored remaining time only when a countdown had started and none is
     * running now.
     */
    override fun onResume() {
        if (hasStart && currentTime > 0L && !CountDownTimerUtil.isRunning()) {
            startTimer(currentTime)
        }
        hbAdVideo?.start()
        super.onResume()
    }

    override fun onPause() {
        // Stores the value from stopCountDown in currentTime, which onResume passes back to
        // startTimer.
        currentTime = CountDownTimerUtil.stopCountDown()
        hbAdVideo?.pause()
        super.onPause()
    }


    /**
     * Stops both timers and releases the video before the base cleanup.
     */
    override fun onDestroy() {
        removeTimer()
        timer?.cancel()
        timer = null
        hbAdVideo?.release()
        super.onDestroy()
    }

    /**
     * Notifies the splash listener first, then lets the base class handle the error.
     */
    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        val status = errorCode
        val reason = message
        adSplashEventListener?.onAdFailedToLoad(status, reason)
        super.onExceptionListener(errorCode, message, extra)
    }

    /**
     * Resets all countdown state; with currentTime at 0, both startTimer and onResume do nothing
     * until a new ad sets it.
     */
    fun removeTimer() {
        hasStart = false
        timer?.cancel()
        timer = null
        CountDownTimerUtil.cancel()
        currentTime = 0L
    }

    /**
     * Registers one object for both event and click callbacks and returns this for chaining.
     */
    fun setOnAdEventListener(splashAdListener: OnAdSplashEventListener?): HBSplashAdView {

        adSplashEventListener = splashAdListener
        setOnAdClickListener(splashAdListener)
        return this
    }


    /**
     * 左上角显示广告两个字
     */
    private fun showAdvertLogo() {
        // Text size is radius_12 in pixels, and radius_16 is used as the margin on all four sides
        // in the top-start corner.
        val textView = AppCompatTextView(context)
        textView.apply {
            text = "广告"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.radius_12))
        }
        val layout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = context.resources.getDimensionPixelSize(R.dimen.radius_16)
        layout.setMargins(padding)
        layout.gravity = Gravity.TOP or Gravity.START
        addView(textView, layout)
    }


    private fun startTimer(currentTime: Long) {
        // Guards against a zero duration and against a countdown already running.
        if (currentTime <= 0L || CountDownTimerUtil.isRunning()) return
        hasStart = true
        CountDownTimerUtil.startToCountDown(
            currentTime,
            1000L,
            object : CountDownTimerUtil.OnCountDownTimerListener {
                // onAdTick receives the remaining time in milliseconds.
                override fun onNext(millisUntilFinished: Long) {
                    lastTime = millisUntilFinished
                    adSplashEventListener?.onAdTick(millisUntilFinished)
                }

                // Natural end of the countdown clears the state and dismisses the splash.
                override fun onFinish() {
                    removeTimer()
                    adSplashEventListener?.onAdDismissed()
                }
            }
        )
    }

    /**
     * Fills the trackers of the first creative from the source ext at position 0 on every call.
     */
    fun getCreativeBean(): HBAdCreativeBean? {
        val creativeBean = adSourcesBean?.creative ?: return null
        if (creativeBean.size < 1) return null
        val hbAdCreativeBean = creativeBean[0]
        hbAdCreativeBean?.fillTracker(adSourcesBean?.ext, 0)
        return hbAdCreativeBean
    }

    /**
     * 获取当前的倒计时
     */
    fun getCountDown(): Long {
        // Integer division floors the value, so 4999 ms reads as 4.
        return lastTime / 1000
    }

    /**
     * The "seconds" value is the elapsed time in milliseconds since startTime, sent as a string.
     */
    private fun buryDisplayTime() {
        val trackerBean = getCreativeBean()?.tracker
        val exposeEvent = ExposeEvent("market", trackerBean?.pageId, trackerBean?.moduleId, BURY_SEGMENT, 1)
        exposeEvent.run {
            putBusinessInfo("elem_id", trackerBean?.elem_id)
            putBusinessInfo("create_id", trackerBean?.create_id)
            putBusinessInfo("task_id", trackerBean?.task_id)
            putBusinessInfo("child_task_id", trackerBean?.child_task_id)
            putBusinessInfo("material_id", trackerBean?.material_id)
            putBusinessInfo("seconds", (System.currentTimeMillis() - startTime).toString())
        }
        UbtTracker.getInstance().track(exposeEvent)
    }

    companion object {
        private const val BURY_SEGMENT = "market_screenopenning_seconds"
        private const val DEFAULT_SPLASH_DURATION = 500
        private const val DEFAULT_TIME_LIMIT = 5000
        private const val TANGRAM_CONFIG = "screenopenning_seconds"

        /**
         * Reports whether HBAdSplashManager has cached data for this ad unit.
         */
        fun hasAdvert(adUnitId: String): Boolean {
            return HBAdSplashManager.hasCacheFromAdUnitId(adUnitId)
        }

        /**
         * Passes the ad unit id to HBSplashLoadDataWorker through WorkManager Data.
         */
        fun startWorker(adUnitId: String) {
            val dataBuilder = Data.Builder()
            dataBuilder.putString("adUnitId", adUnitId)
            HBDownloadManager.startWorker(dataBuilder.build(), HBSplashLoadDataWorker::class.java)
        }

    }

    /**
     * 用于需要判断展示时间等的客户接口
     */
    open class OnAdSplashEventListener : OnAdEventListener(), AdClickListener {
        /**
         * Every callback has an empty default, so callers override only the ones they need.
         */
        open fun onAdTick(time: Long) {}

        open fun onAdDismissed() {}


        @Deprecated("", replaceWith = ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {

        }
    }


}
