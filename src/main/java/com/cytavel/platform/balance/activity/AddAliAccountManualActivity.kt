/*
 * Hosts the manual variant of the Alipay account page, kept on ActivityStackManager from onCreate
 * until onDestroy. It answers the pbGetAlipayAuthCode call with an auth code or an error through
 * the notifier. It handles the pbBackToWithdrawPage call, which expects no reply, by asking
 * ActivityStackManager to close all its pages.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hello.rover.R
import com.cytavel.magiccube.v2.click.NativeCallback
import com.cytavel.platform.balance.helper.ActivityStackManager
import com.cytavel.platform.balance.helper.AliAuthHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ParamConverter

class AddAliAccountManualActivity : CommonDSLActivity() {
    override fun getPageTitle(): String {
        return getString(R.string.pb_add_ali_account_manual_title)
    }

    override fun onReady() {}

    override fun onRetry() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDsl(null, null)
        ActivityStackManager.pushActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStackManager.removeActivity(this)
    }

    override fun onCallNativePro2(params: Map<String, Any?>, notifier: NativeCallback) {
        val method = params["method"] as? String
        val methodParams = ParamConverter.convert(params["params"] as? Map<*, *>)
        when (method) {
            "pbGetAlipayAuthCode" -> {// 拉起支付宝授权，取authCode
                goAuth(methodParams["authParams"] as? String, notifier)
            }
        }
    }

    /**
     * Reports the auth result as a map with the key authCode on success, or as the error code and
     * message on failure.
     */
    private fun goAuth(authParams: String?, notifier: NativeCallback) {
        AliAuthHelper.requestAuth(this, authParams, { authCode ->
            notifier.onSuccess(mapOf("authCode" to authCode))
        }, { errorCode, msg ->
            notifier.onFailure(errorCode, msg, null)
        })
    }

    /**
     * Handles calls that get no reply, so there is no notifier to answer; unknown method names are
     * ignored.
     */
    override fun onCallNative2(params: Map<String, Any?>) {
        val method = params["method"] as? String
        ParamConverter.convert(params["params"] as? Map<*, *>)
        when (method) {
            "pbBackToWithdrawPage" -> {
                // This activity has been on the stack since onCreate, so it is part of what is
                // being closed.
                ActivityStackManager.closeAllPages()
            }
        }
    }

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null
    override fun getDataLiveData(): MutableLiveData<Map<String, Any?>>? = null

    override fun onDataLoaded(dataFromServer: Map<String, Any?>) {}
}
