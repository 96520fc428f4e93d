/*
 * Reads two cashier display switches from the pay provider's extra params. A missing provider, a
 * missing key or a non-Boolean value each count as false. The rolling flag is read and logged on
 * every access, while the format flag is cached after its first read.
 */
package com.cytavel.allpay.base.config

import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.utils.PayLogger

internal object CashierConfig {

    /** 头部金额滚动：是否开启（扩展参数 cashierAmountRollingEnable） */
    val isCashierAmountRollingEnabled: Boolean
        get() = (PayComponentsHolder.components
            ?.payProviderHolder
            ?.payProvider
            ?.getExtraParams()
            ?.get("cashierAmountRollingEnable") as? Boolean ?: false).also {
            PayLogger.log("头部金额滚动 是否开启=$it")
        }

    /**
     * Set on the first read and never reset here, so later changes to the extra params do not
     * affect isCashierAmountFormatEnabled.
     */
    private var amountFormatCache: Boolean? = null

    /** 收银台金额格式化：是否开启（扩展参数 cashierAmountFormat） */
    val isCashierAmountFormatEnabled: Boolean
        get() {
            amountFormatCache?.let { return it }
            val enabled = PayComponentsHolder.components
                ?.payProviderHolder
                ?.payProvider
                ?.getExtraParams()
                ?.get("cashierAmountFormat") as? Boolean ?: false
            // A false caused by components not yet being set up is cached as well and stays for
            // the object's lifetime.
            amountFormatCache = enabled
            PayLogger.log("收银台金额格式化 是否开启=$enabled")
            return enabled
        }
}
