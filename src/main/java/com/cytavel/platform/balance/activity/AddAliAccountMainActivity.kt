/*
 * Hosts a DSL-driven page for adding an Alipay account and answers the page's native calls.
 * onCreate loads the DSL and pushes the activity onto ActivityStackManager, and onDestroy removes
 * it, pairing each push with a remove. The one handled call, pbGetAlipayAuthCode, runs Alipay
 * authorization through AliAuthHelper and reports the outcome back through the NativeCallback it
 * came with.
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

class AddAliAccountMainActivity : CommonDSLActivity() {
    override fun getPageTitle(): String {
        return getString(R.string.pb_add_ali_account_main_title)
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
        // Any other method name matches no branch, so its notifier is never called.
        when (method) {
            "pbGetAlipayAuthCode" -> {
                goAuth(methodParams["authParams"] as? String, notifier)
            }
        }
    }

    private fun goAuth(authParams: String?, notifier: NativeCallback) {
        // Success sends the auth code under the key authCode; failure forwards the error code and
        // message with no extra data.
        AliAuthHelper.requestAuth(this, authParams, { authCode ->
            notifier.onSuccess(mapOf("authCode" to authCode))
        }, { errorCode, msg ->
            notifier.onFailure(errorCode, msg, null)
        })
    }

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null
    override fun getDataLiveData(): MutableLiveData<Map<String, Any?>>? = null

    override fun onDataLoaded(dataFromServer: Map<String, Any?>) {}
}
