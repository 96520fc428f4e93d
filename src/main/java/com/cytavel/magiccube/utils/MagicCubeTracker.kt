/*
 * Sends magic-cube tracking events through the UbtTracker singleton and turns numeric load-status
 * codes into the status strings reported with them. Each report method builds one event (a generic
 * UbtEvent, expose, click, page view or page-view-out), attaches the caller's business map when it
 * is non-empty, and passes the event to track(). reportProfit moves the tracking onto
 * Dispatchers.IO through GlobalScope. reportError and the expose, click and generic-event methods
 * track on the calling thread and ignore any throwable.
 */
package com.cytavel.magiccube.utils

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.magiccube.parser.ActivityUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object MagicCubeTracker {
    const val loadStart = "load_start"//开始下载样式
    const val loadSuccess = "load_success"//下载样式success
    const val loadFail = "load_fail"//下载样式失败
    const val parseStart = "parse_start"//开始解析
    const val parseSuccess = "parse_success"//解析成功
    const val parseFail = "parse_fail"//解析失败
    const val invalidUrl = "invalid_url"//地址不合法
    const val invalidData = "invalid_data"//数据不合法
    const val downloadFail = "download_fail"//下载失败
    const val versionNotSupport = "version_not_support"//版本不支持
    const val invalidStyle = "invalid_style"//解析样式不存在
    const val httpInteractiveFailed = "http_interactive_failed"//js交互失败
    const val jsLoadFailed = "js_load_failed"//js库加载失败
    const val clickJsFuncFailed = "click_js_func_failed"//js点击Js function执行失败
    private const val magicCube = "magic_cube"
    private const val magicCubeException = "magic_cube_exception"
    /**
     * Private names that toStatusName can return, unlike the public names above that callers may
     * also use directly.
     */
    private const val downloadCancel = "download_cancel"//下载取消
    private const val otherStatus = "other"//异常状态

    private const val extra = "extra"

    /**
     * Matches the receiver code against the codes from ActivityUtils.LoadStatus.DefaultReportTag,
     * checked top to bottom, so the first matching branch wins. Both the parse-exception and the
     * runtime-exception codes become "other", as does any unlisted code. The mapping is therefore
     * many-to-one and cannot be reversed from the name.
     */
    internal fun Int.toStatusName(): String {
        return when (this) {
            ActivityUtils.LoadStatus.DefaultReportTag.successCode() -> "success"//魔方解析成功
            ActivityUtils.LoadStatus.DefaultReportTag.invalidDataCode() -> invalidData//魔方样式中数据不合法
            ActivityUtils.LoadStatus.DefaultReportTag.invalidUrlCode() -> invalidUrl//魔方链接不合法
            ActivityUtils.LoadStatus.DefaultReportTag.versionNotSupportCode() -> versionNotSupport//当前App魔方解析版本过低
            ActivityUtils.LoadStatus.DefaultReportTag.invalidStyleCode() -> invalidStyle//解析魔方样式json异常-其他原因导致
            ActivityUtils.LoadStatus.DefaultReportTag.downloadFailCode() -> downloadFail//下载魔方样式失败
            ActivityUtils.LoadStatus.DefaultReportTag.downloadCancelCode() -> downloadCancel//下载取消
            ActivityUtils.LoadStatus.DefaultReportTag.parseExceptionCode(), ActivityUtils.LoadStatus.DefaultReportTag.runtimeExceptionCode() -> otherStatus
            ActivityUtils.LoadStatus.DefaultReportTag.httpInteractiveFailedCode() -> httpInteractiveFailed
            ActivityUtils.LoadStatus.DefaultReportTag.jsLoadFailedCode() -> jsLoadFailed
            ActivityUtils.LoadStatus.DefaultReportTag.clickJsFuncFailedCode() -> clickJsFuncFailed
            else -> otherStatus
        }
    }

    /**
     * Writes channel=Android into the caller's own map before launching. The coroutine reads that
     * map later on the IO dispatcher, so this returns at once and the map should not be changed
     * afterwards. The coroutine is tied to no lifecycle, and any failure inside it is swallowed.
     */
    fun reportProfit(data: HashMap<String, String>) {
        data["channel"] = "Android"
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val ubtEvent = UbtEvent("apm_market_magic_cube_profit", "market")
                ubtEvent.putAllBusinessInfo(data)
                UbtTracker.getInstance().track(ubtEvent)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Like reportProfit with a fixed event name, but synchronous: it changes the caller's map and
     * tracks on the calling thread, and any throwable is ignored.
     */
    fun reportError(data: HashMap<String, String>) {
        try {
            data["channel"] = "Android"
            val ubtEvent = UbtEvent("apmError_wukobng_action", "market")
            ubtEvent.putAllBusinessInfo(data)
            UbtTracker.getInstance().track(ubtEvent)
        } catch (e: Throwable) {
        }

    }

    fun reportExpose(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        position: Int,
        map: java.util.HashMap<String, String>?
    ) {
        try {
            val exposeEvent = ExposeEvent(categoryId, pageId, moduleId, contentId, position)
            // The business map is attached only when it is non-null and non-empty. Otherwise the
            // event carries just its constructor fields.
            if (map != null && map.isNotEmpty()) {
                exposeEvent.putAllBusinessInfo(map)
            }
            UbtTracker.getInstance().track(exposeEvent)
        } catch (e: Throwable) {
        }
    }

    fun reportClick(categoryID: String, pageID: String, buttonName: String, map: HashMap<String, String>?) {
        try {
            val clickButtonEvent = ClickButtonEvent(categoryID, pageID, buttonName)
            // Same non-null, non-empty check as the other report methods, written with
            // isNullOrEmpty.
            if (!map.isNullOrEmpty()) {
                clickButtonEvent.putAllBusinessInfo(map)
            }
            UbtTracker.getInstance().track(clickButtonEvent)
        } catch (e: Throwable) {
        }
    }

    /**
     * Builds and tracks the page-view event inside runSafely instead of an explicit try/catch.
     * reportPageViewOut below mirrors it with the out event.
     */
    fun reportPageView(category: String, pageId: String, busInfo: HashMap<String, String>?) {
        runSafely {
            val pageViewEvent = PageViewEvent(category, pageId)
            if (busInfo != null && busInfo.isNotEmpty()) {
                pageViewEvent.putAllBusinessInfo(busInfo)
            }
            UbtTracker.getInstance().track(pageViewEvent)
        }
    }

    fun reportPageViewOut(category: String, pageId: String, busInfo: HashMap<String, String>?) {
        runSafely {
            val pageViewOutEvent = PageViewOutEvent(category, pageId)
            if (busInfo != null && busInfo.isNotEmpty()) {
                pageViewOutEvent.putAllBusinessInfo(busInfo)
            }
            UbtTracker.getInstance().track(pageViewOutEvent)
        }
    }

    /**
     * Generic path: the caller chooses the event name and category, whereas reportProfit and
     * reportError fix both.
     */
    fun reportEvent(pointId: String, categoryID: String, map: java.util.HashMap<String, String>?) {
        try {
            val ubtEvent = UbtEvent(pointId, categoryID)
            if (map != null && map.isNotEmpty()) {
                ubtEvent.putAllBusinessInfo(map)
            }
            UbtTracker.getInstance().track(ubtEvent)
        } catch (e: Throwable) {
        }
    }

    fun reportStyleStatus(styleUrl: String, status: String, detail: String?, channel: String = "Android") {
    }

    fun reportStyleError(styleUrl: String, exception: String, detail: String?, channel: String = "Android") {
    }
}
