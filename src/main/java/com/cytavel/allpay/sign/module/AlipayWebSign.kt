package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.AlipayUtils2
import com.cytavel.publicbundle.util.JsonUtils2

/**
 * 通过支付宝打开签约页面
 */
class AlipayWebSign(
    activity: Activity
) : BaseSignModule(activity) {

    /**
     * Parsed from the request in startSign; polling reads it on each onResume, so it is
     * null until startSign has run.
     */
    private var contractBean: SignContractBean? = null

    override fun startSign(originRequest: String) {
        // Parsed before the page is launched, so that the onResume that follows the return from
        // Alipay already has a bean to poll with.
        contractBean = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)

        val hasInstallAlipay = AlipayUtils2.isAlipayInstalled(activity)
        // signChannel is encoded inside the inner page URL, and that whole URL is encoded again as
        // the url parameter. This keeps the inner query as a single value of the outer link.
        val appUrl = "alipays://platformapi/startapp?appId=${20000067}&url=${Uri.encode(
            "${"https://render.alipay.com/p/yuyan/180020010000706007/index.html"}?signStr=${
                Uri.encode(
                    signChannel
                )
            }"
        )}"
        // The deep link is encoded once more so it passes as the scheme parameter of the https
        // fallback page.
        val httpsUrl = "https://render.alipay.com/p/s/i/?scheme=${Uri.encode(appUrl)}"

        val finalUrl = if (hasInstallAlipay) {
            appUrl
        } else {
            httpsUrl
        }

        // If no activity can handle the URI, the exception is caught here.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))
            activity.startActivity(intent)
        } catch (e: Exception) {
            // A failed launch reports OTHER_ERROR and returns early, so no cancel receiver is
            // registered for that attempt.
            val errorCode = SignCommonError.OTHER_ERROR.code
            val errorMsg = PFPErrorMsg.OTHER.message
            e.printStackTrace()
            callbackFailed(errorCode, errorMsg)
            return
        }

        // Registered only after the intent started without throwing.
        registerCancelReceiver()
    }

    override fun onResume() {
        super.onResume()
        polling(contractBean)
    }

    private fun registerCancelReceiver() {
        try {
            val intentFilter = IntentFilter().apply {
                addAction("com.cytavel.pay.zhima.apso.cancel")
            }
            LocalBroadcastManager.getInstance(activity).registerReceiver(cancelReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterCancelReceiver() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(cancelReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on every pause. If the receiver is not registered, the exception from
     * unregisterReceiver is caught and printed.
     */
    override fun onPause() {
        unregisterCancelReceiver()
    }

    /**
     * Any action other than the cancel action is ignored.
     */
    private val cancelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                "com.cytavel.pay.zhima.apso.cancel" -> {
                    callbackFailed(
                        SignCommonError.USER_CANCEL.code,
                        PFPErrorMsg.USER_CANCEL.message
                    )
                }
            }
        }
    }
}
