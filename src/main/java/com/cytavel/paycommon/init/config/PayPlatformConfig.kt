package com.cytavel.paycommon.init.config

import android.os.Bundle

/**
 * 支付平台配置：平台类型与平台自用的参数（如 aliPayScheme）
 */
class PayPlatformConfig(val platform: String) {
    var appId: String? = null
    var bundle: Bundle? = null
}
