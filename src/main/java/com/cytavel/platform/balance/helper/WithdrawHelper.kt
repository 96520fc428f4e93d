/*
 * Launches the withdrawal module's account screens and dialogs from loosely typed parameter maps.
 * Each entry point reads its keys from a Map<*, *> and fills in defaults, then either starts
 * another activity by class name or shows a bottom dialog. Account lists arrive as lists of maps
 * and become PayAccountInfoBean through a JSON round trip. The bind-account dialog reports
 * deletions and selection changes back through a Notifier, and its "more" action rebuilds the
 * parameter map and re-enters openBindAccount.
 */
package com.cytavel.platform.balance.helper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.library.lego.protocol.Notifier
import com.cytavel.platform.balance.activity.WithdrawResultActivity
import com.cytavel.platform.balance.model.entity.PayAccountInfoBean
import com.cytavel.platform.balance.util.ParamConverter
import com.cytavel.platform.balance.view.BindAccountListView
import com.cytavel.ui.widget.HMUIToast
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 提现模块辅助类
 *
 */
object WithdrawHelper {

    /**
     * Chooses between the account-type list and adding an Alipay account directly. Both switches
     * default to true when the key is absent or not a Boolean, so a map with no switch opens the
     * type list.
     */
    fun openBindAccount(activity: Activity, params: Map<*, *>?) {
        val scene: String? = params?.get("scene") as? String
        val bindingBankCardSwitch: Boolean = params?.get("bindingBankCardSwitch") as? Boolean ?: true
        val aliPayNeedAuthSwitch: Boolean = params?.get("aliPayNeedAuthSwitch") as? Boolean ?: true
        // The raw list is serialized and parsed again to turn its map entries into beans; a
        // missing list gives counts of 0 below.
        val accountList: List<PayAccountInfoBean>? = JsonUtils2.fromJsonList(
            JsonUtils2.toJson(params?.get("payAccountList") as? List<*>),
            PayAccountInfoBean::class.java
        )
        // Counts match bindingCardType exactly. For example, two ALIPAY entries and one BANK entry
        // give 2 and 1, and entries of any other type are counted in neither.
        val aliAccountNum: Int = accountList?.count { item -> item.bindingCardType == "ALIPAY" } ?: 0
        val backAccounNum: Int = accountList?.count { item -> item.bindingCardType == "BANK" } ?: 0

        val intent: Intent
        if (bindingBankCardSwitch) {
            intent = Intent()
            intent.setClassName(
                activity.packageName,
                "com.cytavel.userbundle.business.account.bindaccounttypelist.UseBindAccountTypeListActivity"
            )
            val extras = Bundle()
            val type: String = scene.toWithdrawType()
            extras.putString("user_open_withdraw_type", type)
            extras.putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
            extras.putInt("bind_withdraw_ali_account_num", aliAccountNum)
            extras.putInt("bind_withdraw_bank_account_num", backAccounNum)
            intent.putExtras(extras)
        } else {
            // With the type list switched off, only one Alipay account is allowed, so an existing
            // one stops here with a toast and no activity is started.
            if (aliAccountNum > 0) {
                HMUIToast.toast(activity, "请左滑删除已绑定支付宝账号,再尝试操作")
                return
            }
            intent = Intent()
            intent.setClassName(
                activity.packageName,
                "com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity"
            )
            val extras = Bundle()
            val type: String = scene.toWithdrawType()
            extras.putString("user_open_type", type)
            extras.putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
            intent.putExtras(extras)
        }
        // The target is named by a string, so it is only resolved at run time; a failure to start
        // is printed and otherwise ignored.
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showUnpaidDialog(activity: Activity) {
        // Same dialog, with the same toast fallback when UnpaidAgent is not packaged, as the
        // balance page shows.
        BalanceNavigator.showUnpaidOrderDialog(activity)
    }

    /**
     * Opens the add-Alipay screen prefilled with unencryptedAccount, which is passed as an empty
     * string when absent.
     */
    fun openAddAliAccount(activity: Activity, params: Map<*, *>?) {
        val scene: String? = params?.get("scene") as? String
        val aliPayNeedAuthSwitch = params?.get("aliPayNeedAuthSwitch") as? Boolean ?: true
        val alipayAccount = params?.get("unencryptedAccount") as? String ?: ""
        val intent = Intent()
        val extras = Bundle()
        val type: String = scene.toWithdrawType()
        extras.putString("user_open_type", type)
        extras.putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
        extras.putString("key_ali_account", alipayAccount)
        intent.setClassName(
                activity.packageName,
                "com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity"
        )
        intent.putExtras(extras)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showBindAccountDialog(activity: Activity, params: Map<*, *>?, notifier: Notifier) {
        // When fromJsonList returns null, the dialog is built with an empty list instead.
        val accountList: List<PayAccountInfoBean> = JsonUtils2.fromJsonList(
            JsonUtils2.toJson(params?.get("payAccountList") as? List<*>),
            PayAccountInfoBean::class.java
        ) ?: ArrayList()

        val selectedAccountGuid = params?.get("selectedAccountGuid") as? String

        val dialog = BottomDialog(activity)
        val dialogView = BindAccountListView(activity).apply {
            setList(accountList.toMutableList())
            setOnAccountSelectListener(object : BindAccountListView.OnAccountSelectListener {

                override fun onItemDeleteClick(deleteData: PayAccountInfoBean, firstData: PayAccountInfoBean?) {
                    notifier.notifyCall("accountDelete", hashMapOf("guid" to deleteData.guid))
                }

                override fun onItemClick(data: PayAccountInfoBean) {
                    dialog.dismiss()
                    val account = data.guid
                    // A selection is reported only for a non-empty guid that differs from the
                    // current one; tapping the already selected account just closes the dialog.
                    if (!account.isNullOrEmpty() && account != selectedAccountGuid) {
                        notifier.notifyCall("selectedAccountChange", hashMapOf("guid" to data.guid))
                    }
                }

                override fun onMoreClick() {
                    dialog.dismiss()
                    // Copies the original params and replaces payAccountList with the beans turned
                    // back into maps, so openBindAccount can run its usual JSON parse and counts
                    // on them.
                    val newParams = LinkedHashMap<Any?, Any?>().apply {
                        putAll(ParamConverter.convert(params))
                        put("payAccountList", JsonUtils2.fromJsonList(JsonUtils2.toJson(accountList), Map::class.java))
                    }
                    openBindAccount(activity, newParams)
                }
            })
            setOnCloseClickListener(object : BindAccountListView.OnCloseClickListener {
                override fun onCloseClick() = dialog.dismiss()
            })
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    fun openWithdrawResult(activity: Activity, withdrawResultData: Map<*, *>?) {
        withdrawResultData ?: return
        // A null map returned above without finishing; otherwise the current screen is finished
        // before the result screen is started.
        activity.finish()
        val intent = Intent().apply {
            setClass(activity, WithdrawResultActivity::class.java)
            // Copied into a HashMap because putExtra needs a Serializable, which the Map type does
            // not guarantee.
            putExtra("withdrawResultData", HashMap<Any?, Any?>(withdrawResultData))
        }
        activity.startActivity(intent)
    }

    /**
     * Maps the scene to the open-type extra: "redEnvelopeWithdraw" gives "1", and any other value,
     * null included, gives "2".
     */
    fun String?.toWithdrawType(): String {
        var type = "2"
        if (this == "redEnvelopeWithdraw") {
            type = "1"
        }
        return type
    }
}
