package com.cytavel.messagekit.engine.model

/**
 * channel: "0" tcp, "1" http, "2" both.
 */
class HLMessageBiFrostParams {
    var pageUrl: String? = null
    var url: String? = null
    var channel: String? = null
}
