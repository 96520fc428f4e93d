package com.cytavel.allpay.paycomponent.callback

import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * 支付方式请求回调
 */
interface PayTypeListener {

    /**
     * 配置信息获取成功
     * @param payTypeData    支付信息
     */
    fun onSuccess(payTypeData: PayTypeData)

    /**
     * 配置信息获取失败
     * @param code 错误码
     * @param msg  错误信息
     */
    fun onError(code: Int, msg: String)
}
