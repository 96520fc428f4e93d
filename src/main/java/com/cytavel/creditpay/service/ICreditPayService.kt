package com.cytavel.creditpay.service

import android.app.Activity

/**
 * The credit (monthly) pay module's service, found through the router. openCreditPay opens
 * monthly pay for a business type and scene and answers with a JSON result: "result" is
 * success / cancel / opening / fail, "applyNo" the application number.
 */
interface ICreditPayService {
    fun openCreditPay(activity: Activity, bizType: String, bizScene: String, callback: (String?) -> Unit)
}
