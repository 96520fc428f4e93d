package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 自动启停
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoShareInfoResult(
    var crossStatus: Int = 0,
    var crossStartTime: String = "",
    var crossEndTime: String = "",
    var innerStatus: Int = 0,
    var innerStartTime: String = "",
    var innerEndTime: String = ""
)
