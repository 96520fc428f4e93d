package com.cytavel.allpay.agentpay.channel

import com.cytavel.allpay.agentpay.callback.PayCallback

/**
 * Listens for the raw channel result code (BasePay.resultCallback), e.g. to trace it.
 */
interface ChannelResultListener : PayCallback {
    fun onChannelResult(channelCode: String?)

    override fun onResult(result: String?) {
        onChannelResult(result)
    }
}
