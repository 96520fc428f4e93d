/*
 * Shows a recharge-success page loaded through CommonDSLActivity's loadDsl with no request and no
 * initial data. The title bar's left button, the back key and the DSL's
 * pbClosePageAndRedirectBalancePage call all go through observeData to the balance page.
 */
package com.cytavel.platform.balance.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hello.rover.R
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.router.Router
import com.cytavel.ui.view.HMUITopBarNew

class RechargeSuccessActivity : CommonDSLActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<HMUITopBarNew>(R.id.title_bar).setOnLeftClickListener { observeData() }
        loadDsl(null, null)
    }

    override fun onCallNative2(params: Map<String, Any?>) {
        val method = params["method"]
        // Other native calls from the DSL are ignored.
        if (method == "pbClosePageAndRedirectBalancePage") observeData()
    }

    /**
     * Super is not called, so back never just finishes this page; it always redirects instead.
     */
    override fun onBackPressed() { observeData() }

    // Returns to the balance page, clearing the activities above it
    private fun observeData() {
        Router.createPathRequest(this, "/wallet_balance/v2").setIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start()
    }

    override fun getPageTitle(): String = ""

    override fun onRetry() = Unit

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun getDataLiveData(): MutableLiveData<Map<String, Any?>>? = null

    override fun onDataLoaded(dataFromServer: Map<String, Any?>) = Unit

    override fun onReady() = Unit
}
