/*
 * Sends analytics events about the entry through UbtTracker's shared instance. Data-arrive,
 * script-arrive and exception events are plain UbtEvents carrying string parameters. Expose and
 * click events are built from the entry's own tracking params and are skipped when those params
 * are absent. In both, each non-null businessInfo value is copied as its string form.
 */
package com.cytavel.userbundle.business.cs

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.userbundle.business.cs.model.CSEntry

class CSEntryTracker {
    companion object EventReporter {

        fun reportDataArrive(entry: CSEntry) {
            val event = UbtEvent("cs_entry_data_arrive", "platform")
            event.putParam("sessionId", entry.sessionId)
            // Numbers and flags are sent as their toString text, for example 0 becomes "0".
            event.putParam("disappearAfter", entry.disappearAfter.toString())
            event.putParam("display", entry.display.toString())
            UbtTracker.getInstance().track(event)
        }

        fun reportJsArrive(js: String?) {
            val event = UbtEvent("cs_entry_js_arrive", "platform")
            // A null script is sent as an empty string.
            event.putParam("jsModel", js ?: "")
            UbtTracker.getInstance().track(event)
        }

        fun reportException(e: Exception) {
            val event = UbtEvent("cs_entry_exception", "platform")
            event.putParam("msg", e.message)
            UbtTracker.getInstance().track(event)
        }

        fun reportExpose(entry: CSEntry) {
            val param = entry.exposeTrackParams
            if (param == null) return

            val exposeEvent = ExposeEvent(
                param.categoryId,
                param.pageId,
                param.moduleId,
                param.contentId,
                1
            )

            // Null values are skipped and the rest are stringified, so a value of 3 becomes "3".
            param.businessInfo?.forEach { (key, value) ->
                value?.toString()?.let { stringValue ->
                    exposeEvent.putBusinessInfo(key, stringValue)
                }
            }

            UbtTracker.getInstance().track(exposeEvent)
        }

        /**
         * Null data or missing click params return without sending anything; unlike the other
         * reporters, this one catches its own exceptions.
         */
        fun reportClick(data: CSEntry?) {
            try {
                val trackParams = data?.clickTrackParams ?: return

                val clickEvent = ClickButtonEvent(
                    trackParams.categoryId,
                    trackParams.pageId,
                    trackParams.buttonName
                )

                trackParams.businessInfo?.forEach { (key, value) ->
                    value?.toString()?.let { stringValue ->
                        clickEvent.putBusinessInfo(key, stringValue)
                    }
                }

                UbtTracker.getInstance().track(clickEvent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
