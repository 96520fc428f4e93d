/*
 * Shows a withdrawal result page through CommonDSLActivity's loadDsl, seeding it with the map
 * passed under WITHDRAW_RESULT_DATA after ParamConverter turns it into parameters. Only the DSL's
 * pbClosePageAndRedirectBalancePage call is handled, and it just closes this page.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hello.rover.R
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ParamConverter
import java.io.Serializable

class WithdrawResultActivity : CommonDSLActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var requestMap: Serializable? = null
        if (intent != null) {
            requestMap = intent.getSerializableExtra(WITHDRAW_RESULT_DATA)
        }
        // A missing extra, or one that is not a Map, gives null initial data.
        val initData = requestMap as? Map<*, *>
        loadDsl(null, ParamConverter.toParamMap(initData))
    }

    override fun onCallNative2(params: Map<String, Any?>) {
        val method = params["method"]
        if (method == "pbClosePageAndRedirectBalancePage") {
            finish()
        }
    }

    override fun getPageTitle(): String {
        return getString(R.string.pb_withdraw_result_title)
    }

    override fun onRetry() = Unit

    override fun onDataLoaded(dataFromServer: Map<String, Any?>) = Unit

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun getDataLiveData(): MutableLiveData<Map<String, Any?>>? = null

    override fun onReady() = Unit

    companion object {
        /**
         * Intent extra key callers use for the result map.
         */
        const val WITHDRAW_RESULT_DATA = "withdrawResultData"
    }
}
