/*
 * Holds the settings for one CS entry: whether it and its toast are shown, where a click leads,
 * its session and display time, and optional exposure and click tracking data.
 */
package com.cytavel.userbundle.business.cs.model

class CSEntry {

    var display: Boolean = false //是否展示

    /**
     * Defaults to true; CSEntryView shows the toast text and icon when this is true and makes them
     * INVISIBLE otherwise.
     */
    var showToast: Boolean = true
    //点击跳转地址
    var linkUrl: String = ""
    //会话ID
    var sessionId: String = ""
    //展示的时长（超时自动消失）
    var disappearAfter: Long = 0L
    /**
     * 曝光/点击埋点参数
     */
    var exposeTrackParams: ExposeTrackEvent? = null
    var clickTrackParams: ClickTrackEvent? = null

    class ExposeTrackEvent {
        var categoryId: String = ""
        var moduleId: String = ""
        var contentId: String = ""
        var pageId: String = ""
        var businessInfo: Map<String, Any>? = null
    }

    class ClickTrackEvent {
        var categoryId: String = ""
        var pageId: String = ""
        var buttonName: String = ""
        var businessInfo: Map<String, Any>? = null
    }
}
