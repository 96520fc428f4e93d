package com.cytavel.vehicle.ui.drivervip.data.model

import java.util.HashMap

/**
 * 过期弹框信息
 */
data class DriverVipExpireResult(
    /**
     * 弹窗样式动态接口
     */
    val dslUrl: String? = null,
    /**
     * 动态接口入参
     */
    val data: HashMap<String, Any?>? = null,
    /**
     * 每天弹窗次数
     */
    val popTimesOneDay: Int? = null,
    /**
     * 总共弹窗次数
     */
    val totalPopTimes: Int? = null,
    /**
     * 间隔时间
     */
    val intervalTime: Int? = null,
    /**
     * 会员过期时间
     */
    val vipExpireTime: Long? = null,
    /**
     * 是否要弹窗
     */
    val ifPopWindow: Boolean? = null,
    /**
     * 弹窗类型
     */
    val popType: Int? = null,
)
