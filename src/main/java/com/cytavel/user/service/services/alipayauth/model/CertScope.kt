package com.cytavel.user.service.services.alipayauth.model

import java.io.Serializable

/**
 * 支付宝认证范围，[str] 为认证请求携带的 scope
 */
enum class CertScope(val str: String) : Serializable {
    DEFAULT("sfc")
}
