package com.cytavel.allpay.paycomponent.callback

import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 支付参数适配器Listener
 */
interface PayTypeAdapterListener {

    /**
     * 适配器初始化完成
     */
    fun onAdapterReady(payTypeAdapter: HelloPayTypeAdapter?)

    /**
     * 选择了支付方式
     * @param payTypeBean 当前选择的支付方式
     * @param payTypeAdapter 支付适配器
     */
    fun onPayTypeSelected(payTypeBean: PayTypeBean?, payTypeAdapter: HelloPayTypeAdapter?)

    /**
     * 支付方式变更回调
     * @param oldPayTypeBean 老的支付方式
     * @param newPayTypeBean 新的支付方式
     * @param payTypeAdapter 支付适配器
     */
    fun onPayTypeChanged(oldPayTypeBean: PayTypeBean, newPayTypeBean: PayTypeBean, payTypeAdapter: HelloPayTypeAdapter?)
}
