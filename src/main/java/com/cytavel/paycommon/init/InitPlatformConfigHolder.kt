/*
 * Holds process-wide pay and sign platform configs keyed by string; whole maps are replaced by
 * assignment.
 */
package com.cytavel.paycommon.init

import com.cytavel.paycommon.init.config.PayPlatformConfig
import com.cytavel.paycommon.init.config.SignPlatformConfig

object InitPlatformConfigHolder {
    var configMap: Map<String, PayPlatformConfig> = mutableMapOf()
    var signConfigMap: Map<String, SignPlatformConfig> = mutableMapOf()
}
