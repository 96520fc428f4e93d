/*
 * Names the channel types that ModuleFactory can build an opening module for.
 */
package com.cytavel.allpay.base.model

object ChannelOpenType {
    /**
     * 月付
     */
    const val HELLO_MONTH = "HELLO_MONTH"
}
