package com.cytavel.vehicle.ui.drivervip.data.model

import com.cytavel.networking.http.core.ActionValue

/**
 * 请求参数，会员类型
 */
@ActionValue("ph.driver.vip.popup")
class DriverVipExpireRequest(val bizType: String) : DriverApiModel()
