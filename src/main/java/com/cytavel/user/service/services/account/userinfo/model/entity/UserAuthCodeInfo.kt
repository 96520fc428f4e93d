package com.cytavel.user.service.services.account.userinfo.model.entity

import java.io.Serializable

/**
 * 用户授权码信息
 * @param authorizedCopy 临时授权码
 * @param accessToken 访问token
 */
data class UserAuthCodeInfo(
    val authorizedCopy: String? = "",
    val accessToken: String? = ""
) : Serializable
