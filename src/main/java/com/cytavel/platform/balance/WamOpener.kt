/*
 * Forwards a WAM open request to a new WamPaymentManager created on each call, passing activity,
 * parameters and callback unchanged.
 */
package com.cytavel.platform.balance

import android.app.Activity
import com.cytavel.platform.balance.model.entity.OpenWAMParams
import com.cytavel.platform.balance.service.callback.WamDialogCallback
import com.cytavel.platform.balance.wam.WamPaymentManager

internal object WamOpener {
    fun open(activity: Activity, params: OpenWAMParams, callback: WamDialogCallback) {
        WamPaymentManager().openWam(activity, params, callback)
    }
}
