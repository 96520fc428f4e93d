package com.cytavel.abtest.core.bean

/**
 * An experiment read while it was excluded from metrics, kept for the daily abnormal report.
 */
class AbExceptionInfo(
    var experimentId: String = "",
    var currentTime: Long? = null,
    var appVersion: String? = null
)
