/*
 * Loads one splash ad and shows it full-screen inside this view. The flow runs from loadAdsData,
 * which picks a data provider by splash type, opens a report session and requests ads. On success,
 * showSelectedAds creates a splash manager, builds a template view, adds it and hands display
 * timing to the manager. Every failure path records the error on the session and goes through
 * onExceptionListener, which also triggers a skip. The manager is kept in a field and receives the
 * resume, pause and destroy calls.
 */
package com.cytavel.ads.widget.splash.hotsplash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBSplashTotalConfig
import com.cytavel.ads.ext.logd
import com.cytavel.ads.reporter.HBSplashAdSession
import com.cytavel.ads.reporter.HBSplashAdSessionManager
import com.cytavel.ads.reporter.HBSplashTaskSession
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.template.splash.HBSplashAdTemplate
import com.cytavel.ads.widget.splash.IHBImageTemplateConfig
import com.cytavel.ads.widget.splash.hotsplash.provider.HBAppTaskSplashDataProvider
import com.cytavel.ads.widget.splash.hotsplash.provider.HBHotSplashDataProvider
import com.cytavel.ads.widget.splash.hotsplash.provider.IHBSplashAdDataProvider
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd
import com.cytavel.ads.widget.splash.manager.HBBaseSplashManager
import com.cytavel.ads.widget.splash.manager.HBNormalSplashManager
import com.cytavel.ads.widget.splash.manager.HBThirdAdsSplashManager
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.configcenterclient.ConfigCenterManager

class HotSplashAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {
    /**
     * Created on the first showSelectedAds and never replaced. A later ad keeps the first manager
     * type, even if its template would pick the other type.
     */
    private var hbSplashManager: HBBaseSplashManager? = null
    private var dataProvider: IHBSplashAdDataProvider? = null
    /**
     * Starts at 500. The init block replaces it with the config value, and the result is passed to
     * showSplashView.
     */
    private var waitTime: Number = 500

    /**
     * The two registered ids are the same strings that showSelectedAds and initSplashManager
     * compare against. A renamed id must change in all three places.
     */
    private val splashTemplateManager: HBAdTemplateManager by lazy {
        HBAdTemplateManager().also {
            it.registerTemplate("temp_video", HBAdVideoTemplate::class.java) //视频
            it.registerTemplate("_temp_third_splash_ad_", HBSplashAdTemplate::class.java)
        }
    }

    /**
     * getNumber returns a Number, so toInt drops any fraction. For example, 1.8 becomes 1.
     */
    init {
        // 配置中心未返回时沿用默认等待时长
        waitTime = ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getNumber("screenopenning_seconds", 500)?.toInt() ?: 500
    }


    fun loadAdsData(splashSlot: SplashSlot) {
        logd("HotSplashAdView >> splashType=${splashSlot.splashType}")
        // Only TYPE_SPLASH_HOT selects the hot provider. Any other value, including
        // TYPE_SPLASH_REAL_TIME, gets the app-task provider.
        val changeProvider = if (splashSlot.splashType == SplashSlot.TYPE_SPLASH_HOT) {
            HBHotSplashDataProvider.createOrGetProvider()
        } else {
            HBAppTaskSplashDataProvider.createOrGetProvider()
        }
        dataProvider = changeProvider
        // If there is no provider, the session is keyed by an empty id.
        val sessionID = changeProvider?.getSessionID() ?: ""
        // The session opens before the null check, so a missing provider is still reported as a
        // load failure on it.
        val startWaitSession =
            HBSplashAdSessionManager.startSession(
                splashSlot.adUnitId,
                0,
                sessionID,
                splashSlot.fromPageId
            )
        // Error code 7 means no provider matches the splash type. The caller hears of it through
        // onExceptionListener, which also fires onSkip.
        if (changeProvider == null) {
            startWaitSession.doLoadSplashFailed(
                7,
                "splashType: ${splashSlot.splashType} 没有找到对应的加载器"
            )

            onExceptionListener(
                7,
                "splashType: ${splashSlot.splashType} 没有找到对应的加载器"
            )
            return
        }
        // This wait interval is closed by doEndWaitLiveSplashLoad in both onSuccess and onFailed.
        startWaitSession.doStartWaitLiveSplashLoad()
        // The callback is set before loadAds is called, so a result delivered during loadAds still
        // reaches it.
        changeProvider.setProviderCallback(object : IHBSplashAdDataProvider.IProviderCallback {
            override fun onHandleInvalidAds(
                adSourcesBean: HBAdSourcesBean,
                invalidAds: List<HBAdCreativeBean>?
            ) {
                HBSplashTaskSession.recodeInvalidDataListByStatus(
                    startWaitSession.sessionId,
                    invalidAds
                )
            }

            override fun onSuccess(adSourcesBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean) {
                startWaitSession.doEndWaitLiveSplashLoad()
                startWaitSession.doLoadSplashSuccessWithCreative(creativeBean)
                // The sources bean is narrowed to the single chosen creative before it is stored
                // on the view. initView reads it back through adSourceBean.
                adSourcesBean.creative = arrayListOf(creativeBean)
                this@HotSplashAdView.setAdSourcesBean(adSourcesBean)
                showSelectedAds(adSourcesBean, creativeBean, startWaitSession, splashSlot)
            }

            override fun onFailed(code: Int, msg: String) {
                startWaitSession.doEndWaitLiveSplashLoad()
                startWaitSession.doLoadSplashFailed(code, msg)
                HBSplashTaskSession.onLoadFailed(sessionID, code, msg)

                this@HotSplashAdView.onExceptionListener(code, msg)
            }
        })


        // The provider gets the slot's unit id, type, request timeout and page id, plus the
        // session id used for reporting.
        val params = IHBSplashAdDataProvider.Params(splashSlot.adUnitId)
        params.splashType = splashSlot.splashType
        params.timeout = splashSlot.requestTimeout
        params.sessionID = sessionID
        params.fromPageID = splashSlot.fromPageId
        changeProvider.loadAds(params)
    }

    private fun showSelectedAds(
        adSourcesBean: HBAdSourcesBean,
        adCreativeBean: HBAdCreativeBean,
        startWaitSession: HBSplashAdSession, splashSlot: SplashSlot
    ) {
        // Video creatives get a specialVideo flag in their segment map. Nothing happens if
        // modeSegment or segment is null.
        if ("temp_video" == adCreativeBean.templateId) {
            adCreativeBean.modeSegment?.segment?.put("specialVideo", true)
        }
        // The manager must exist before initView, because initView takes the image-load and video
        // listeners from it. Without a manager, the template gets null listeners.
        initSplashManager(adSourcesBean, adCreativeBean, splashSlot)
        hbSplashManager?.init(adCreativeBean, context)
        val mTemplate: ITemplate? = initView(this, adCreativeBean, context)
        // The event listener is attached before the view is added or shown, so no early render
        // result is missed.
        initSplashEventListener(adCreativeBean, mTemplate, startWaitSession)
        if (mTemplate is IHBImageTemplateConfig) {
            (mTemplate as IHBImageTemplateConfig).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            (mTemplate as IHBImageTemplateConfig).setUsePlaceHolder(false)
        }
        val currentView = mTemplate?.view
        // A null template or a template without a view counts as a template mismatch: error code
        // 3, and the creative is logged as invalid.
        if (currentView == null) {
            HBSplashTaskSession.appendOtherInvalid(
                startWaitSession.sessionId,
                adCreativeBean,
                "模版不匹配!"
            )
            HBSplashTaskSession.onRenderFailed(startWaitSession.sessionId, "模版不匹配!")
            startWaitSession.doCheckDataValidFailed(3, "模版不匹配!")
            onExceptionListener(3, "模版不匹配!")
            return
        }
        // Any existing child means an ad was already added, so a second load fails with code 9.
        // This keeps the view to a single ad.
        if (childCount != 0) {
            startWaitSession.doCheckDataValidFailed(9, "重复加载!")
            onExceptionListener(9, "重复加载!")
            return
        }
        // The template view fills this view in both directions.
        val lp = generateDefaultLayoutParams()
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        currentView.layoutParams = lp
        // The page listener sees the view before it is attached.
        splashPageListener?.onSplashLoaded(currentView, adCreativeBean)
        addView(currentView)
        startWaitSession.doStartRenderSplash()
        // Display timing is handed to the manager together with the configured waitTime.
        hbSplashManager?.showSplashView(this, currentView, waitTime, splashSlot)
        // Data is bound only after the view is attached and the manager has started showing it.
        mTemplate?.stopCheckValid()
        mTemplate?.bindingData(adCreativeBean.modeSegment)
    }

    /**
     * 初始化开屏控制器
     */
    private fun initSplashManager(
        adSourcesBean: HBAdSourcesBean,
        adCreativeBean: HBAdCreativeBean, splashSlot: SplashSlot
    ) {
        // Templates registered as "_temp_third_splash_ad_" get the third-party manager with the
        // slot's thirdAdsTimeout. All other templates get the normal manager.
        if (hbSplashManager == null) {
            hbSplashManager =
                if (adCreativeBean.templateId == "_temp_third_splash_ad_") {
                    HBThirdAdsSplashManager(
                        context,
                        adCreativeBean,
                        adSourcesBean,
                        splashSlot.thirdAdsTimeout
                    )
                } else {
                    HBNormalSplashManager(context, adCreativeBean, adSourcesBean)
                }
        }
    }

    /**
     * 初始化模版
     */
    private fun initView(
        baseAdView: BaseAdView,
        adCreativeBean: HBAdCreativeBean, context: Context
    ): ITemplate? {
        // The creator builds the template from the registered template types and the stored
        // sources bean, with index 0.
        val templateCreator =
            TemplateHolderCreator(splashTemplateManager)
        templateCreator.setAdSourceBean(baseAdView.adSourceBean)
        return templateCreator.createTemplateWithListener(
            context,
            0,
            adCreativeBean, hbSplashManager?.getImageLoadListener(), hbSplashManager?.getVideoListener()
        )
    }

    /**
     * 设置开屏广告事件监听器
     */
    private fun initSplashEventListener(
        baseBean: HBAdCreativeBean, mTemplate: ITemplate?,
        startWaitSession: HBSplashAdSession
    ) {
        // Manager events are turned into session reports and into the base view's exposure, click
        // and exception calls.
        hbSplashManager?.setOnAdEventListener(object : OnAdSplashNewEventListener {
            override fun onAdLoadedSuccess(
                startTime: Long,
                isThirdAds: Boolean,
                splashAd: IHBSplashAd?
            ) {
                HBSplashTaskSession.onRenderSuccess(startWaitSession.sessionId)
                startWaitSession.doRenderSplashSuccess()
                // Tip and display time are saved under the creative id.
                HBAdSplashManager.saveTip(baseBean.id)
                HBAdSplashManager.saveDisplayTime(baseBean.id)
                // Exposure is always reported. The valid exposure with the creative is reported
                // only for non-third-party ads.
                onAdExposed(true)
                if (!isThirdAds) {
                    onAdExposedWithValid(baseBean, null)
                }
                splashAd?.let {
                    splashPageListener?.onSplashRenderSuccess(baseBean, it)
                }
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String) {
                HBSplashTaskSession.appendOtherInvalid(
                    startWaitSession.sessionId,
                    baseBean,
                    message
                )
                HBSplashTaskSession.onRenderFailed(startWaitSession.sessionId, message)
                startWaitSession.doRenderSplashFailed(errorCode, message)
                onExceptionListener(errorCode, message)
            }

            override fun onAdDismissed(skipType: Int, isThirdAds: Boolean, splashAd: IHBSplashAd?) {
                // A skipType of 3 counts as a click, and the skip follows 500 ms later. Every
                // other skipType skips at once.
                if (skipType == 3) {
                    onSplashClicked(this@HotSplashAdView)
                } else {
                    doSkip()
                }
            }

            override fun onAdClickedView(
                view: View,
                isThirdAds: Boolean,
                splashAd: IHBSplashAd?
            ) {
                // Clicks on third-party ads are not passed to onAdClicked.
                if (!isThirdAds) {
                    onAdClicked(view)
                }
            }


        })
    }

    /**
     * <h3>UI交互相关</h3>
     */
    private var splashPageListener: OnSplashPageListener? = null

    /**
     * <h3>UI交互相关</h3>
     */
    private fun doSkip() {
        splashPageListener?.onSkip()
    }

    /**
     * <h3>UI交互相关</h3>
     */
    private fun onSplashClicked(view: View) {
        // The delay is posted on the given view's handler.
        view.postDelayed({ doSkip() }, 500)
        logd("开屏广告被点击！！")
    }

    /**
     * doSkip runs before the base handling, so every error reaches the page listener as onSkip
     * first.
     */
    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        doSkip()
        super.onExceptionListener(errorCode, message, extra)
    }

    /**
     * Each lifecycle call goes to the manager first and then to the base view. Before the first ad
     * is shown, the manager is null and the call is skipped.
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

    override fun setAdUnitIdTag(adUnitId: String?) {
        // The ad unit id is stored as this view's tag.
        tag = adUnitId
    }

    fun setOnSplashListener(l: OnSplashPageListener?) {
        splashPageListener = l
    }

    /**
     * Tactics-based loading does nothing here. Ads load only through loadAdsData.
     */
    override fun loadAdFormTactics(tactics: Tactics, activity: Any?) {

    }

    override fun loadAdFormTactics(tactics: Tactics, activity: Any?, adSourcesBean: HBAdSourcesBean?) {
    }

    companion object {
        /**
         * The same rule as provider selection applies: hot type uses the hot provider's config,
         * and every other type uses the app-task config.
         */
        internal fun getConfigByType(splashType: Int): HBSplashTotalConfig {
            return if (splashType == SplashSlot.TYPE_SPLASH_HOT) {
                HBHotSplashDataProvider.getConfig()
            } else {
                HBAppTaskSplashDataProvider.config
            }
        }
    }
}
