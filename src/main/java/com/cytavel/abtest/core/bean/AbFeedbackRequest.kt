package com.cytavel.abtest.core.bean

/**
 * Report of a failed experiment request (error code and message) for the endpoint that failed.
 */
class AbFeedbackRequest(
    val experimentId: String = "",
    val appKey: String? = null,
    val token: String? = null,
    val userId: String? = null,
    val deviceId: String? = null,
    val requestTime: Long = 0L,
    val errorCode: String = "",
    val errorMsg: String = "",
    val endpoint: String = ""
) {
    val action: String = "submit.ab.feedback"
}
