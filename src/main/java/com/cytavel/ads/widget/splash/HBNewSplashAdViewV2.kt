/*
 * Shows a splash ad inside this view. loadAdFormTactics starts a report session and asks the view
 * model to load ad sources, and it prefers a bean cached by hasAdvert when that bean's impid
 * matches the unit id. The observed result goes to createSplashView. That method picks a
 * third-party or normal splash manager, builds a template, wires event callbacks, adds the
 * template's view and hands it to the manager to show. Every error runs through
 * onExceptionListener, which notifies the page listener to skip before the base handling, and
 * lifecycle calls are forwarded to the manager.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.work.Data
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBSplashTotalConfig
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.model.LoadParam
import com.cytavel.ads.reporter.HBSplashAdSessionManager
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.template.splash.HBSplashAdTemplate
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.hotsplash.SplashSlot
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd
import com.cytavel.ads.widget.splash.manager.HBBaseSplashManager
import com.cytavel.ads.widget.splash.manager.HBNormalSplashManager
import com.cytavel.ads.widget.splash.manager.HBThirdAdsSplashManager
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.getObject
import java.io.File
import java.util.HashMap
import java.util.UUID

class HBNewSplashAdViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseAdView(context, attrs, defStyleAttr) {

    /**
     * The two template ids registered here are the same strings compared in createSplashView and
     * initSplashManager, so a renamed id must change in all three places.
     */
    private val splashTemplateManager: HBAdTemplateManager by lazy {
        HBAdTemplateManager().apply {
            this.registerTemplate("temp_video", HBAdVideoTemplate::class.java)
            this.registerTemplate("_temp_third_splash_ad_", HBSplashAdTemplate::class.java)
        }
    }

    /**
     * Created on the first createSplashView call and reused afterwards, even if a later creative
     * has a different template id.
     */
    private var hbSplashManager: HBBaseSplashManager? = null

    private var creativeId: String? = null

    /**
     * Defaults to 500 and is replaced from the config key screenopenning_seconds in init. It is
     * passed to showSplashView.
     */
    private var waitTime: Number? = 500

    /**
     * When the config turns this off, createSplashView reports error 8 and shows nothing.
     */
    private var switchSplashView = true //广告开关

    /**
     * tag holds the unit id set by setAdUnitIdTag, so a bean whose impid differs is reported as
     * error 8 instead of being shown. A null bean only passes this check when tag is also null,
     * and createSplashView then rejects it.
     */
    private val observer: Observer<HBAdSourcesBean> = Observer {
        if (tag != it?.impid) {
            onExceptionListener(8, "本地缓存缓存文件不存在!")
            return@Observer
        }
        createSplashView(it)
    }

    private val viewModel: HBNewSplashAdViewModel =
        ViewModelFactory.createViewModelV2(this, HBNewSplashAdViewModel::class.java)

    private var splashTotalConfig: HBSplashTotalConfig? = null
    init {
        // A config parse failure leaves splashTotalConfig null, so the third-party timeout falls
        // back to 1000.
        val config = ConfigCenterManager.getInstance().getModuleConfig("Platform")
        waitTime = config.getNumber("screenopenning_seconds", 500) ?: 500
        switchSplashView = config.getBoolean("splash_switch_new_config", switchSplashView) ?: true
        try {
            splashTotalConfig = config.getObject("ads_splash_whole_config", HBSplashTotalConfig::class.java)
        } catch (ec: Exception) {
            // 配置解析失败时不使用整体配置
        }
        // The observer is registered at construction, so any bean the view model posts later goes
        // straight to createSplashView.
        viewModel.getAdsSourcesBean().observe(lifecycleOwner, observer)
    }

    /**
     * 根据参数拼接创建
     * */
    private fun createSplashView(adSourcesBean: HBAdSourcesBean?) {

        if (!switchSplashView) {
            onExceptionListener(8, "开屏开关已关闭!")
            return
        }

        if (adSourcesBean == null) {
            onExceptionListener(8, "本地缓存缓存文件不存在!")
            return
        }

        // 拿到session实例
        val session = HBSplashAdSessionManager.findSessionWithId(adSourcesBean._businessExtra?.loadSessionId)

        // This must run before initView, because initView reads adSourceBean back from this view.
        setAdSourcesBean(adSourcesBean)
        val creative = adSourcesBean.creative
        if (creative.isNullOrEmpty()) {
            session?.doLoadSplashFailed(6, "请求成功但是没有数据返回!")
            onExceptionListener(6, "请求成功但是没有数据返回!")
            return
        }
        // Only the first creative is used; pretreatmentData and hasAdvert both go through
        // selectCreative, and pretreatmentData narrows the list to one entry.
        val adCreativeBean = creative[0]
        creativeId = adCreativeBean.id
        // Video creatives are flagged in their segment before bindingData receives that segment.
        if ("temp_video" == adCreativeBean.templateId) {
            adCreativeBean.modeSegment?.segment?.put("specialVideo", true)
        }
        // 判断是否是三方

        initSplashManager(adSourcesBean, adCreativeBean)

        // initSplashManager must run first, because the manager supplies the image and video
        // listeners that initView passes to the template.
        hbSplashManager?.init(adCreativeBean, context)
        //初始化模版
        val template = initView(this, adCreativeBean, context)
        // 注册一系列事件监听
        initSplashEventListener(adSourcesBean, template, adCreativeBean)

        template?.stopCheckValid()
        template?.bindingData(adCreativeBean.modeSegment)
        // With no template view, the failure goes to the session, to the exception path and to the
        // manager's image-load listener as code 3.
        val view = template?.view ?: run {
            session?.doCheckDataValidFailed(3, "模版不匹配!")
            onExceptionListener(3, "模版不匹配!")
            hbSplashManager?.getImageLoadListener()?.fail("模版不匹配!")
            return
        }
        // The template is already built and listeners are wired before this check. A second
        // delivery after a view was added only reports error 9 and keeps the first view.
        if (childCount != 0) {
            onExceptionListener(9, "重复加载!")
            return
        }
        addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        splashPageListener?.onSplashLoaded(view, adCreativeBean)
        session?.doStartRenderSplash()
        // 走到模版展示的地方
        val adsParams = SplashSlot.Builder()
                .setSplashType(0)
                .build(adUnitId ?: "")

        hbSplashManager?.showSplashView(this, view, waitTime ?: 500, adsParams)
    }

    private fun initSplashManager(adSourcesBean: HBAdSourcesBean, adCreativeBean: HBAdCreativeBean) {
        // 初始化splashManager
        if (hbSplashManager == null) {
            // Example: templateId "_temp_third_splash_ad_" with no total config gives a
            // third-party manager with timeout 1000. Any other id gives the normal manager.
            hbSplashManager = if ("_temp_third_splash_ad_" == adCreativeBean.templateId) {
                HBThirdAdsSplashManager(context, adCreativeBean, adSourcesBean, splashTotalConfig?.getThirdTimeout()
                        ?: 1000)
            } else {
                HBNormalSplashManager(context, adCreativeBean, adSourcesBean)
            }
        }
    }

    private fun initView(baseAdView: BaseAdView, adCreativeBean: HBAdCreativeBean, context: Context): ITemplate? {
        // The holder is given this view's ad source bean along with the manager's listeners; both
        // may be null if no manager exists.
        return TemplateHolderCreator(splashTemplateManager)
            .apply { setAdSourceBean(baseAdView.adSourceBean) }
            .createTemplateWithListener(context, 0, adCreativeBean,
                hbSplashManager?.getImageLoadListener(), hbSplashManager?.getVideoListener())
    }

    private fun initSplashEventListener(adSourcesBean: HBAdSourcesBean, template: ITemplate?, adCreativeBean: HBAdCreativeBean) {
        // 拿到session实例
        val session = HBSplashAdSessionManager.findSessionWithId(adSourcesBean._businessExtra?.loadSessionId)

        hbSplashManager?.setOnAdEventListener(object : OnAdSplashNewEventListener {
            // On success the session is marked rendered, and the tip and display time are saved
            // for creativeId. Validated exposure is reported only for non-third-party ads.
            override fun onAdLoadedSuccess(startTime: Long, isThirdAds: Boolean, splashAd: IHBSplashAd?) {
                // 渲染成功回调
                session?.doRenderSplashSuccess()
                //修改展示时间和展示次数
                HBAdSplashManager.saveTip(creativeId)
                HBAdSplashManager.saveDisplayTime(creativeId)
                onAdExposed(true)
                if (!isThirdAds) {
                    onAdExposedWithValid(adCreativeBean, null)
                }
                splashAd?.apply {
                    splashPageListener?.onSplashRenderSuccess(adCreativeBean, this)
                }
            }

            // Render failures are recorded on the session and then go through onExceptionListener,
            // which also triggers a skip.
            override fun onAdFailedToLoad(errorCode: Int, message: String) {
                // 渲染失败回调
                session?.doRenderSplashFailed(errorCode, message)
                onExceptionListener(errorCode, message)
            }


            override fun onAdDismissed(skipType: Int, isThirdAds: Boolean, splashAd: IHBSplashAd?) {
                // A skipType of 3 is handled as a click, with the skip delayed; every other value
                // skips at once.
                if (3 == skipType) {
                    onSplashClicked(this@HBNewSplashAdViewV2)
                } else {
                    doSkip()
                }
            }

            // Clicks are forwarded to onAdClicked only for non-third-party ads.
            override fun onAdClickedView(view: View, isThirdAds: Boolean, splashAd: IHBSplashAd?) {
                if (!isThirdAds) {
                    onAdClicked(view)
                }
            }
        })
    }

    /**
     * 通知跳过开屏
     * */
    private fun doSkip() {
        splashPageListener?.onSkip()
    }

    /**
     * 点击事件
     * */
    private fun onSplashClicked(view: View) {
        // The skip is posted 500 ms after the click rather than sent right away.
        view.postDelayed({
            doSkip()
        }, 500)
        "开屏广告被点击！！".logd()
    }

    /**
     * Every error, whether from loading, rendering or checks, notifies the page listener to skip
     * before the base handling runs.
     */
    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        "errorCode:$errorCode---message:$message".logd()
        doSkip()
        super.onExceptionListener(errorCode, message, extra)
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        // The observer compares this tag against each bean's impid.
        tag = adUnitId
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {

    }

    // 广告加载主逻辑:加载数据 ===>>初始化数据
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        //取出已有缓存
        var adSourceCache = cachedAdSource
        // The shared cache is cleared on every load, so a cached bean is used at most once.
        // Example: after hasAdvert("A") caches a bean with impid "A", a load for "A" uses
        // ReadPartner with that bean; a load for "B" drops it and uses the tactics it was given.
        cachedAdSource = null
        //优先使用已缓存的数据
        //匹配规则：广告位， 广告信息
        val adUnitId = adUnitId.orEmpty()
        val currentTactics = if (adUnitId.isNotBlank() && adSourceCache != null && adUnitId == adSourceCache.impid) {
            Tactics.ReadPartner
        } else {
            adSourceCache = null
            tactics
        }

        // 初始化splash session
        val session = HBSplashAdSessionManager.startSession(adUnitId, 1, UUID.randomUUID().toString())
        HBSplashAdSessionManager.recordSessionWithId(session)
        // Load errors are recorded as load failures on the session and then routed through this
        // view's onExceptionListener.
        viewModel.loadAdCore(this.adUnitId, any, currentTactics, object : AdExceptionListener {
            override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
                session.doLoadSplashFailed(errorCode, message)
                this@HBNewSplashAdViewV2.onExceptionListener(errorCode, message, extra)
            }
        }, adSourceCache, LoadParam.Builder().apply {
            setLoadUniqueID(session.sessionId)
        }.build(this.hashCode().toString()))
    }

    /**
     * 开屏监听
     * */
    private var splashPageListener: OnSplashPageListener? = null

    /**
     * Receives loaded, render-success and skip notifications; skip is also sent on every error.
     */
    fun setOnSplashListener(splashPageListener: OnSplashPageListener?) {
        this.splashPageListener = splashPageListener
    }

    /**
     * The manager is notified before the base class in onResume, onPause and onDestroy.
     */
    override fun onResume() {
        hbSplashManager?.onResume()
        super.onResume()
    }

    override fun onPause() {
        hbSplashManager?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        hbSplashManager?.onDestroy()
        super.onDestroy()
    }

    class HBNewSplashAdViewModel : HBAdViewModel() {

        /**
         * Fails with code 5 when Setting.PATH is null, or when listFiles returns null (the path is
         * not a readable directory). An empty directory passes.
         */
        override suspend fun pretreatmentData(adSourcesBean: HBAdSourcesBean, success: (HBAdSourcesBean) -> Unit, error: ((Int, String) -> Unit)?) {
            val path = Setting.PATH
            if (path == null) {
                error?.invoke(5, "本地文件路径为空")
                return
            }
            val file = File(path)
            val fs = file.listFiles()
            if (fs == null) {
                error?.invoke(5, "本地文件为空")
                return
            }
            // 这里只需要每次选一个素材，这样就ok
            HBAdSplashManager.selectCreative(adSourcesBean, {
                // On success the creative list is replaced by the single selected creative before
                // the bean is handed on.
                adSourcesBean.creative = arrayListOf(it)
                success.invoke(adSourcesBean)
            }) { eno, etx ->
                error?.invoke(eno, etx)
            }

        }
    }

    companion object {
        //解决不改动sdk界面，直接进行无感知缓存的。
        internal var cachedAdSource: HBAdSourcesBean? = null
        /**
         * 预先检测。外围进行检测。
         * */
        fun hasAdvert(adUnitId: String): Boolean {
            // Returns false when no cached bean exists or it has no creatives. Otherwise it
            // returns selectCreative's result, and cachedAdSource is set only inside its success
            // callback.
            val adSourcesBean = HBAdSplashManager.hasCacheFromAdUnitIdV2(adUnitId)

            var action = false
            adSourcesBean?.let {
                if (!adSourcesBean.creative.isNullOrEmpty()) {
                    action = HBAdSplashManager.selectCreative(adSourcesBean, {
                        cachedAdSource = adSourcesBean
                    }, { _, error ->
                        error.logd()
                    })
                }
            }
            return action
        }

        /**
         * Puts the unit id into WorkManager input data and starts HBSplashLoadDataWorker through
         * HBDownloadManager to preload splash data.
         */
        fun startWorker(adUnitId: String) {
            val inputData = Data.Builder()
                    .putString("adUnitId", adUnitId)
                    .build()

            //开屏预加载
            HBDownloadManager.startWorker(inputData, HBSplashLoadDataWorker::class.java)
        }
    }
}
