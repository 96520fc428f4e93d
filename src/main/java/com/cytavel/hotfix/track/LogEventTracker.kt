/*
 * Writes each tracked event id, category and properties to the Tinker log, but only when the
 * hotfix config is in debug mode; otherwise it does nothing.
 */
package com.cytavel.hotfix.track

import com.cytavel.hotfix.core.HotFixCore
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog

/**
 * 将事件埋点内容输出至Tinker日志
 */
class LogEventTracker : HotFixTrackListener {

    override fun track(eventId: String, categoryId: String?, props: HashMap<String, String>?) {
        if (HotFixCore.config.isDebug) {
            ShareTinkerLog.i(
                "Tinker.HelloTracker",
                """
                eventId = $eventId,
                categoryId = $categoryId,
                props = $props
            """.trimIndent())
        }
    }
}
