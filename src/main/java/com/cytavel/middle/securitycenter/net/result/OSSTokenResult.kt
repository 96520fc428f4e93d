package com.cytavel.middle.securitycenter.net.result

/**
 * 上传到oss相关的内容
 */
data class OSSTokenResult(
    var accessKeyId: String? = "",
    var accessKeySecret: String? = "",
    var securityToken: String? = "",
    var expiration: Long = 0L
)
