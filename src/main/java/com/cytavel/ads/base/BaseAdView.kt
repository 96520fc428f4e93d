/*
 * An abstract frame layout that hosts one ad placement. It keeps the unit id and the fetched
 * HBAdSourcesBean, and turns each public load call into a Tactics value that subclass loaders act
 * on. It reports exposures, clicks and errors through the reporter helpers. Touch coordinates
 * recorded in dispatchTouchEvent are copied into a creative's third-party tracker parameters
 * before each click report. Template callbacks feed back into the same state: changed creatives
 * replace their entry in the source list, and load failures become exception events. The view
 * observes its lifecycleOwner and forwards resume, pause, stop and destroy to open hooks that
 * subclasses override.
 */
package com.cytavel.ads.base

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.ads.adapters.DefaultAdsInfoAdapter
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.http.request.info.ExtendGeoInfo
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBThirdTrackerExtraParam
import com.cytavel.ads.dataservice.model.HashMapWrapper
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.ext.logd
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.reporter.ClickInfo
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBAdsJumpHelper
import com.cytavel.ads.reporter.HBReportHelper
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.widget.HBContainerManager
import com.cytavel.ads.widget.IOnTemplateClickListener
import com.cytavel.hellobikeatlas.R

/**
 * Implements the template, tracker and exception listener interfaces, so the templates it hosts
 * call back into this view for reporting and data updates.
 */
abstract class BaseAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RatioFrameLayout(context, attrs, defStyleAttr), AdExceptionListener,
    IMvmView, ITracker, IOnTemplateDataChangedListener, IOnTemplateInteractiveListener,
    ITemplate.IOnTemplateLoadListener, IOnTemplateClickListener {

    /**
     * These hold the last ACTION_DOWN and ACTION_UP positions in this view's coordinates, starting
     * at 0. Only dispatchTouchEvent writes them, and assembleThirdTracker reads them, so a click
     * report carries the most recent gesture.
     */
    private var adsClickUpX: Float = 0f
    private var adsClickUpY: Float = 0f
    private var adsClickDownX: Float = 0f
    private var adsClickDownY: Float = 0f
    /**
     * It can only be written through setAdUnitId, which keeps the subclass tag in step with this
     * value.
     */
    var adUnitId: String? = null
        private set

    /**
     * The current ad response. It is null until setAdSourcesBean is called, and every creative
     * lookup and report in this class reads from it.
     */
    protected var adSourcesBean: HBAdSourcesBean? = null
        private set

    private var adClickListener: AdClickListener? = null
    private var mOnAdDataChangedListener: IOnAdDataChangedListener? = null

    /**
     * onResume resumes it and onDestroy releases it.
     */
    protected val hbContainerManager: HBContainerManager = HBContainerManager()

    internal fun getAdsHBContainerManager() = hbContainerManager

    val adSourceBean: HBAdSourcesBean?
        get() = adSourcesBean

    var mediaExtra: HashMapWrapper? = null
        private set

    /**
     * The first attribute of the BaseAdView styleable supplies the unit id from XML. The typed
     * array is recycled right after it is read.
     */
    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseAdView)
            setAdUnitId(typedArray.getString(0))
            typedArray.recycle()
        }

        // Children may draw outside this view's bounds.
        clipChildren = false

        try {
            // The lifecycle observer is registered on the main thread. From any other thread,
            // registration is posted to this view's message queue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lifecycleOwner.lifecycle.addObserver(this)
            } else {
                //不在主线程时，post到主线程注册生命周期观察
                post { lifecycleOwner.lifecycle.addObserver(this) }
            }
        } catch (t: Throwable) {
            // A failure is printed and swallowed so that construction still succeeds, but the view
            // then gets no lifecycle callbacks.
            t.printStackTrace()
        }
    }

    fun setAdSourcesBean(adSourcesBean: HBAdSourcesBean?) {
        this.adSourcesBean = adSourcesBean
    }

    /**
     * Returns this view so calls can be chained. The abstract setAdUnitIdTag hook lets subclasses
     * mirror the id.
     */
    fun setAdUnitId(adUnitId: String?): BaseAdView {
        this.adUnitId = adUnitId
        setAdUnitIdTag(adUnitId)
        return this
    }

    fun setMediaExtra(map: HashMapWrapper) {
        mediaExtra = map
    }

    abstract fun setAdUnitIdTag(adUnitId: String?)

    /**
     * 加载广告数据
     * @param any 扩展参数, 类型为: ExtendGeoInfo
     */
    @JvmOverloads
    fun loadAd(any: Any? = null) {
        // Each public loader only chooses a Tactics value. The subclass implementation decides
        // what network, cache or partner reading means.
        loadAdFormTactics(Tactics.ReadNet, any)
    }

    /**
     * 缓存最新素材，下次加载可以取到
     * @param any 扩展参数, 类型为: ExtendGeoInfo
     */
    fun loadAdAndCache(any: Any? = null) {
        loadAdFormTactics(Tactics.ReadNetAndCache, any)
    }

    /**
     * 加载广告数据
     * @param cityCode 扩展参数, 类型为: ExtendGeoInfo
     * @param adCode 扩展参数, 类型为: ExtendGeoInfo
     */
    fun loadAdFromAssignLocation(cityCode: String?, adCode: String?) {
        // The two codes are wrapped in an ExtendGeoInfo, which reaches the subclass as the untyped
        // `any` argument.
        loadAd(ExtendGeoInfo(cityCode, adCode))
    }

    /**
     * 缓存最新素材，下次加载可以取到
     * @param cityCode 扩展参数, 类型为: ExtendGeoInfo
     * @param adCode 扩展参数, 类型为: ExtendGeoInfo
     */
    fun loadAdAndCacheFromAssignLocation(cityCode: String?, adCode: String?) {
        loadAdAndCache(ExtendGeoInfo(cityCode, adCode))
    }

    abstract fun loadAdFormTactics(tactics: Tactics, any: Any?)
    /**
     * In this class, only loadPlaceholder calls this overload, with ReadPartner and
     * caller-supplied partner data in place of fetched data.
     */
    abstract fun loadAdFormTactics(
        tactics: Tactics,
        any: Any?,
        partnerData: HBAdSourcesBean?
    )

    /**
     * 实现占位段的打点，数据需要通过接口返回，自行填入
     */
    fun loadPlaceholder(partnerData: HBAdSourcesBean?, any: Any? = null) {
        loadAdFormTactics(Tactics.ReadPartner, any, partnerData)
    }

    /**
     * 谨慎使用，不建议使用，先SDK接入，在加载数据
     */
    fun loadCacheAd(any: Any? = null) {
        loadAdFormTactics(Tactics.ReadCache, any)
    }

    /**
     * 谨慎使用，不建议使用，先SDK接入，在加载数据
     */
    fun loadCacheAndNetAd(any: Any? = null) {
        loadAdFormTactics(Tactics.ReadCacheAndNet, any)
    }

    /**
     * 设置广告点击监听器
     *
     * @param clickListener 广告点击监听器
     */
    fun setOnAdClickListener(clickListener: AdClickListener?) {
        adClickListener = clickListener
    }

    /**
     * 设置广告变化回调
     *
     * @param listener 广告变化监听器
     */
    fun setOnAdDataChangedListener(listener: IOnAdDataChangedListener) {
        this.mOnAdDataChangedListener = listener
    }

    /**
     * 生命周期-页面获取到焦点
     */
    open fun onResume() {
        try {
            // A failure in the container manager is printed and does not escape into the lifecycle
            // dispatch.
            hbContainerManager.onResume()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 生命周期-页面失去焦点
     */
    open fun onPause() {
    }

    /**
     * 生命周期-页面不可见
     */
    open fun onStop() {
    }

    /**
     * 生命周期-页面销毁，释放资源
     */
    open fun onDestroy() {
        try {
            hbContainerManager.release()
            // The first child is released only when the AB switch is on and the child implements
            // IReleasable. An empty view gives a null child, which the safe cast skips.
            if (ABTest.useOptimize(context)) {
                val childView = getChildAt(0)
                (childView as? IReleasable)?.release()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // This runs outside the try block, so the observer is removed even when releasing fails.
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    /**
     * 当请求到一组素材后，填充联动参数。当无素材的时候默认返回null
     * @param position Int
     * @return HBAdCreativeBean?
     */
    fun getAdCreativeBean(position: Int): HBAdCreativeBean? {
        // Returns null when there is no source bean, no creative list, or the position is out of
        // range. For example, with 3 creatives, position 3 or -1 gives null.
        val creativeList = adSourcesBean?.creative ?: return null
        if (position < 0 || position >= creativeList.size) {
            return null
        }
        // fillTracker combines the creative with the source ext and its position. The tracker is
        // then stamped with the unit id, trace id, source timestamp and the current time in
        // milliseconds, so every call refreshes the event time.
        val creativeBean = creativeList[position].fillTracker(adSourcesBean?.ext, position)
        val tracker = creativeBean.tracker
        tracker?.run {
            this.impId = adUnitId
            this.adSourcesTraceId = adSourcesBean?.traceId
            this.adSourcesTimestamp = adSourcesBean?.timestamp
            this.adSourcesEventTime = System.currentTimeMillis().toString()
        }
        return creativeBean
    }

    /**
     * 通过UBT上报曝光
     * @param scrollIndex 回传的位置
     * @param pageInfo bus info ext
     */
    internal fun onAdExposed(
        isClose: Boolean,
        scrollIndex: Int = 0,
        pageInfo: Map<String, String>? = null
    ) {
        // Forwards the source bean, scroll index and page info to UBT exposure reporting.
        HBReportHelper.reportAdExposeByUBT(
            adSourcesBean, scrollIndex,
            pageInfo
        )
    }

    /**
     * 有效曝光上报
     * @param creative HBAdCreativeBean
     * @param ext ExtendParams?
     */
    fun onAdExposedWithValid(creative: HBAdCreativeBean, ext: ExtendParams?) {
        val creativeLow = creative
        val thirdTrackerParam = HBThirdTrackerExtraParam()
        // The requested size comes from the source ext, or 0 when it is missing. The actual size
        // is this view's current width and height in pixels, which are 0 before layout.
        thirdTrackerParam.reqWidth = (adSourcesBean?.ext?.width ?: 0).toString()
        thirdTrackerParam.reqHeight = (adSourcesBean?.ext?.height ?: 0).toString()
        thirdTrackerParam.adsWidth = width.toString()
        thirdTrackerParam.adsHeight = height.toString()
        // assembleThirdTracker only fills an existing parameter object. The object attached here
        // therefore also carries the touch coordinates of a later click on this creative.
        creativeLow._thirdTrackerParam = thirdTrackerParam
        HBReportHelper.reportExposedWithValid(
            context,
            adSourcesBean,
            creativeLow, ext?.busInfo
        )
    }

    fun hasAdClickUrl(position: Int = 0): Boolean {
        val creativeBean = getAdCreativeBean(position) ?: return false
        // Returns false when there is no creative at that position, or when its link is null or
        // blank.
        return !creativeBean.link.isNullOrBlank()
    }

    fun hasMultiClickTemplate(position: Int = 0): Boolean {
        val creativeBean = getAdCreativeBean(position) ?: return false
        // The decision is delegated to TemplateType, based on the creative's template id.
        return TemplateType.hasMultiClickTemplate(creativeBean.templateId)
    }

    /**
     * A click on the creative shown at [position] (a banner page taps through here), handled like
     * a click on this view.
     */
    fun performADClick(position: Int) {
        // Treated as a click on this view, so the same reporting and listener calls follow.
        onAdClicked(this, position)
    }

    /**
     * [url] 自定义落地页
     */
    open fun onAdClicked(view: View, position: Int = 0, url: Any? = null) {
        // An invalid position returns without reporting or notifying anyone.
        val creativeBean = getAdCreativeBean(position) ?: return
        // A non-empty string url replaces the creative's link before reporting, so both the jump
        // and the listeners see the custom landing page.
        if (url is String && url.isNotEmpty()) {
            //更新落地页url
            creativeBean.link = url
        }
        assembleThirdTracker(creativeBean)
        // The ClickInfo carries only the creative's jumpConfig, which decides in exportClickV2
        // whether the SDK performs the jump.
        val clickInfo = ClickInfo.Builder().run {
            setJumpConfig(creativeBean.ext?.jumpConfig)
            build()
        }
        exportClickV2(context, creativeBean, clickInfo)

        // The plain listener is always notified when set. A listener that is an AdClickListenerV2
        // is also given a DefaultAdsInfoAdapter with 0 and the link, so it receives both
        // callbacks.
        adClickListener?.onAdClicked(view, position, creativeBean)
        if (adClickListener is AdClickListenerV2) {
            val info = DefaultAdsInfoAdapter(0, creativeBean.link, creativeBean)
            (adClickListener as AdClickListenerV2).onAdClicked(info)
        }
    }

    // 填充dispatchTouchEvent记录的触摸坐标
    private fun assembleThirdTracker(creativeBean: HBAdCreativeBean) {
        // Does nothing when the creative has no third-party parameter, for example when no valid
        // exposure has been reported for it yet.
        creativeBean._thirdTrackerParam?.apply {
            this.clickDownX = adsClickDownX
            this.clickDownY = adsClickDownY
            this.clickUpX = adsClickUpX
            this.clickUpY = adsClickUpY
        }
    }

    /**
     * 带动态参数的有效曝光上报
     * @param creative HBAdCreativeBean
     * @param ext ExtendParams
     */
    override fun reportThirdShow(creative: HBAdCreativeBean, ext: ExtendParams) {
        // Handled the same way as a template's valid exposure.
        onAdExposedWithValid(creative, ext)
    }

    /**
     * 带动态参数的点击上报
     * @param creative HBAdCreativeBean
     * @param ext ExtendParams
     */
    override fun reportThirdClick(creative: HBAdCreativeBean, ext: ExtendParams) {
        reportClick(creative, ext)
    }

    /**
     * The click is reported through reportClick. Only an AdClickListenerV2 is notified, with 1 and
     * no link, and the plain AdClickListener callback is not called here.
     */
    override fun onThirdClick(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        reportThirdClick(creativeBean, extend)
        if (adClickListener is AdClickListenerV2) {
            val info = DefaultAdsInfoAdapter(1, null, creativeBean)
            (adClickListener as AdClickListenerV2).onAdClicked(info)
        }
    }

    override fun reportFeedback(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        // Feedback goes straight to HBHelloReport with 0 as the first argument.
        HBHelloReport.reportFeedbackClick(0, creativeBean, extend)
    }

    /**
     * 模块点击打点
     * @param creative HBAdCreativeBean
     * @param ext ExtendParams
     */
    fun reportClick(creative: HBAdCreativeBean, ext: ExtendParams) {
        // Returns without reporting when there is no source bean or creative list. When the
        // creative is not in the list, indexOf gives -1 and the lookup below returns null, but the
        // click is still reported.
        val position = adSourcesBean?.creative?.indexOf(creative) ?: return
        // Called only for its tracker side effects. The result is discarded.
        getAdCreativeBean(position)
        assembleThirdTracker(creative)
        exportClickWithBusInfo(context, creative, ext)
    }

    //region 广告异常
    override fun onExceptionListener(
        errorCode: Int,
        errorString: String,
        extMap: HashMap<String, String>?
    ) {
        onAdException(errorCode, errorString, extMap)
    }

    private fun onAdException(
        errorCode: Int,
        errorString: String,
        extMap: HashMap<String, String>?
    ) {
        // Builds the UBT property map from the code, the message and a fixed category. The unit id
        // is added only when it is non-empty.
        val property = hashMapOf<String, String>()
        property["code"] = errorCode.toString()
        property["message"] = errorString
        property["categoryId"] = "market"
        adUnitId?.run {
            if (isNotEmpty()) {
                property["adUnitId"] = this
            }
        }
        // Entries from extMap are added last, so an extMap key such as "code" overwrites the
        // built-in value.
        extMap?.run {
            property.putAll(this)
        }
        // Nothing is sent when no UBT reporter is configured.
        AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewExceptionEvent(property)
    }

    override fun reportException(
        creativeBean: HBAdCreativeBean,
        code: Int,
        msg: String,
        extendParams: ExtendParams
    ) {
        // The busInfo of the extend params serves as the extra map.
        onAdException(code, msg, extendParams.busInfo)
    }
    //endregion 广告异常

    //region 生命周期
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resume() {
        // Each private annotated handler forwards one lifecycle event to an open hook, so
        // subclasses can override the hook without any annotations.
        onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun pause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        // onDestroy also unregisters this observer, so no events arrive after destroy.
        onDestroy()
    }
    //endregion 生命周期

    override fun onCallNative(obj: Map<String, Any?>) {}

    /**
     * No-op template callbacks that subclasses may override.
     */
    override fun onTemplateInnerClick(clickAdapter: IAdsInfoAdapter) {}

    /**
     * 调用了关闭广告
     */
    override fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        logd("onTemplateCloseAdClick")
    }

    /**
     * Acts only when the creative list is mutable and non-empty.
     */
    override fun onTemplateDataChanged(creativeBean: HBAdCreativeBean) {
        val list = adSourcesBean?.creative
        if (list !is MutableList<HBAdCreativeBean>) {
            return
        }
        if (list.isEmpty()) {
            return
        }
        try {
            // Matches on both id and templateGuid, and only the first match is replaced. For
            // example, with ids [a, b] and an incoming b with the same guid, index 1 is swapped.
            // The listener then receives the whole source bean.
            val index = list.indexOfFirst {
                (it.id == creativeBean.id) && (it.templateGuid == creativeBean.templateGuid)
            }
            if (index >= 0) {
                list[index] = creativeBean
                mOnAdDataChangedListener?.onAdDataChanged(adSourcesBean!!)
            }
        } catch (t: Throwable) {
            // Failures while replacing the entry or notifying the listener are printed and
            // swallowed.
            t.printStackTrace()
        }
    }

    /**
     * A template's valid exposure is reported through onAdExposedWithValid, which also attaches
     * the size parameters.
     */
    override fun onTemplateValidExpose(creative: HBAdCreativeBean, ext: ExtendParams?) {
        onAdExposedWithValid(creative, ext)
    }

    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {}

    override fun onTemplateLoadSuccess(template: ITemplate) {}

    /**
     * 模块加载失败回调
     * @param code Int
     * @param msg String?
     * @param extMap HashMap<String, String>?
     */
    override fun onTemplateLoadFailed(
        code: Int,
        msg: String?,
        extMap: HashMap<String, String>?
    ) {
        // A null message is replaced with a default text, and the failure is sent as an ad
        // exception.
        onAdException(code, msg ?: "模版数据绑定失败!", extMap)
    }

    override fun onTemplateDoCloseAll() {
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The coordinates are recorded before super dispatches to the children. The parent sees
        // the event first, so they are captured even when a child handles the tap. Other actions,
        // such as move or cancel, are ignored.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                adsClickDownX = ev.getX();
                adsClickDownY = ev.getY();
            }
            MotionEvent.ACTION_UP -> {
                adsClickUpX = ev.getX();
                adsClickUpY = ev.getY();
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * 点击上报，满足条件时由SDK执行跳转
         */
        fun exportClickV2(
            context: Context,
            creativeBean: HBAdCreativeBean,
            clickInfo: ClickInfo?
        ) {
            // The busInfo of the ClickInfo, which may be null, is merged into the reported maps.
            // Each click gets a fresh _liveUUID.
            val ext = clickInfo?.run { this.busInfo }
            creativeBean._liveUUID = AppUtils.generateUUID()
            // 有跳转配置且linkType不是activity/jump时，由SDK执行跳转
            val linkType = creativeBean.ext?.linkType
            val creativeLinkType: String? = linkType
            val jumpConfig = clickInfo?.jumpConfig
            // The SDK performs the jump only when a jumpConfig exists and linkType is set to
            // something other than "activity" or "jump". For example, linkType "activity" takes
            // the else branch and is only reported as a click.
            if (jumpConfig != null && creativeLinkType != null && creativeLinkType != "activity" && creativeLinkType != "jump") {
                val helper = HBAdsJumpHelper()
                val result = helper.gotoJump(context, creativeBean)
                if (result.hasSuccess()) {
                    // On a successful jump, the tracker map is copied first and ext second, so ext
                    // keys win. The click is then reported with this busInfo, along with deeplink
                    // success.
                    val bizInfo: HashMap<String, String> = HashMap()
                    val maoMap =
                        creativeBean.tracker?.transformMaoWithCreative(creativeBean)
                    if (!maoMap.isNullOrEmpty()) {
                        bizInfo.putAll(maoMap)
                    }
                    if (!ext.isNullOrEmpty()) {
                        bizInfo.putAll(ext)
                    }
                    HBReporterManager.reportClickedWithBusInfo(
                        context,
                        creativeBean,
                        ExtendParams().apply {
                            this.busInfo = bizInfo
                        })
                    HBReporterManager.reportDeeplinkSuccess(context, creativeBean, result)
                } else {
                    // On failure, the result code and message are sent as an apm custom event, and
                    // ext can overwrite them. Only deeplink failure is reported here, not a
                    // separate click.
                    val attr: HashMap<String, String> = HashMap()
                    attr["code"] = result.code.toString()
                    attr["msg"] = result.message
                    if (!ext.isNullOrEmpty()) {
                        attr.putAll(ext)
                    }
                    AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelCustomEvent(
                        "apmError_deeplink_ad", "platform", attr
                    )
                    HBReporterManager.reportDeeplinkFailed(context, creativeBean)
                }
                // Without a tracker, the method returns and only the UBT click event is skipped.
                // Both branches otherwise send one, with ext merged in.
                val tracker = creativeBean.tracker ?: return
                val map = tracker.transformMaoWithCreative(creativeBean)
                if (!ext.isNullOrEmpty()) {
                    map.putAll(ext)
                }
                AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewClickEvent(
                    tracker.pageId,
                    tracker.moduleId,
                    map
                )
            } else {
                // A plain click report is made when the SDK does not perform the jump.
                HBReporterManager.reportClicked(context, creativeBean)
                val tracker = creativeBean.tracker ?: return
                val maoMap = tracker.transformMaoWithCreative(creativeBean)
                if (!ext.isNullOrEmpty()) {
                    maoMap.putAll(ext)
                }
                AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewClickEvent(
                    tracker.pageId,
                    tracker.moduleId,
                    maoMap
                )
            }
        }

        /**
         * 点击上报
         * @param context Context
         * @param bean HBAdCreativeBean
         * @param pageInfo ExtendParams
         * */
        fun exportClickWithBusInfo(
            context: Context,
            bean: HBAdCreativeBean,
            pageInfo: ExtendParams
        ) {
            // A fresh UUID is set before reporting. The page busInfo is merged on top of the
            // tracker map for the UBT event, which is skipped when the bean has no tracker.
            bean._liveUUID = AppUtils.generateUUID()
            HBReporterManager.reportClickedWithBusInfo(context, bean, pageInfo)
            val tracker = bean.tracker ?: return
            val maoMap = tracker.transformMaoWithCreative(bean)
            val bizToBus = pageInfo.busInfo
            if (!bizToBus.isNullOrEmpty()) {
                maoMap.putAll(bizToBus)
            }
            AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewClickEvent(
                tracker.pageId,
                tracker.moduleId,
                maoMap
            )
        }
    }
}
