/*
 * Declares the contract for loading VIP expiry data, deciding whether its expiry dialog may show,
 * and recording each show.
 */
package com.cytavel.vehicle.ui.drivervip.repo

import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireResult

interface DriverVipRepository {
    suspend fun loadVipExpireDataWithStatus(type: HLPHDriverVipBizType): Boolean

    fun shouldShowDialog(): Boolean

    fun saveShowHistory()

    fun getExpireResult(): DriverVipExpireResult?
}
