/*
 * Callbacks for payment channel list events: a channel being exposed, which may be null, a prompt
 * button tap on a channel under its parent, and a fold click.
 */
package com.cytavel.allpay.base.listener

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

interface PayChannelListener {
    /**
     * 通道透出
     */
    fun onChannelExpose(channel: PayTypeBean?)

    fun onPromptBtnClick(parentChannel: PayTypeBean , channel: PayTypeBean)

    fun onFoldClick()
}
