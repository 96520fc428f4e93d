/*
 * Sends one analytics event per compose response. On success it records the duration, and on
 * failure the code and message. Each event is tagged with the joined module keys and page code.
 */
package com.cytavel.library.lego.service.parse

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.service.api.ComposeRequest
import com.cytavel.networking.http.core.HiResponse

import java.util.HashMap

object PerformanceReporter {
    fun report(request: ComposeRequest, response: HiResponse<out List<ModuleEntity>>?, requestTime: Long) {
        response ?: return
        val params = HashMap<String, String>()
        var duration = System.currentTimeMillis() - requestTime
        // A successful call with a duration that is negative or over 10000 ms sends nothing.
        // Failures are reported whatever the duration.
        if (response.isSuccess && (duration < 0 || duration > 10000)) {
            return
        }
        if (response.isSuccess) {
            params["duration"] = "$duration"
            params["code"] = "0"
        } else {
            params["message"] = "${response.msg}"
            params["code"] = "${response.code}"
        }
        // joinToString separates with ", ", so the keys ["a","b"] become "a, b". When moduleKey is
        // null, this entry is left out.
        request.moduleKey?.joinToString()?.let { params["moduleKey"] = it }
        params["pageKey"] = "${request.pageCode}"
        Analytics.trackPoint("lego_network_performance", "platform_lego", params)
    }
}
