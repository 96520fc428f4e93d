package com.cytavel.paycommon

object SignPlatform {
    /**
     * Sign identifiers are separate from pay identifiers and live in signConfigMap rather than
     * configMap.
     */
    const val CMB_SIGN = "CMB_SIGN"//一网通签约
    const val CUQP_SIGN = "CUQP_SIGN"//银联签约 不跳转，后台直接处理的签约 参数中 不含scheme字段
    const val DY_SIGN = "DY_SIGN"//抖音签约
}
