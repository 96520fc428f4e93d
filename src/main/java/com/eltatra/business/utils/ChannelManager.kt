/*
 * Maps channel codes to display names and sorts channels into trusted and whitelisted groups.
 * getChannelName and isTrustedChannel check a code the caller supplies. isWhitelistedChannel reads
 * the code stored in the installed package through WalleChannelReader. onChannelSelected sends a
 * code to one handler for each channel.
 */
package com.eltatra.business.utils

import android.content.Context
import com.meituan.android.walle.WalleChannelReader

object ChannelManager {
    object ChannelCode {
        const val defaultChannel = "default"
        const val officialChannel = "a0009999"
        const val huaweiChannel = "a0010001"
        const val xiaomiChannel = "a0010002"
        const val oppoChannel = "a0010003"
        const val vivoChannel = "a0010004"
        const val appBaoChannel = "a0010005"
        const val rongyaoChannel = "a0010006"
    }
    private val channelNames = mapOf(
        ChannelCode.defaultChannel to "默认",
        ChannelCode.officialChannel to "官网",
        ChannelCode.huaweiChannel to "华为智慧云",
        ChannelCode.xiaomiChannel to "小米",
        ChannelCode.oppoChannel to "OPPO",
        ChannelCode.vivoChannel to "VIVO",
        ChannelCode.appBaoChannel to "应用宝",
        ChannelCode.rongyaoChannel to "荣耀",
    )

    /**
     * 获取渠道中文名
     */
    fun getChannelName(channelCode: String): String {
        // Any code missing from channelNames, such as a0010007, gets the 未知渠道 label.
        return channelNames[channelCode] ?: "未知渠道"
    }

    /**
     * 判断是否为可信渠道（华为、荣耀）
     */
    fun isTrustedChannel(channelCode: String): Boolean {
        // Trusted is a strict subset of whitelisted: the whitelist check below accepts these two
        // codes and also xiaomiChannel.
        return when (channelCode) {
            ChannelCode.huaweiChannel, ChannelCode.rongyaoChannel -> true
            else -> false
        }
    }

    /**
     * 判断是否为可信渠道（华为、荣耀）,或者是(小米渠道)
     */
    fun isWhitelistedChannel(context: Context): Boolean {
        // If the reader returns no channel, the null matches none of the codes, so the result is
        // false.
        val channelCode = WalleChannelReader.getChannel(context)
        return when (channelCode) {
            ChannelCode.huaweiChannel, ChannelCode.rongyaoChannel,
            ChannelCode.xiaomiChannel -> true
            else -> false
        }
    }

    fun onChannelSelected(context: Context, channelCode: String) {
        // Only six codes have their own branch, so defaultChannel, officialChannel and any unknown
        // code all go to the default handler.
        when (channelCode) {
            ChannelCode.huaweiChannel -> onHuaweiChannel(context)
            ChannelCode.xiaomiChannel -> onXiaomiChannel(context)
            ChannelCode.appBaoChannel -> onAppBaoChannel(context)
            ChannelCode.rongyaoChannel -> onRongyaoChannel(context)
            ChannelCode.vivoChannel -> onVivoChannel(context)
            ChannelCode.oppoChannel -> onOppoChannel(context)
            else -> onDefaultChannel(context)
        }
    }

    private fun onHuaweiChannel(context: Context){

    }

    private fun onXiaomiChannel(context: Context){

    }

    private fun onOppoChannel(context: Context){

    }

    private fun onVivoChannel(context: Context){

    }

    private fun onAppBaoChannel(context: Context){

    }

    private fun onRongyaoChannel(context: Context){

    }

    private fun onDefaultChannel(context: Context){

    }

}
