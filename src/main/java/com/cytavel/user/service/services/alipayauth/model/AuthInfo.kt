package com.cytavel.user.service.services.alipayauth.model

/**
 * 支付宝授权结果
 *
 * @param authCode 授权码
 */
class AuthInfo(
    var authCode: String?
)
