/*
 * Request body for the app update check, with a fixed default action name.
 */
package com.cytavel.versionupdate.entity

/**
 * deviceAbi sits outside the constructor, so equals, copy and toString ignore it.
 */
data class RequestModel(
        val systemCode: String,
        val appVersion: String,
        val sourceId: String,
        val adCode: String,
        val cdCode: String,
        val cityGuid: String,
        val tag: Map<String, Any>?,
        val userId: String? = null,
        val testId: String? = null,
        val action: String = "user.mobileconfig.checkAppUpdate"
) {
    //设备abi，默认为空串
    var deviceAbi: String = ""
}
