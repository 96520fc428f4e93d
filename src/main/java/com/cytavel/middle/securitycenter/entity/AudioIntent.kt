/*
 * Carries order details for an audio recording request plus two mutable flags; being declared in
 * the body, they are left out of equals, copy and toString.
 */
package com.cytavel.middle.securitycenter.entity

data class AudioIntent(
    val orderGuid: String,
    val driverOrderGuid: String?,
    val orderStatus: Int,
    val roleType: Int,
    val sceneNo: String? = null,
    val isAuto: Boolean = false
) {
    //是否需要校验录音配置
    var needCheckSoundConfig = isAuto
    //是否显示给app录音权限的弹窗
    var showRecordPermissionDialog = true
}
