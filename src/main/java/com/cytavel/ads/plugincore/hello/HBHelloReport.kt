/*
 * Turns user interactions with an ad creative into tracking records of two kinds. One kind is
 * callback records, built from the creative's tracker data and handed to HBHelloReportManager. The
 * other is click and expose events, sent through UbtTracker. Impressions and clicks both go
 * through the private reportEvent, which fills a CreativeCallBackInfos, lets values on the bean
 * override some fields, and decides whether to upload at once. The isExposure and isClick flags on
 * the passed-in bean are the only shared state; they stop an impression or a one-time click from
 * being reported twice. A feedback click also launches a coroutine that posts a feedback request,
 * while its click event is tracked at once.
 */
package com.cytavel.ads.plugincore.hello

import android.content.Context
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.base.http.request.info.CreativeCallBackInfos
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.ReportFeedbackRequest
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.feedback.FeedbackClickInterface
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.IReporter
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

/**
 * Holds no mutable state of its own, so repeat suppression depends entirely on the flags of
 * whichever bean instance the caller passes in.
 */
object HBHelloReport: FeedbackClickInterface, IReporter {

    /**
     * Event names passed to the CreativeCallBackInfos constructor.
     */
    const val SHOWED_EVENT = "SHOWED"
    const val CLICK_EVENT = "CLICK"


    /**
     * Builds one callback record and hands it to HBHelloReportManager. Fields are set in a fixed
     * order so that later sources win: first the tracker fields, then busInfo entries written by
     * reflection, and last the bean's own timestamp and traceId.
     */
    private fun reportEvent(event: String, isRealTime: Boolean, creativeBean: HBAdCreativeBean, extend: ExtendParams? = null) {
        // This is the key passed to report; it becomes adUnitId whenever that is non-null.
        var creativeId = creativeBean.tracker?.impId
        val callbackBean = CreativeCallBackInfos(event)

        callbackBean.creativeId = creativeBean.id
        callbackBean.traceId = creativeBean.tracker?.adSourcesTraceId
        callbackBean.serverTimeStamp = creativeBean.tracker?.adSourcesTimestamp
        callbackBean.eventTime = creativeBean.tracker?.adSourcesEventTime
        callbackBean.pageId = creativeBean.tracker?.pageId
        callbackBean.elemId = creativeBean.templateGuid
        callbackBean.taskName = creativeBean.tracker?.task_name
        callbackBean.taskId = creativeBean.tracker?.task_id
        callbackBean.childTaskName = creativeBean.tracker?.child_task_name
        callbackBean.childTaskId = creativeBean.tracker?.child_task_id

        callbackBean.ai_sentence = creativeBean.tracker?.ai_sentence
        callbackBean.material_id = creativeBean.tracker?.material_id
        callbackBean.params = creativeBean.tracker?.params

        callbackBean.requestId = creativeBean._liveUUID
        callbackBean.jump_action_type = creativeBean._jumpActionType

        // Set only for cached creatives; for other creatives hasDownload keeps whatever
        // CreativeCallBackInfos starts with.
        if(creativeBean._fromCache) {
            callbackBean.hasDownload = "1"
        }

        // 设置动态字段 ext（扩展字段）
        val ext = HashMap<String, Any>()

        // 添加来源页面路径信息
        if (creativeBean._localSplashCreativeFromPageID.isNotEmpty()) {
            ext["from_page_id"] = creativeBean._localSplashCreativeFromPageID
        }

        // 只有当ext不为空时才设置
        if (ext.isNotEmpty()) {
            callbackBean.ext = ext
        }

        // Each busInfo key must match a field declared in CreativeCallBackInfos. An unknown key or
        // a value of the wrong type throws, and that entry is dropped silently. For example,
        // {"pageId": "p1"} replaces the tracker pageId, but {"traceId": "x"} is overwritten below
        // whenever creativeBean.traceId is non-null.
        extend?.busInfo?.forEach { (key, value) ->
            // 使用反射查找并设置类中的字段
            try {
                val field = CreativeCallBackInfos::class.java.getDeclaredField(key)
                field.isAccessible = true
                field.set(callbackBean, value)
            } catch (e: Throwable) {
                // 设置字段失败，直接设置会失败
            }
        }
        creativeBean.adUnitId?.let {
            creativeId = it
        }
        creativeBean.timestamp?.let {
            callbackBean.serverTimeStamp = it
        }
        creativeBean.traceId?.let {
            callbackBean.traceId = it
        }
        // The upload is immediate if any one of the three flags is true; otherwise the manager's
        // own handling applies.
        HBHelloReportManager.report(
            creativeId,
            callbackBean,
            isRealTime || creativeBean.isUploadImmediately || creativeBean.uploadNow
        )

    }

    /**
     * A null data returns quietly. A non-HBAdCreativeBean data fails the cast, and the exception
     * is only logged. isExposure is set after reportEvent, so if reporting throws, the flag stays
     * false and a later call tries again.
     */
    override fun reportImpression(context: Context, isRealTime: Boolean, data: Any?) {
        data?:return
        try {
            val bean = data as HBAdCreativeBean
            if(!bean.isExposure) {
                logd(
                    "callback 曝光 requestId：${bean._liveUUID}"
                )
                reportEvent(SHOWED_EVENT, isRealTime, bean)
                bean.isExposure = true
            }
        }catch (e: Exception) {
            //上报异常
            logd(e.message ?: "曝光上报失败")
        }
    }

    override fun openUrl(context: Context, url: String?) {

        HBMobileAds.openUrl(context, url)
    }

    /**
     * busInfo entries go in first, and processClickEvent then overwrites any keys they share, such
     * as module_id.
     */
    override fun reportClickedTianqi(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        val clickEvent = ClickButtonEvent("market", extend.pageId, extend.buttonName)
        extend.busInfo?.forEach { (key, value) ->
            clickEvent.putBusinessInfo(key, value)
        }
        processClickEvent(clickEvent,creativeBean)
        UbtTracker.getInstance().track(clickEvent)
    }

    override fun reportExposedTianqi(
        creativeBean: HBAdCreativeBean,
        extend: ExtendParams
    ) {
        reportExposeWithBusInfo(creativeBean,extend)
    }

    /**
     * The link is opened before the null check, so it opens even when there is no bean to report.
     * The callback is always sent in real time and at most once per bean.
     */
    override fun reportClicked(context: Context, link: String?, data: Any?) {
        HBMobileAds.openUrl(context,link)
        data?:return
        try {
            val bean = data as HBAdCreativeBean
            if(!bean.isClick){
                logd(
                    "callback 点击 requestId：${bean._liveUUID}"
                )
                reportEvent(CLICK_EVENT, true, bean)
                bean.isClick = true
            }
        }catch (e: Exception) {
            //上报异常
            logd(e.message ?: "点击上报失败")
        }
    }

    override fun reportExposeWithBusInfo(
        creativeBean: HBAdCreativeBean,
        extend: ExtendParams
    ) {
        // The page id comes from the caller's pageId, then the tracker pageId, then a fixed
        // default; module and element ids fall back to a shared default.
        val pageId = extend.pageId?:creativeBean.tracker?.pageId ?:"component_default_page"
        val moduleId = extend.moduleId ?:"market_homebanner_others"
        val elemId = extend.contentId ?:"market_homebanner_others"
        val exposeEvent = ExposeEvent("market", pageId, moduleId, elemId, 1)

        // As with clicks, processExposeEvent runs after busInfo, so tracker values win on
        // duplicate keys.
        extend.busInfo?.forEach { (key, value) ->
            exposeEvent.putBusinessInfo(key, value)
        }
        processExposeEvent(exposeEvent,creativeBean)
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * When reportOnce is false, every call sends a click and isClick is left unchanged. When
     * reportOnce is true and the bean was already clicked, nothing is sent.
     */
    override fun reportClickedWithBusInfo(context: Context, data: Any?, extend: ExtendParams) {
        // Unlike reportClicked, this opens no URL and takes its real-time choice from extend.
        data?:return
        try {
            val bean = data as HBAdCreativeBean
            if(extend.reportOnce && !bean.isClick) {
                reportEvent(CLICK_EVENT, extend.isRealTime, bean,extend)
                bean.isClick = true
            }else if(!extend.reportOnce){
                reportEvent(CLICK_EVENT, extend.isRealTime, bean,extend)
            }

        }catch (e: Exception) {
            //上报异常
            logd(e.message ?: "点击上报失败")
        }
    }

    /**
     * Tracks a fixed Negative_Feedback button click with only the tracker-derived business info.
     */
    override fun reportBtnClick(creativeBean: HBAdCreativeBean) {
        val pageId = creativeBean.tracker?.pageId?:"component_default_page"
        val clickEvent = ClickButtonEvent("market", pageId, "Negative_Feedback")
        processClickEvent(clickEvent,creativeBean)

        UbtTracker.getInstance().track(clickEvent)
    }

    override fun reportFeedbackClick(type: Int,
                                     creativeBean: HBAdCreativeBean,
                                     extend: ExtendParams?) {
        // A null extend counts as permission to send the feedback request.
        val isReport = extend == null || extend.reportFeedback
        if(isReport) {
            // This runs fire-and-forget in a new ScopeHolder; the response is discarded, and the
            // event below is tracked without waiting for it.
            ScopeHolder().launch() {
                val api = ServiceFactory.apiService
                val req = ReportFeedbackRequest()
                req.feedbackType = type
                req.moduleId = creativeBean.tracker?.moduleId
                req.elemId = creativeBean.tracker?.elem_id
                req.createId = creativeBean.tracker?.create_id
                req.taskName = creativeBean.tracker?.task_name
                req.taskId = creativeBean.tracker?.task_id
                req.childTaskId = creativeBean.tracker?.child_task_id
                req.rollNum = creativeBean.tracker?.roll_num ?: 0
                req.childTaskName = creativeBean.tracker?.child_task_name
                req.materialId = creativeBean.tracker?.material_id
                req.aiSentence = creativeBean.tracker?.ai_sentence
                // tracker.params is treated as a JSON object string; a missing or null key yields
                // an empty string, not null.
                val pMap = JsonUtils.fromJsonToMap(creativeBean.tracker?.params)
                req.businessId = pMap?.get("plan_business_id")?.toString().orEmpty()
                req.moduleBusinessId = pMap?.get("module_business_id")?.toString().orEmpty()
                api.reportFeedback(req).awaitHiResponse()
            }
        }
        
        val pageId = creativeBean.tracker?.pageId?:"component_default_page"
        val clickEvent = ClickButtonEvent("market", pageId, "Negative_Feedback_content")
        val busInfo = extend?.busInfo
        // busInfo is added first, so feedback_content and the tracker fields written afterward
        // replace any caller entries with the same keys.
        if(!busInfo.isNullOrEmpty()) {
            clickEvent.putAllBusinessInfo(busInfo)
        }
        clickEvent.putBusinessInfo("feedback_content",  type)
        processClickEvent(clickEvent,creativeBean)

        UbtTracker.getInstance().track(clickEvent)
    }

    /**
     * Shared by all click events. roll_num defaults to 0 and params to an empty string, while the
     * other tracker fields may be put as null. business_id comes from plan_business_id inside the
     * params JSON.
     */
    private fun processClickEvent(clickEvent: ClickButtonEvent,creativeBean: HBAdCreativeBean ) {
        clickEvent.putBusinessInfo("roll_num",  creativeBean.tracker?.roll_num ?: 0)
        clickEvent.putBusinessInfo("module_id",  creativeBean.tracker?.moduleId)
        clickEvent.putBusinessInfo("elem_id",  creativeBean.tracker?.elem_id)
        clickEvent.putBusinessInfo("create_id",  creativeBean.tracker?.create_id)
        clickEvent.putBusinessInfo("task_name",  creativeBean.tracker?.task_name)
        clickEvent.putBusinessInfo("task_id",  creativeBean.tracker?.task_id)
        clickEvent.putBusinessInfo("child_task_name",  creativeBean.tracker?.child_task_name)
        clickEvent.putBusinessInfo("child_task_id",  creativeBean.tracker?.child_task_id)
        clickEvent.putBusinessInfo("ai_sentence",  creativeBean.tracker?.ai_sentence)
        clickEvent.putBusinessInfo("material_id",  creativeBean.tracker?.material_id)
        val pMap = JsonUtils.fromJsonToMap(creativeBean.tracker?.params)
        clickEvent.putBusinessInfo("business_id",  pMap?.get("plan_business_id")?.toString().orEmpty())
        clickEvent.putBusinessInfo("params",  creativeBean.tracker?.params.orEmpty())
    }
    /**
     * Identical to processClickEvent except for the extra thirdPartner entry at the end.
     */
    private fun processExposeEvent(exposeEvent: ExposeEvent,creativeBean: HBAdCreativeBean ) {
        exposeEvent.putBusinessInfo("roll_num",  creativeBean.tracker?.roll_num ?: 0)
        exposeEvent.putBusinessInfo("module_id",  creativeBean.tracker?.moduleId)
        exposeEvent.putBusinessInfo("elem_id",  creativeBean.tracker?.elem_id)
        exposeEvent.putBusinessInfo("create_id",  creativeBean.tracker?.create_id)
        exposeEvent.putBusinessInfo("task_name",  creativeBean.tracker?.task_name)
        exposeEvent.putBusinessInfo("task_id",  creativeBean.tracker?.task_id)
        exposeEvent.putBusinessInfo("child_task_name",  creativeBean.tracker?.child_task_name)
        exposeEvent.putBusinessInfo("child_task_id",  creativeBean.tracker?.child_task_id)
        exposeEvent.putBusinessInfo("ai_sentence",  creativeBean.tracker?.ai_sentence)
        exposeEvent.putBusinessInfo("material_id",  creativeBean.tracker?.material_id)
        val pMap = JsonUtils.fromJsonToMap(creativeBean.tracker?.params)
        exposeEvent.putBusinessInfo("business_id",  pMap?.get("plan_business_id")?.toString().orEmpty())
        exposeEvent.putBusinessInfo("params",  creativeBean.tracker?.params.orEmpty())
        exposeEvent.putBusinessInfo("thirdPartner",  creativeBean.thirdPartner)
    }

}
