package com.cytavel.unpaid

import android.app.Activity
import android.app.AlertDialog

/**
 * Tells the user that an unpaid order blocks what they tried to do (the balance withdrawal calls
 * it when the server answers that an order is still unpaid). With [finishOnClose] the page is
 * closed when the dialog is dismissed.
 */
object UnpaidAgent {

    fun checkShowDialog(activity: Activity, finishOnClose: Boolean) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage("您有未支付的订单，请先完成支付")
            .setPositiveButton("知道了", null)
            .setOnDismissListener { if (finishOnClose) activity.finish() }
            .show()
    }
}
