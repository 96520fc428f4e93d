/*
 * Returns the configured payTag, empty before init or when unset.
 */
package com.cytavel.allpay

import com.cytavel.allpay.init.PayComponentsHolder

object AllPayInfo {
    @JvmStatic
    fun getConfigValue(): String {
        return PayComponentsHolder.components?.payTag ?: ""
    }
}
