/*
 * Result of an audio report, with order, driver and uploader role fields.
 */
package com.cytavel.middle.securitycenter.net.result

data class ReportAudioRecordResult(
    val title: String? = "",
    val content: String? = "",
    var orderGuid: String? = "",
    var driverGuid: String? = "",
    var role: Int = 1//音频上传方角色，1：服务方   2：乘客
)
