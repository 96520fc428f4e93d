package com.cytavel.messagekit.engine.model

import java.io.Serializable

class HLMessageModel : Serializable {
    var msgId: String? = null
    var title: String? = null
    var content: String? = null
    var avatar: String? = null
    var linkTo: String? = null

    /**
     * Where the message shows (top, center, bottom) and the style code of its card.
     */
    var position: String? = null
    var style: String? = null
    var pushStyle: HLMessagePushStyle? = null
    var toastPushStyle: HLMessageToastPushStyle? = null

    /**
     * Business ids of the pages the message may show on.
     */
    var pages: ArrayList<String>? = null

    /**
     * Values passed through to the page (H5) that shows the message.
     */
    var through: HashMap<String, String>? = null

    /**
     * "pagePush" or "overallPush", from [toastPushStyle].
     */
    val toastPushType: String?
        get() = toastPushStyle?.toastPushType
}
