/*
 * A contract for trying to show the membership-expiry popup for a business type.
 */
package com.cytavel.vehicle.ui.drivervip

import android.content.Context
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType

interface VipExpireDialogHandler {
    suspend fun attemptShowVipExpireDialog(context: Context, bizType: HLPHDriverVipBizType): Boolean
}
