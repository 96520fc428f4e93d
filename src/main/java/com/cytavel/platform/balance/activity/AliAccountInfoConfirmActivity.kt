/*
 * Shows a confirmation page that renders its DSL straight away, with no view model: both live-data
 * getters return null, and onCreate calls loadDsl with null layout and null data. It answers two
 * native calls. pbBackToWithdrawPage calls ActivityStackManager.closeAllPages, and pbGoBack
 * finishes only this page.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hello.rover.R
import com.cytavel.platform.balance.helper.ActivityStackManager
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ParamConverter

// 支付宝账户信息确认页
class AliAccountInfoConfirmActivity : CommonDSLActivity() {

    /**
     * Null here means no state or data stream is offered to the base class.
     */
    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null
    override fun getDataLiveData(): MutableLiveData<Map<String, Any?>>? = null

    override fun getPageTitle(): String = getString(R.string.pb_ali_account_info_confirm_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDsl(null, null)
        ActivityStackManager.pushActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStackManager.removeActivity(this)
    }

    override fun onReady() {

    }

    override fun onDataLoaded(dataFromServer: Map<String, Any?>) {

    }

    override fun onRetry() {
    }

    /**
     * A method other than the two checked falls through and does nothing.
     */
    override fun onCallNative2(params: Map<String, Any?>) {
        val method = params["method"] as? String
        val paramList = params["params"] as? Map<*, *>
        val funcParams = ParamConverter.toStringKeyMap(paramList)

        if (method == "pbBackToWithdrawPage") {
            ActivityStackManager.closeAllPages()
        } else if (method == "pbGoBack") {
            finish()
        }
    }
}
