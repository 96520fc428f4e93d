/*
 * Lists how the sign button is shown; MarketingInfo defaults to NONE.
 */
package com.cytavel.allpay.base.model

enum class SignStyleType {
    /**
     * 双按钮
     */
    DOUBLE_BTN,

    /**
     * 单按钮
     */
    SINGLE_BTN,

    /**
     * 不展示
     */
    NONE,
}
