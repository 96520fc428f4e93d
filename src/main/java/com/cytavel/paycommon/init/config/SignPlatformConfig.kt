package com.cytavel.paycommon.init.config

import android.os.Bundle

/**
 * 签约平台配置：平台类型与平台自用的参数
 */
class SignPlatformConfig(val platform: String) {
    var appId: String? = null
    var bundle: Bundle? = null
}
