/*
 * Reports each stage of a home dialog's life to the log and to the UBT tracker: request start,
 * data dispatch, show, disappear, abort and cancel each send one exposure event through
 * sendPopupEvent. Timing state lives in the companion and is shared by every caller.
 * reportRequestStart stamps requestStartTime and resets popupCount, and dispatchData stamps
 * showStartTime. Later reports measure during from showStartTime and totalDuration from
 * requestStartTime, so the calls must come in that order or the durations are measured from zero
 * or from an old stamp.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.routerprotocol.service.homepage.DIALOG_PLATFORM
import com.cytavel.routerprotocol.service.homepage.ERROR_PLATFORM
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

class HomeDialogStats {
    companion object {
        const val PAGE_HIDDEN_CANCEL_REASON = "页面不可见被取消-壳"
        const val NO_NEED_TO_SHOW = "不需要显示"
        const val NO_NEED_TO_SHOW_GO_NEXT = "不需要显示并进入下一页面"

        private const val START_REQUEST_DATA = "开始请求数据"
        private const val START_DATA = "开始数据"
        private const val CONFIRM_SHOW = "确认展示"
        private const val END_SHOW = "结束展示"
        private const val IGNORE_SHOW = "忽略展示"
        private const val CANCELED = "被取消"
        private const val PAGE_HIDDEN_CANCELED = "页面不可见被取消"

        // 请求开始时间
        private var requestStartTime = 0L
        // 数据分发时间
        private var showStartTime = 0L
        // 本次请求后已展示的弹框数
        private var popupCount = 0

        fun reportRequestStart() {
            Logger2.info("homedialog", "开始请求数据")
            // The request-start event goes out before the clock is stamped, so both of its
            // durations are fixed at 0.
            sendPopupEvent(null, state = START_REQUEST_DATA, during = 0L, totalDuration = 0L)
            requestStartTime = System.currentTimeMillis()
            // popupCount counts the dialogs shown since the latest request start, and only
            // CONFIRM_SHOW events carry it.
            popupCount = 0
        }

        fun dispatchData(entity: HomeDialogEntity?) {
            Logger2.info("homedialog", "${entity?.popupWindowType} 分发数据")
            // Dispatch is the first stage after the request, so both durations are measured from
            // requestStartTime here. The two clock reads can differ by a millisecond.
            sendPopupEvent(entity = entity, state = START_DATA,
                during = System.currentTimeMillis() - requestStartTime,
                totalDuration = System.currentTimeMillis() - requestStartTime)
            // Stamped after the event is sent, and used as the start of the show phase for every
            // later report.
            showStartTime = System.currentTimeMillis()
        }

        fun reportShowing(entity: HomeDialogEntity?) {
            Logger2.info("homedialog", "${entity?.popupWindowType} 正显示...")
            // The count goes up before the event is sent, so the first dialog shown reports
            // popup_count 1. For a request at t=1000, dispatch at 1300 and show at 1500, during is
            // 200 and totalDuration is 500.
            popupCount++
            sendPopupEvent(
                entity, state = CONFIRM_SHOW, during = System.currentTimeMillis() - showStartTime,
                totalDuration = System.currentTimeMillis() - requestStartTime)
        }

        fun reportDisappear(entity: HomeDialogEntity?, reason: String) {
            Logger2.info("homedialog", "${entity?.popupWindowType}【onDisappear】 $reason")
            sendPopupEvent(entity, state = END_SHOW, reason, System.currentTimeMillis() - showStartTime,
                System.currentTimeMillis() - requestStartTime)
        }

        fun reportAbort(entity: HomeDialogEntity?, reason: String?) {
            Logger2.info("homedialog", "${entity?.popupWindowType} onABort, 原因: $reason")
            sendPopupEvent(entity, state = IGNORE_SHOW, reason, System.currentTimeMillis() - showStartTime,
                System.currentTimeMillis() - requestStartTime)
        }

        fun reportCanceled(entity: HomeDialogEntity?, extra: String? = null) {
            Logger2.info("homedialog", "${entity?.popupWindowType}【被取消】 $extra")
            // A null extra falls back to PAGE_HIDDEN_CANCELED, so a cancel without a reason is
            // recorded as a page-hidden cancel.
            sendPopupEvent(entity, state = CANCELED, extra ?: PAGE_HIDDEN_CANCELED, System.currentTimeMillis() - showStartTime,
                System.currentTimeMillis() - requestStartTime)
        }

        /**
         * Sends a plain UBT event named by point on DIALOG_PLATFORM. msg is attached only when it
         * is non-null.
         */
        fun reportPoint(point: String, msg: String? = null) {
            val ubtEvent = UbtEvent(point, DIALOG_PLATFORM)
            if (msg != null) {
                ubtEvent.putParam("msg", msg)
            }
            UbtTracker.getInstance().track(ubtEvent)
        }

        fun reportError(dialogSceneKey: String?, e: Throwable) {
            // Error events use DIALOG_PLATFORM as their name, and a null scene key is sent as an
            // empty string.
            val ubtEvent = UbtEvent(DIALOG_PLATFORM, ERROR_PLATFORM)
            ubtEvent.putParam("dialogSceneKey", dialogSceneKey ?: "")
            ubtEvent.putParam("msg", e.message)
            UbtTracker.getInstance().track(ubtEvent)
        }

        /**
         * Builds and tracks one exposure event. The entity's key, weight and type are added only
         * when entity is non-null, and popup_type is "是" when showIfExist is true and "否"
         * otherwise.
         */
        fun sendPopupEvent(entity: HomeDialogEntity?, state: String, reason: String? = null, during: Long, totalDuration: Long) {
            val event = ExposeEvent("platform", "app_home_new", "platform_popup", "platform_popup", 1)
            entity?.let {
                event.putBusinessInfo("popup_key", entity.popupWindowType)
                event.putBusinessInfo("popup_order", entity.weight)
                event.putBusinessInfo("popup_type", if (entity.showIfExist) "是" else "否")
            }
            // Only the end, ignore and cancel states carry a reason, and a null reason is sent as
            // an empty string.
            if (state == IGNORE_SHOW || state == CANCELED || state == END_SHOW) {
                event.putBusinessInfo("popup_abort_reason", reason ?: "")
            }
            if (state == CONFIRM_SHOW) {
                event.putBusinessInfo("popup_count", HomeDialogStats.popupCount)
            }
            event.putBusinessInfo("popup_state", state)
            // The timestamp and both durations are sent as strings.
            event.putBusinessInfo("popup_time", System.currentTimeMillis().toString())
            event.putBusinessInfo("popup_during", during.toString())
            event.putBusinessInfo("popup_total_during", totalDuration.toString())
            UbtTracker.getInstance().track(event)
        }
    }
}
