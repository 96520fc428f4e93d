/*
 * Shows the add-withdraw-account page on top of CommonDSLActivity, handing it the view model's
 * state and data live data. onCreate and onRetry both request the account type list, and
 * onDataLoaded renders whatever map it receives with loadDsl and no layout argument. The page is
 * pushed onto ActivityStackManager in onCreate and removed in onDestroy, keeping the two calls
 * paired.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.hello.rover.R
import com.cytavel.platform.balance.helper.ActivityStackManager
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ParamConverter
import com.cytavel.platform.balance.vm.AddWithdrawAccountVM

//添加提现账号页
class AddWithdrawAccountActivity : CommonDSLActivity() {

    /**
     * Created lazily on first access and scoped to this activity through ViewModelProviders, so it
     * survives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(AddWithdrawAccountVM::class.java)
    }

    override fun getStateLiveData(): MutableLiveData<ApiState.State> = viewModel.stateLiveData
    override fun getDataLiveData(): MutableLiveData<Map<String, Any?>> = viewModel.dataLiveData

    override fun getPageTitle(): String = getString(R.string.pb_add_withdraw_account_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadWithdrawAccountTypeList()
        ActivityStackManager.pushActivity(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStackManager.removeActivity(this)
    }

    override fun onRetry() {
        viewModel.loadWithdrawAccountTypeList()
    }


    override fun onReady() {

    }

    override fun onDataLoaded(dataFromServer: Map<String, Any?>) {
        loadDsl(null, dataFromServer)
    }


    /**
     * Only pbOpenH5Dialog is handled, with its params converted to a string-keyed map; any other
     * method is ignored.
     */
    override fun onCallNative2(params: Map<String, Any?>) {
        val method = params["method"] as? String
        val paramList = params["params"] as? Map<*, *>
        val funcParams = ParamConverter.toStringKeyMap(paramList)

        if (method == "pbOpenH5Dialog") {
            ActivityStackManager.showWebPopup(this, funcParams)
        }
    }
}
