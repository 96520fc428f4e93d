/*
 * Decides whether a cashier payment counts as a combined-payment scene, and removes one excluded
 * channel from a channel list.
 */
package com.cytavel.allpay.paycomponent.flow

import android.util.Log
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * 组合支付工具方法集合
 */
object ComposePayHelper {
    private const val TAG = "ComposePayHelper"

    /**
     * 组合支付场景判断
     */
    fun isComposePayScene(payTypeData: PayTypeData): Boolean {
        // This works as an any-check: it is non-null once some channel supports combined pay, and
        // null when none does or channelList is null.
        val hasSupportComposeChannel = payTypeData.channelList?.firstOrNull { channel ->
            if (channel.isSupportComposePay) {
                return@firstOrNull true
            }
            false
        }
        if (payTypeData.openCompose
            && payTypeData.composeChannel != null
            && hasSupportComposeChannel != null
        ) {
            Log.i(TAG, "isComposePayScene true ")
            return true
        }
        Log.i(TAG, "isComposePayScene openCompose=${payTypeData.openCompose} hasComposeChannel=${payTypeData.composeChannel != null} hasSupportChannel=${hasSupportComposeChannel != null} ")
        return false
    }

    /**
     * 过滤掉排除渠道
     */
    fun filterOutChannel(channelList: List<PayTypeBean>?, outChannel: String?): List<PayTypeBean>? {
        // A null or empty outChannel returns the same list instance. Otherwise a new list without
        // matching codes is built, and a null list stays null.
        if (outChannel.isNullOrEmpty()) {
            return channelList
        }
        return channelList?.filter { it.channelCode != outChannel }
    }
}
