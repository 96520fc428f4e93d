/*
 * Supplies a bank-deposit description and a stored deposit page address to callers through one
 * shared lazily built instance. queryDepositInfo reads the "pay" config module, checks the
 * merchantAccountSwitch flag, parses the bankdepositInfo JSON into BankDespositInfoBean and
 * reports its desc through the callback. It also saves the parsed url in depositUrl.
 * openDepositPage relies on that saved url, so it only routes after a query has stored one.
 */
package com.cytavel.userbundle.business.deposit.bank

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.user.service.services.bankdeposit.ResultCallback
import com.cytavel.userbundle.business.deposit.model.entity.BankDespositInfoBean

class BankDepositHelper private constructor() {

    /**
     * Survives across calls because the instance is shared; it is overwritten only by a successful
     * parse and never cleared.
     */
    private var depositUrl: String = ""

    fun queryDepositInfo(context: Context, iBankDepositObserver: ResultCallback) {
        // The context must be an Activity: this cast is outside the try, so any other Context
        // throws to the caller.
        context as Activity
        // On a finishing or destroyed Activity the callback is never invoked.
        if (context.isFinishing || context.isDestroyed) return
        try {
            val switch = ConfigCenterManager.getInstance().getModuleConfig("pay")
                    .getValue("merchantAccountSwitch", false)
            // Every outcome reports code 0; an empty string means there is no info to show.
            if (switch == null) iBankDepositObserver.onResult(0, "")
            else {
                if (!switch) iBankDepositObserver.onResult(0, "")
                else {
                    val info = ConfigCenterManager.getInstance().getModuleConfig("pay")
                            .getValue("bankdepositInfo", "")
                    if (TextUtils.isEmpty(info)) iBankDepositObserver.onResult(0, "")
                    else {
                        JsonUtils2.fromJson(info, BankDespositInfoBean::class.java).apply {
                            val desc = this.desc
                            // The url is saved here so that a later openDepositPage call can use
                            // it.
                            this@BankDepositHelper.depositUrl = this.depositUrl
                            iBankDepositObserver.onResult(0, desc)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A parse or config failure is reported the same way as an empty config.
            e.printStackTrace()
            // depositUrl keeps whatever value it held before this call.
            iBankDepositObserver.onResult(0, "")
        }
    }

    fun openDepositPage(context: Context, amount: String, businessType: String) {
        // Skips routing when the stored url counts as empty, for example before any query has
        // succeeded.
        if (CollectionUtils2.isEmpty(depositUrl)) return
        // With depositUrl "D", amount "99" and businessType "1", this opens
        // "D?depositAmount=99&businessType=1".
        UrlRouter.from(context).open("$depositUrl?depositAmount=$amount&businessType=$businessType").start()
    }

    companion object {

        fun getInstance() = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = BankDepositHelper()
    }
}
