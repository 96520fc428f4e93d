/*
 * Hosts the DSL-driven add-bank-account page and bridges two native calls. pbOpenBankTypeListPage
 * opens BankTypeSelectActivity and relays the chosen bank back to the page as a bankSelectedChange
 * event. pbBackToWithdrawPage asks ActivityStackManager to close all its pages. The activity is
 * pushed onto that stack in onCreate and removed in onDestroy.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hello.rover.R
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.magiccube.v2.click.NativeCallback
import com.cytavel.platform.balance.helper.ActivityStackManager
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ParamConverter

class AddBankAccountActivity : CommonDSLActivity() {
    override fun getPageTitle(): String {
        return getString(R.string.pb_add_bank_account_title)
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
        ParamConverter.convert(params["params"] as? Map<*, *>)
        when (method) {
            "pbOpenBankTypeListPage" -> {// 拉起银行卡列表
                // The reply goes out through notifier.onEvent from the selection callback rather
                // than onSuccess, so it is sent each time BankTypeSelectActivity invokes that
                // callback.
                BankTypeSelectActivity.start(this) { bank ->
                    notifier.onEvent("bankSelectedChange",
                        ParamConverter.convert(JsonUtils2.fromJson(JsonUtils2.toJson(bank), Map::class.java)))
                }
            }
        }
    }

    override fun onCallNative2(params: Map<String, Any?>) {
        val method = params["method"] as? String
        ParamConverter.convert(params["params"] as? Map<*, *>)
        when (method) {
            "pbBackToWithdrawPage" -> {
                ActivityStackManager.closeAllPages()
            }
        }
    }

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null
    override fun getDataLiveData(): MutableLiveData<Map<String, Any?>>? = null

    override fun onDataLoaded(dataFromServer: Map<String, Any?>) {}
}
