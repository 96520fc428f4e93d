/*
 * Holder for channel, pageUrl and url; Jackson skips unknown JSON properties while binding it.
 */
package com.cytavel.messagekit.engine.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HLMessageHybridData {
    var channel: String? = null
    var pageUrl: String? = null
    var url: String? = null
}
