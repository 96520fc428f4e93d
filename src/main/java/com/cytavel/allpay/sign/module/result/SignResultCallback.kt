/*
 * Receives the outcome of a signing flow as one SignResultCommonBean.
 */
package com.cytavel.allpay.sign.module.result

import com.cytavel.allpay.sign.model.entity.SignResultCommonBean

/**
 * 签约结果回调接口
 */
interface SignResultCallback {
    fun onSignResult(result: SignResultCommonBean)
}
