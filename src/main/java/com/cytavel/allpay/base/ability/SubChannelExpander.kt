/*
 * Moves the checked state in a pay-type list onto a parent channel or one of its sub-channels. The
 * target is chosen first. The row currently at position is then compared with it by channelCode
 * and cleared with uncheckAll. The target is then selected with its first fq number, and a parent
 * that has sub-channels is marked to show them.
 */
package com.cytavel.allpay.base.ability

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.allpay.base.ext.getFirstFqNum
import com.cytavel.allpay.base.ext.selectFqNum
import com.cytavel.allpay.base.ext.uncheckAll
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

interface SubChannelExpander {

    /**
     * Moves the selection to [parentChannel], or to its first sub-channel matching [predicate].
     * Returns false when nothing matches or the target is already the selected channel.
     */
    fun expandSubChannel(
        adapter: BaseQuickAdapter<PayTypeBean, *>,
        position: Int,
        parentChannel: PayTypeBean,
        predicate: (PayTypeBean) -> Boolean
    ): Boolean {
        val subChannelList = parentChannel.subChannelList

        // A parent with a non-empty sub-channel list is never the target itself; if no sub-channel
        // passes predicate the result is null and the call returns false.
        val targetChannel = when {
            subChannelList != null && subChannelList.isNotEmpty() -> {
                subChannelList.firstOrNull { predicate(it) }
            }
            else -> parentChannel
        }

        if (targetChannel == null) {
            return false
        }

        // A position outside the list, such as -1, skips both the same-channel check and the
        // clearing step.
        if (position in 0..(adapter.data.size - 1)) {
            val currentSelectedChannel = adapter.data[position]
            if (currentSelectedChannel.channelCode == targetChannel.channelCode) {
                return false
            }
            currentSelectedChannel.uncheckAll()
        }

        targetChannel.selectFqNum(targetChannel.getFirstFqNum())

        if (subChannelList != null && subChannelList.isNotEmpty()) {
            parentChannel.isSubChannelShow = true
        }

        return true
    }
}
