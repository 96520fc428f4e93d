/*
 * Turns an Alipay mini-program callback Uri into an in-app local broadcast that carries the
 * payment result status.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * 支付宝小程序间联支付结果处理器 - 通过本地广播通知支付结果
 * 支持类型：支付宝小程序间联支付
 */
class AliMiniProgramResultHandler {

    /**
     * 处理支付宝小程序间跳支付的回调
     *
     * 回调参数说明：
     * {
     *   "type": 回调类型，详见 type 类型说明
     *   "resultStatus": 支付结果，非空时通过广播发出
     * }
     *
     * type 类型说明：
     *   "aliMiniProgramPayResult": 支付宝小程序支付结果
     *
     * @param context 上下文
     * @param uri 回调 uri
     */
    companion object AliMiniProgramCompanion {
        const val ALI_MINI_PROGRAM_ACTION = "com.cytavel.pay.alipay.miniprogram"

        /**
         * Broadcasts only when the type query parameter is exactly aliMiniProgramPayResult and
         * resultStatus is non-empty. For example, ?type=aliMiniProgramPayResult&resultStatus=1
         * sends the resultStatus extra "1", and any other type sends nothing.
         */
        fun dispatchAliResult(context: Context, uri: Uri) {
            val type = uri.getQueryParameter("type")
            val resultStatus = uri.getQueryParameter("resultStatus")
            if ("aliMiniProgramPayResult" == type && !resultStatus.isNullOrEmpty()) {
                val intent = Intent(ALI_MINI_PROGRAM_ACTION)
                intent.putExtra("resultStatus", resultStatus)
                // Only receivers in this app that registered with LocalBroadcastManager for
                // ALI_MINI_PROGRAM_ACTION get this broadcast.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                Log.i("AliMiniProgramResult", "支付宝小程序间联支付结果：$resultStatus")
            }
        }
    }
}
