package com.cytavel.allpay.base.model.params

/**
 * 开通渠道的入参：渠道与该渠道自己的参数
 */
class OpenChannelParams<P> {
    var channel: String? = null
    var params: P? = null
}
