/*
 * Holds one partner's promotion entry, as listed by the promotion query, with a summed rights
 * value, its unit and a rights-detail list that may be null.
 */
package com.cytavel.userbundle.remote.coupon.model.entity

import java.io.Serializable

/**
 * @Description 骑行推广服务列表
 */
data class BikePromotion(
    var thirdPartner: String = "",//第三方标识
    var thirdPartnerName: String = "",//第三方名称
    var icon: String = "",//图标URL
    var rightsSumValue: Double = 0.0,//权益面额总和
    var unit: String = "",//权益单位
    var displayTitle: String = "",//展示标题
    var rightsDetail: MutableList<RightsDetail>? = null//权益详情
) : Serializable {
    /**
     * Integer codes for ordinary coupon, super coupon and card; this class never reads them
     * itself.
     */
    companion object {
        /**
         * 普通优惠券
         */
        const val TYPE_COUPON = 1

        /**
         * 超级优惠券
         */
        const val TYPE_SUPER_COUPON = 2

        /**
         * 送卡
         */
        const val TYPE_CARD = 3
    }
}
