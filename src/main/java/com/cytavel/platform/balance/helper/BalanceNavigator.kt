/*
 * Opens withdrawal screens from a loosely typed parameter map, reading each value with safe casts
 * so that missing or wrongly typed entries become null rather than throwing. The user withdrawal
 * path merges balance and auth info into one map, sends it as JSON and launches its target by
 * class name. The two main-screen openers copy the maps into HashMap extras and set a fixed
 * fromPage. openWithdrawLink sends http URLs to the pay component's scheme launcher and other URLs
 * to an ACTION_VIEW intent. The object holds no state, so calls can come in any order.
 */
package com.cytavel.platform.balance.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.platform.balance.activity.BusinessWithdrawMainActivity
import com.cytavel.platform.balance.activity.WithdrawMainActivity
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.unpaid.UnpaidAgent

import java.util.HashMap

object BalanceNavigator {

    /**
     * authInfo entries override balanceWithdrawInfo entries with the same key, and settleAmount
     * overrides both. For example, maxAmount "50" in the balance info and "80" in the auth info
     * gives 80.
     */
    fun openUserWithdrawal(context: Activity, params: Map<*, *>?) {
        val balanceInfo = params?.get("balanceWithdrawInfo") as? Map<*, *>
        val authInfo = params?.get("authInfo") as? Map<*, *>
        val merged = mergeParams(balanceInfo, authInfo)
        val settleAmount = params?.get("settleAmount") as? String
        settleAmount?.let {
            merged["settleAmount"] = it
        }

        val bundle = Bundle().apply {
            // the event's scene says which withdrawal: a red packet's ("1", up to its amount) or the balance's
            val type = with(WithdrawHelper) { (params?.get("scene") as? String).toWithdrawType() }
            putString("user_open_withdraw_type", type)
            // maxAmount is sent only for type "1". If it is absent, the extra is put as null.
            if (type == "1") putString("user_withdrawal_max_amount", merged["maxAmount"]?.toString())
            // The JSON string is stored with putSerializable, so the target reads it back as a
            // Serializable String.
            putSerializable("user_withdraw_data_json", JsonUtils2.toJson(merged))
        }

        val intent = Intent().apply {
            // The activity is named by string, so a missing class is found only at start time,
            // when the catch below swallows the exception.
            setClassName(context.packageName, "com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity")
            putExtras(bundle)
        }

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openWithdrawMain(context: Activity, params: Map<*, *>?) {
        val authInfo = params?.get("authInfo") as? Map<*, *>
        val balanceInfo = params?.get("balanceWithdrawInfo") as? Map<*, *>
        val intent = Intent().apply {
            setClass(context, WithdrawMainActivity::class.java)
            // The HashMap copy makes the extra Serializable, which a plain Map<*, *> is not
            // guaranteed to be.
            authInfo?.let { putExtra("authInfo", HashMap(it)) }
            balanceInfo?.let { putExtra("balanceWithdrawInfo", HashMap(it)) }
            putExtra("fromPage", "ALPHAPAY_BALANCE")
            putExtra("scene", "balanceWithdraw")
        }
        context.startActivity(intent)
    }

    fun openBusinessWithdrawMain(context: Activity, params: Map<*, *>?) {
        val balanceInfo = params?.get("balanceWithdrawInfo") as? Map<*, *>
        val authInfo = params?.get("authInfo") as? Map<*, *>
        val bizLineCode = params?.get("bizLineCode") as? String
        val businessOperationCode = params?.get("businessOperationCode") as? String
        // The Int casts turn a number stored as Long or Double into null, so its extra is skipped.
        val identityType = params?.get("identityType") as? Int
        val moneyType = params?.get("moneyType") as? Int
        val fromPage = params?.get("fromPage") as? String

        val intent = Intent().apply {
            setClass(context, BusinessWithdrawMainActivity::class.java)
            authInfo?.let { putExtra("authInfo", HashMap(it)) }
            balanceInfo?.let { putExtra("balanceWithdrawInfo", HashMap(it)) }
            putExtra("fromPage", "BUSINESS_ALPHAPAY_BALANCE")
            // A null code still writes the key, with a null value.
            putExtra("bizLineCode", bizLineCode)
            putExtra("businessOperationCode", businessOperationCode)
            identityType?.let { putExtra("identityType", it) }
            moneyType?.let { putExtra("moneyType", it) }
        }
        context.startActivity(intent)
    }

    fun showUnpaidOrderDialog(context: Activity) {
        try {
            // ClassNotFoundException and NoClassDefFoundError are caught so that builds without the
            // unpaid component fall back to a toast.
            UnpaidAgent.checkShowDialog(context, false)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            HMUIToast.toast(context, "您有未支付的订单，请至示例app完成支付后继续提现")
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
            HMUIToast.toast(context, "您有未支付的订单，请至示例app完成支付后继续提现")
        }
    }

    fun openWithdrawLink(context: Activity, params: Map<*, *>?) {
        val url = params?.get("url") as? String
        // A missing or empty errorTips falls back to the default text.
        val errorTips = (params?.get("errorTips") as? String).orEmpty().ifEmpty { "提现失败" }
        if (url.isNullOrEmpty()) {
            HMUIToast.toast(context, errorTips)
            return
        }

        // Any URL starting with "http", https included, goes to the scheme launcher. If no
        // components are registered, nothing opens and no toast is shown.
        if (url.startsWith("http")) {
            val components = PayComponentsHolder.components
            components?.schemeLauncher?.launchScheme(context, url)
            return
        }

        val intent = Intent().apply {
            data = Uri.parse(url)
            action = Intent.ACTION_VIEW
        }
        // If no app can open the URI, errorTips is shown and the download page is tried next.
        try {
            context.startActivity(intent)
        } catch (throwable: Throwable) {
            HMUIToast.toast(context, errorTips)
            openAppDownloadPage(context)
        }
    }

    private fun openAppDownloadPage(activity: Activity) {
        val intent = Intent().apply {
            data = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.example.app")
            action = Intent.ACTION_VIEW
        }
        try {
            activity.startActivity(intent)
        } catch (throwable: Throwable) {
            // ignore
        }
    }

    private fun mergeParams(
        first: Map<*, *>?,
        second: Map<*, *>?
    ): MutableMap<String, Any?> {
        val merged = mutableMapOf<String, Any?>()
        // Entries with non-String keys are skipped, and a later source overwrites an earlier one
        // on the same key.
        fun addAll(source: Map<*, *>?) {
            if (source == null) return
            source.entries.forEach { entry ->
                val key = entry.key as? String ?: return@forEach
                merged[key] = entry.value
            }
        }
        addAll(first)
        addAll(second)
        return merged
    }
}
