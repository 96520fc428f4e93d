/*
 * Finds a pay type by channel code, searching the top level first and then one level of
 * sub-channels. A null or empty list or channel returns null.
 */
package com.cytavel.allpay.base.ext

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/** 按渠道编码查找支付方式，先查一级渠道，再查子渠道 **/
fun List<PayTypeBean>?.findPayTypeByChannel(channel: String?): PayTypeBean? {
    if (isNullOrEmpty() || channel.isNullOrEmpty()) {
        return null
    }
    this.find { it.channelCode == channel }?.let {
        return it
    }
    flatMap { it.subChannelList ?: emptyList() }.let {
        return it.find { it.channelCode == channel }
    }
}
