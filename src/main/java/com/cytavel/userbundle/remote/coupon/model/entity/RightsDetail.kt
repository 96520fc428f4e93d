package com.cytavel.userbundle.remote.coupon.model.entity

/**
 * @Description ; 权益详情
 */
data class RightsDetail(var couponId: String = "",//优惠券id
                        var amount: Float = 0f,//优惠券金额
                        var threshold: Float = 0f,//优惠门槛
                        var title: String = "",//优惠券标题
                        var effectiveStartDate: String = "",//开始时间
                        var effectiveEndDate: String = "",//结束时间
                        var comment: String = "",//使用说明
                        var rightsType: Int = 0,//权益类型
                        var rightsUnit: String = "")//权益单位
