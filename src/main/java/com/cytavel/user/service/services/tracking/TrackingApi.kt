/*
 * Records analytics events by integer ID for a Context, as views, as plain events or as events
 * with string parameters.
 */
package com.cytavel.user.service.services.tracking

import android.content.Context

interface TrackingApi {

    /**
     * 构建事件
     */
    fun trackViewEvent(context: Context, eventId: Int)

    fun trackEvent(context: Context, eventId: Int)

    fun trackEventWithParams(context: Context, eventId: Int, trackParams: Map<String, String>)

}
