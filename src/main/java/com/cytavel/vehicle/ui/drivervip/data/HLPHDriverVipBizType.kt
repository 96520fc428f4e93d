package com.cytavel.vehicle.ui.drivervip.data

/**
 * 司机会员业务线: the business line whose driver membership expiry is asked for; type is the
 * bizType sent with DriverVipExpireRequest.
 */
enum class HLPHDriverVipBizType(val type: String) {
    HITCH("hitch"), // 顺风车
    ECOTAXI("ecotaxi"), // 打车
}
