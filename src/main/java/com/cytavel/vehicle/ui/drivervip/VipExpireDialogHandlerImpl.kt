package com.cytavel.vehicle.ui.drivervip

import android.content.Context
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType

class VipExpireDialogHandlerImpl : VipExpireDialogHandler {
    override suspend fun attemptShowVipExpireDialog(context: Context, bizType: HLPHDriverVipBizType): Boolean {
        // Each call creates a new manager with the given context, and returns whether the expiry
        // dialog was shown.
        val manager = HLPHDriverVipExpireManager(context)
        return manager.checkAndShowExpireDialog(bizType)
    }
}
