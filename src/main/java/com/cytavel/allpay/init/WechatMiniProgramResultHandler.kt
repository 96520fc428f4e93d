/*
 * Parses a callback JSON string and relays each result as an in-app local broadcast, using one
 * action per kind of result. The method first checks the top-level "type" for "pay" or
 * "wxPayScoreConfirmJL", then separately checks "lklOrderNo", so one payload can produce two
 * broadcasts. Every broadcast carries an Int "code" extra and a String "msg" extra. Receivers must
 * register with LocalBroadcastManager for the matching action constant.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONObject

/**
 * 微信小程序间联支付结果处理器 - 通过本地广播通知支付结果
 * 支持类型：微信小程序间联支付、微信分间联确认模式、拉卡拉间联支付
 */
class WechatMiniProgramResultHandler {

    /**
     * 处理微信小程序间联支付的回调
     *
     *
     * 回调参数说明：
     * {
     * "type": 回调类型，详见 type 类型说明
     * "data": 数据
     * }
     * type 类型说明：
     * "pay": 微信小程序支付结果
     * "wxPayScoreConfirmJL": 微信分间联确认模式结果
     * data 参数说明：
     * {
     * "code": 结果码
     * "msg": 结果信息
     * }
     * 拉卡拉间联支付回调说明：
     * "lklOrderNo" 非空时读取 "result"：
     * {
     * "code": 结果码
     * "message": 结果信息
     * }
     *
     * @param context 上下文
     * @param json 回调 json
     */
    companion object WechatMiniProgramCompanion {
        fun dispatchWechatResult(context: Context, json: String?) {
            // Null or empty input is ignored, with no log.
            if (json.isNullOrEmpty()) return
            val resultJson: JSONObject
            // Malformed JSON only prints a stack trace and sends no broadcast.
            try {
                resultJson = JSONObject(json)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            val base64Type = resultJson.optString("type")
            // 微信小程序间跳支付
            if ("pay" == base64Type) {
                // If "data" is missing or is not an object, the whole method returns, so the
                // lklOrderNo check below is skipped too.
                val dataJson = resultJson.optJSONObject("data") ?: return
                // A missing or non-numeric code becomes -1. For example, data {"code":0}
                // broadcasts code 0 with the default failure text, because msg is absent.
                val resultCode = dataJson.optInt("code", -1)
                val resultMsg = dataJson.optString("msg", "支付失败")
                // 发送广播
                val intent = Intent(WECHAT_MINI_PROGRAM_ACTION)
                intent.putExtra("code", resultCode)
                intent.putExtra("msg", resultMsg)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                Log.i("MiniProgramResult", "小程序间联支付结果：$resultCode : $resultMsg")
            }
            // 微信小程序，分间联
            if ("wxPayScoreConfirmJL" == base64Type) {
                val dataJson = resultJson.optJSONObject("data") ?: return
                val resultCode = dataJson.optInt("code", -1)
                // Unlike the pay branch, a missing msg gives an empty string instead of a failure
                // text.
                val resultMsg = dataJson.optString("msg") ?: ""
                val intent = Intent(WECHAT_PAYSCORE_ACTION)
                intent.putExtra("code", resultCode)
                intent.putExtra("msg", resultMsg)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                Log.i("MiniProgramResult", "微信分间联确认模式 结果：$resultCode : $resultMsg")
            }
            // 拉卡拉间联支付
            val lklOrderNo = resultJson.optString("lklOrderNo")
            // This check runs for any type, including the two above, whenever lklOrderNo is a
            // non-empty string.
            if (!lklOrderNo.isNullOrEmpty()) {
                // Reads the result from "result" instead of "data", and sends its "message" under
                // the "msg" extra key.
                val resultJson2 = resultJson.optJSONObject("result") ?: return
                val resultCode = resultJson2.optInt("code", -1)
                val resultMsg = resultJson2.optString("message", "支付失败")
                val intent = Intent(WECHAT_THIRD_PARTY_ACTION)
                intent.putExtra("code", resultCode)
                intent.putExtra("msg", resultMsg)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                Log.i("MiniProgramResult", "拉卡拉间联支付结果：$resultCode : $resultMsg")
            }
        }

        /**
         * Receivers must listen on these action strings; each one matches one branch above.
         */
        const val WECHAT_MINI_PROGRAM_ACTION = "com.cytavel.pay.wechat.miniprogram"
        const val WECHAT_PAYSCORE_ACTION = "com.cytavel.pay.wechat.payscoreconfirmjl"
        const val WECHAT_THIRD_PARTY_ACTION = "com.cytavel.pay.wechat.thirdpartyminiprogram"
    }
}
