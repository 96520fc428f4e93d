/*
 * Serializable title and content styling, where position, color and font size are all kept as
 * unparsed nullable strings.
 */
package com.cytavel.messagekit.engine.model

import java.io.Serializable

class HLMessagePushStyle : Serializable {
    var titlePosition: String? = null
    var titleColor: String? = null
    var titleFontSize: String? = null
    var contentPosition: String? = null
    var contentColor: String? = null
    var contentFontSize: String? = null
}
