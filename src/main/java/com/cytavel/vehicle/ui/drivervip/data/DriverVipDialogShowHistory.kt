package com.cytavel.vehicle.ui.drivervip.data

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机会员弹窗弹出历史
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverVipDialogShowHistory(
    // 当前会员到期时间戳
    val vipExpireTime: Long = 0,
    // 最后一次弹窗时间戳
    val lastPopupTimeStamp: Long = 0,
    // 当日弹窗总次数
    val popupShownTodayCount: Int = 1,
    // 总弹窗次数
    val popupShowTotalCount: Int = 1,
)
