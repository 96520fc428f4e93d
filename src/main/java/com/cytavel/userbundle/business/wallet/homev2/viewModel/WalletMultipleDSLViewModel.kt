package com.cytavel.userbundle.business.wallet.homev2.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * Holds the selected tab index as observable state and sends click tracking events for the
 * platform setting and bill entries.
 */
class WalletMultipleDSLViewModel : ViewModel() {
    private val selectedTab = MutableLiveData<Int>()

    /**
     * Exposed as read-only LiveData, so only setSelectedTab can change the index.
     */
    fun getSelectedTab(): LiveData<Int> = selectedTab

    fun setSelectedTab(index: Int) {
        // Assigns value directly, which LiveData only allows on the main thread.
        selectedTab.value = index
    }

    fun trackPlatformSetClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "platform_set"))
    }

    fun trackBillClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_bill"))
    }
}
