/*
 * Shows an interstitial ad in a dialog once ad data arrives for this view's tag. loadAdFormTactics
 * starts a report session and asks the view model to load. The observer then calls
 * createChildView, which picks one of three routes: a third-party partner ad loaded through
 * HBInsertAdManager, a template creative shown in HBAdvertDialog, or an insert-banner view wrapped
 * in a dialog from the manager. iDialog holds the dialog; dismissing it calls the listener's
 * onCancel and then onDestroy. Every load error goes through onExceptionListener, which also
 * destroys the view, so each instance serves one ad.
 */
package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import com.cytavel.ads.widget.HBContainerManager
import com.hello.rover.R
import com.cytavel.ads.adapters.DefaultAdsInfoAdapter
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.ext.logd
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.model.LoadParam
import com.cytavel.ads.platforms.insert.IHBPLInsertAdLoaderListener
import com.cytavel.ads.reporter.ClickInfo
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBInsertAdSessionManager
import com.cytavel.ads.template.HBDSLActivityTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.widget.CustomIndicatorConfig
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.HBInsertAdManager
import com.cytavel.ads.widget.ICustomIndicatorConfig
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog
import com.cytavel.ads.widget.insert.dialog.HBThirdInsertDialog

class HBInsertAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr), ICustomIndicatorConfig {

    /**
     * Stored by setIndicatorConfig and returned by getIndicatorConfig; it stays null until it is
     * set.
     */
    private var customIndicatorConfig: CustomIndicatorConfig? = null
    /**
     * startSession is called in loadAdFormTactics; createChildView looks the session up again
     * through the data's loadSessionId.
     */
    private val hbAdSessionManager = HBInsertAdSessionManager()
    /**
     * Provides the template registry, third-party loading, banner views and dialogs; it is
     * released in onDestroy.
     */
    private val hbInsertManager = HBInsertAdManager()

    /**
     * Checks data before it is published. An empty creative list fails with code 1. Otherwise
     * resources are preloaded, and only a true preload result passes the bean to success; a false
     * result fails with code 5.
     */
    class InsertViewModel : HBAdViewModel() {
        override suspend fun pretreatmentData(
            adSourcesBean: HBAdSourcesBean,
            success: (HBAdSourcesBean) -> Unit,
            error: ((Int, String) -> Unit)?
        ) {
            val creativeList = adSourcesBean.creative
            if (creativeList.isNullOrEmpty()) {
                // error is nullable; when it is null, the failure is dropped and success is not
                // called either.
                error?.invoke(1, "接口返回数据为空")
                return
            }

            // 预加载资源
            val preloadResult = HBInsertAdResourceLoader.preloadResource(adSourcesBean)
            if (preloadResult) {
                success(adSourcesBean)
            } else {
                error?.invoke(5, "资源预加载失败")
            }
        }
    }

    // 广告弹框
    var iDialog: Dialog? = null
    /**
     * The first supported creative on the template route; onCallNative's "adsJumpAndDismiss" uses
     * it to export a click.
     */
    private var singleHBAdCreativeBean: HBAdCreativeBean? = null

    /**
     * Every callback uses a safe call, so events are dropped until a listener is set.
     */
    private var adInsertEventListener: AdInsertEventListener? = null

    // 数据源观察者
    private val observer = Observer<HBAdSourcesBean> {
        // Ignores data that has this view's tag but carries a non-empty request session id other
        // than this view's hashCode string; a null or empty id passes.
        if (tag == it.impid && !it._requestSessionId.isNullOrEmpty() && it._requestSessionId != hashCode().toString()) {
            logd("数据被错误分发 componentId:${hashCode()} sessionId:${it._requestSessionId}")
            return@Observer
        }

        // Data reaches createChildView only while no dialog has been stored in iDialog.
        if (tag == it.impid && iDialog == null) {
            createChildView(it)
        }
    }

    private val viewModel: InsertViewModel = ViewModelFactory.createViewModelV2(
        this,
        InsertViewModel::class.java
    )

    init {
        // Observation starts at construction; onDestroy removes it.
        viewModel.getAdsSourcesBean().observe(lifecycleOwner, observer)
    }

    private fun createChildView(adSourcesBean: HBAdSourcesBean) {
        setAdSourcesBean(adSourcesBean)

        // 寻找正确session
        val session = hbAdSessionManager.findSession(adSourcesBean._businessExtra?.loadSessionId)

        // 模版管理器
        val templateManager = hbInsertManager.templateManager
        // This check runs before the third-party branch, so an empty registry fails with code 3
        // even for partner creatives.
        if (templateManager.templateMap.isEmpty()) {
            session?.doLoadInsertAdFailed(3, "模版列表为空！")
            onExceptionListener(3, "模版列表为空！")
            return
        }

        // 创意列表
        val creativeList = adSourcesBean.creative
        if (creativeList.isNullOrEmpty()) {
            session?.doLoadInsertAdFailed(1, "创意列表为空！")
            onExceptionListener(1, "创意列表为空！")
            return
        }

        // 区分三方
        val firstCreative = creativeList[0]
        val thirdPartner = firstCreative.thirdPartner
        // A partner creative takes this route only when slotType is DIALOG_AD or INSERT_AD;
        // otherwise it falls through to template matching.
        if (!thirdPartner.isNullOrBlank()
            && (adSourcesBean.ext?.slotType == HBContainerManager.DIALOG_AD || adSourcesBean.ext?.slotType == HBContainerManager.INSERT_AD)) {
            // Success is tagged "3" here, "1" on the template route and "2" on the banner route.
            session?.doLoadInsertAdSuccess("3")
            session?.doStartThirdInsertAd(firstCreative)
            hbInsertManager.loadInsertAd(this, context, adSourcesBean, firstCreative, object :
                IHBPLInsertAdLoaderListener {

                override fun onInsertAdLoaded(
                    creativeBean: HBAdCreativeBean,
                    successResult: SuccessResult<HLInsertAd>
                ) {
                    // onAdLoaded fires before the activity checks, so the listener can get it
                    // without a later onAdSuccessToLoad.
                    adInsertEventListener?.onAdLoaded()
                    val activity = AppUtils.findActivity(context)
                    // If no activity is found or it is no longer valid, nothing more is reported.
                    if (activity != null) {
                        if (!AppUtils.contextIsValid(activity)) {
                            return
                        }
                        session?.doRenderThirdInsertAdSuccess()
                        adInsertEventListener?.onAdSuccessToLoad(
                            HBThirdInsertDialog(context, activity = activity, successResult = successResult)
                        )
                    }
                }

                override fun onInsertAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
                    session?.doRenderThirdInsertAdFailed(code, msg)
                    adInsertEventListener?.onAdFailedToLoad(code, msg)
                }

                override fun onInsertAdShowed(creativeBean: HBAdCreativeBean) {
                    onAdExposed(true)
                }

                override fun onInsertAdClicked(creativeBean: HBAdCreativeBean) {
                    // Wraps the clicked creative in an adapter for the listener's onAdClicked.
                    val clickAdapter = DefaultAdsInfoAdapter(1, null, creativeBean)
                    adInsertEventListener?.onAdClicked(clickAdapter)
                }

                override fun onInsertAdClosed(creativeBean: HBAdCreativeBean) {
                    adInsertEventListener?.onCancel()
                }
            })
            // Returning here keeps partner data out of template filtering.
            return
        }

        // 当前支持模版的列表
        val templateList = creativeList.filter {
            templateManager.templateMap.keys.contains(it.templateId)
        }
        if (templateList.isNullOrEmpty()) {
            session?.doLoadInsertAdFailed(3, "模版不匹配！")
            onExceptionListener(3, "模版不匹配！")
            return
        }

        // Writes the filtered list back into the bean, so the template holder and
        // getAdSourcesBeanData see only supported creatives.
        adSourcesBean.creative = templateList

        // 如果是广告（商业）
        if (adSourcesBean.ext?.slotType != HBContainerManager.INSERT_BANNER_AD) {
            session?.doLoadInsertAdSuccess("1")
            // The session ends before the template loads, so later template or size failures are
            // not recorded in it.
            session?.endSession()

            // 模版异步的处理
            val creativeBean = templateList[0]
            singleHBAdCreativeBean = creativeBean
            // Deleting everything from feedback dismisses the dialog; the other callbacks do
            // nothing, and removeItem always returns false.
            val feedbackInterface = object : FeedbackInterface {
                override fun getAdSourcesBeanData(): HBAdSourcesBean {
                    return adSourcesBean
                }

                override fun processAllDelete() {
                    iDialog?.dismiss()
                }

                override fun feedbackBtnClick() {
                }

                override fun removeItem(creativeBean: HBAdCreativeBean?): Boolean {
                    return false
                }

                override fun feedbackPopDismiss() {
                }
            }

            // Removing the card closes the dialog through processAllDelete.
            val adContainerHandler = object : IOnAdContainerHandler {
                override fun removeAdCardItem(creativeBean: HBAdCreativeBean) {
                    // 移除卡片时关闭弹框
                    feedbackInterface.processAllDelete()
                }
            }

            // 获取模版
            TemplateHolderCreator(templateManager).setOnTemplateLoadListener(object : ITemplate.IOnTemplateLoadListener {
                    // 模版选择数据有效,这时候才能上报
                    override fun onTemplateValidExpose(creative: HBAdCreativeBean, extra: ExtendParams?) {
                        this@HBInsertAdView.onTemplateValidExpose(creative)
                    }

                    override fun onTemplateLoadSuccess(template: ITemplate) {
                        // The dialog is built only after the template has loaded.
                        createDialogWithSingleFrame(template, adSourcesBean, creativeBean)
                    }

                    override fun onTemplateLoadFailed(code: Int, message: String?, extra: HashMap<String, String>?) {
                        // The template's code passes through; a null message gets a default text.
                        onExceptionListener(code, message ?: "模版数据绑定失败!")
                    }
                }).setOnTemplateInteractiveListener(this)
                .setAdSourceBean(adSourcesBean)
                .createTemplate(context, 0, creativeBean, feedbackInterface, adContainerHandler)
        } else {
            val insertType = adSourcesBean.ext?.slotType
            // Banner route: initView returns a view or null. On null this fails with code 3, but
            // the session is not marked failed.
            val targetView = hbInsertManager.initView(adSourcesBean, this, insertType)
            if (targetView == null) {
                onExceptionListener(3, "模版不匹配！")
            } else {
                session?.doLoadInsertAdSuccess("2")
                session?.endSession()

                // 弹框
                val dialog = hbInsertManager.creativeDialog(this, targetView, adSourcesBean)
                if (dialog != null) {
                    this@HBInsertAdView.iDialog = dialog
                    dialog.setOnShowListener {
                    }
                    // Closing the dialog reports onCancel and then destroys the view.
                    dialog.setOnDismissListener {
                        adInsertEventListener?.onCancel()
                        onDestroy()
                    }
                    adInsertEventListener?.onAdLoaded()
                    adInsertEventListener?.onAdSuccessToLoad(dialog)
                }
            }
        }
    }

    /**
     * 重写模版的点击
     */
    override fun onAdClicked(view: View, position: Int, url: Any?) {
        // The base class handles the click first; then the dialog closes.
        super.onAdClicked(view, position, url)
        iDialog?.dismiss()
    }

    /**
     * 单个模版处理逻辑
     */
    private fun createDialogWithSingleFrame(
        createTemplate: ITemplate?,
        adSourcesBean: HBAdSourcesBean,
        creativeBean: HBAdCreativeBean
    ) {
        // A missing template view or slotType fails with code 9.
        val targetView = createTemplate?.view
        val insertType = adSourcesBean.ext?.slotType
        if (targetView == null || insertType == null) {
            onExceptionListener(9, "创建View失败！")
            return
        }

        targetView.setBackgroundColor(Color.TRANSPARENT)
        // Clears earlier children so this view hosts only the new template view.
        removeAllViews()

        // 广告的宽高优先于接口的宽高
        val imgWidth =
            if (creativeBean.ext?.shapedSwitch == true) creativeBean.w.toInt() else (adSourcesBean.ext?.width
                ?: 0)
        // When shapedSwitch is true, the creative's own w and h are used; otherwise the slot's
        // width and height are used, defaulting to 0.
        val imgHeight =
            if (creativeBean.ext?.shapedSwitch == true) creativeBean.h.toInt() else (adSourcesBean.ext?.height
                ?: 0)

        // 宽高无效则不展现
        if (imgWidth <= 0 || imgHeight <= 0) {
            onExceptionListener(9, "图片宽高不能为0")
            return
        }

        // Example on a 1080 px wide screen: a DSL activity template with imgWidth 600 gets 1080 ×
        // 600 / 750 = 864 px; any other template gets 1080 × 0.792 = 855.36, truncated to 855.
        val scaledWidth = if (targetView is HBDSLActivityTemplate) {
            // 按750宽的设计稿等比缩放
            context.resources.displayMetrics.widthPixels * (imgWidth / 750.0)
        } else {
            // 屏宽的79.2%
            context.resources.displayMetrics.widthPixels * 0.792
        }
        val screenWidth = scaledWidth.toInt()
        // Height keeps the image ratio: for 864 px wide and 600×400, 864 / 1.5 = 576 px.
        val screenHeight = (scaledWidth / (imgWidth / imgHeight.toFloat())).toInt()
        targetView.layoutParams = ViewGroup.LayoutParams(screenWidth, screenHeight)
        addView(targetView)

        // 弹出
        adInsertEventListener?.onAdLoaded()
        // The dialog hosts this view, sized to the computed width.
        val dialog = HBAdvertDialog.newInstance(this, screenWidth, adUnitId)
        // On show, exposure is reported; 100 ms later the template re-checks its validity.
        dialog.setOnShowListener {
            onAdExposed(true)
            postDelayed({
                createTemplate?.forceCheckValid()
            }, 100)
        }
        dialog.setOnDismissListener {
            adInsertEventListener?.onCancel()
            onDestroy()
        }
        this@HBInsertAdView.iDialog = dialog
        // Shaped creatives hide the close button; all others show it.
        dialog.findViewById<AppCompatImageView?>(R.id.actionDialogClose)?.visibility =
            if (creativeBean.ext?.shapedSwitch == true) View.GONE else View.VISIBLE

        targetView.setOnClickListener(object : OnLazyClickListener {
            override fun onClick(v: View?) {
                super.onClick(v)
            }

            // When there is no ad click URL and the template has several click areas, a tap on the
            // whole view is ignored; otherwise the click is reported and the dialog closes.
            override fun onLazyClick(v: View) {
                if (!hasAdClickUrl()) {
                    if (hasMultiClickTemplate()) {
                        return
                    }
                }

                onAdClicked(v)
                iDialog?.dismiss()
            }
        })

        createTemplate?.setOnOnTemplateClickListener(this)
        // The cast holds because iDialog was just set to an HBAdvertDialog.
        adInsertEventListener?.onAdSuccessToLoad(iDialog as HBAdvertDialog)
    }

    override fun onTemplateInnerClick(clickAdapter: IAdsInfoAdapter) {
        super.onTemplateInnerClick(clickAdapter)
        // eventType 0 reports an inner click (with an empty string if the URL is null) plus a
        // click, then closes the dialog; other types only report the click and leave it open.
        if (clickAdapter.eventType == 0) {
            // 内容允许点击 广告要关闭
            adInsertEventListener?.onAdInnerClick(clickAdapter.clickUrl ?: "")
            adInsertEventListener?.onAdClicked(clickAdapter)
            iDialog?.dismiss()
        } else {
            adInsertEventListener?.onAdClicked(clickAdapter)
        }
    }

    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {
        super.onInteractiveResult(adapter)
        adInsertEventListener?.onAdInteractiveResult(adapter)
    }

    override fun onTemplateDoCloseAll() {
        super.onTemplateDoCloseAll()
        // A close-all request from the template dismisses the dialog.
        dismissInsertDialog()
    }

    override fun onCallNative(params: Map<String, Any?>) {
        super.onCallNative(params)
        val action = params["method"]
        // "adsDismissDialog" only closes the dialog; "adsJumpAndDismiss" first exports a click for
        // the stored creative with its jumpConfig; any other method gets only the base handling.
        if (action == "adsDismissDialog") {
            iDialog?.dismiss()
        } else if (action == "adsJumpAndDismiss") {
            if (singleHBAdCreativeBean != null) {
                exportClickV2(context, singleHBAdCreativeBean!!, ClickInfo.Builder().apply {
                    setJumpConfig(singleHBAdCreativeBean!!.ext?.jumpConfig)
                }.build())
            }
            iDialog?.dismiss()
        }
    }

    /**
     * 自定义模版类型和类映射
     */
    fun setCustomTemplate(templateId: String, template: Class<*>): HBInsertAdView {
        // Register templates before data arrives, because createChildView reads the registry at
        // that moment.
        hbInsertManager.templateManager.registerTemplate(templateId, template)
        return this
    }

    fun setOnAdInsertEventListener(insertAdListener: AdInsertEventListener?): HBInsertAdView {
        this.adInsertEventListener = insertAdListener
        // The same listener is also passed to the base class as its click listener.
        setOnAdClickListener(insertAdListener)
        return this
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        // The observer compares this tag with each bean's impid.
        tag = adUnitId
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        // Same load with no partner data.
        loadAdFormTactics(tactics, any, null)
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
        TryCatch {
            // A null adUnitId starts the session under an empty id.
            val session = hbAdSessionManager.startSession(adUnitId ?: "", 0)
            viewModel.loadAdCore(adUnitId, any, tactics, object : AdExceptionListener {
                override fun onExceptionListener(
                    errorCode: Int,
                    message: String,
                    extra: HashMap<String, String>?
                ) {
                    // The error goes to this view's handler first, then to the session.
                    this@HBInsertAdView.onExceptionListener(errorCode, message, extra)
                    session.doLoadInsertAdFailed(errorCode, message)
                }
            }, partnerData, LoadParam.Builder().apply {
                // The session id becomes the load's unique id; the hashCode string passed to build
                // is the one the observer checks.
                setLoadUniqueID(session.sessionId)
            }.build(hashCode().toString()))
        }
    }

    override fun onExceptionListener(
        errorCode: Int,
        message: String,
        extra: HashMap<String, String>?
    ) {
        // Notifies the listener, then the base class, then destroys, so any failure ends this
        // view.
        adInsertEventListener?.onAdFailedToLoad(errorCode, message)
        super.onExceptionListener(errorCode, message, extra)
        onDestroy()// 触发向上销毁
    }

    override fun onResume() {
        super.onResume()
        TryCatch {
            // Passes resume on to the manager.
            hbInsertManager?.onResume()
        }
    }

    override fun onDestroy() {
        TryCatch {
            // The observer is removed before the manager is released, so late data cannot start
            // createChildView again.
            viewModel.getAdsSourcesBean().removeObserver(observer)
            hbInsertManager?.release()
        }
        super.onDestroy()
    }

    fun loadFail(errorCode: Int, message: String) {
        // Both arguments are ignored; the call only dismisses the dialog, which also runs its
        // dismiss listener if one was set.
        iDialog?.dismiss()
    }

    fun dismissInsertDialog() {
        iDialog?.dismiss()
    }

    fun setIndicatorConfig(config: CustomIndicatorConfig) {
        customIndicatorConfig = config
    }

    /**
     * Returns null until setIndicatorConfig has been called.
     */
    override fun getIndicatorConfig(): CustomIndicatorConfig? {
        return customIndicatorConfig
    }
}
