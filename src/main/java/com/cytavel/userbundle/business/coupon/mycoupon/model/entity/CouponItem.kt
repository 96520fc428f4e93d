package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * Serializable so instances can be passed whole between screens; every constructor field has a
 * default, so a no-argument construction yields an unusable, zero-typed coupon.
 */
data class CouponItem(
    var name:String? = null,
    var guid: String? = null,
    var startDate: String? = null,//券开始时间
    var endDate: String? = null,//券结束时间
    var desc:String? = null,//描述
    var propertyType:Int = 0,//0 通用券  1 单车  2 助力车
    var amount: BigDecimal? = null,//券面额
    var usePort:Int = 0,//使用平台  0:全平台  1：app   2：小程序  3：微信公众号
    var businessName: String? = null,//兼容老接口（用于单车优惠券页面）
    var couponType:Int = 0, // 1.普通 2.骑行卡 3. 满减 4.免费券 5.第三方商家(滴滴、饿了么等)
    var couponThreshold: BigDecimal? = null,//满减的钱
    var discount: BigDecimal? = null,//打几折
    var discountType:Int = 0,//折扣类型 折扣叠加方式  如1:链式叠加  2:指数叠加  只有折扣券使用
    var maxDiscountAmount: BigDecimal? = null,//折扣最高优惠
    var expireNotifyWords: String? = null,//优惠券过期提醒语的小红点文案
    var targetUrl: String? = null,//跳转地址
    var logo: String? = null,//logo
    var couponCode: String? = null,//优惠券code
    var activityType:Int = 0,//优惠券活动类型  1 新人券 2 赠送券 3 摇车券 4 拉新优惠券 5 提车券
    var cornerName: String? = null,//角标名称
    var couponRedirectType:Int = 0,// 1 webView跳转 5 行程卡页面跳转 6 固定页面跳转
    var hitchCouponType:Int = 0,//助力车优惠券类型  1 预约电瓶车 2电瓶车线下领取额
    var isUsable: Boolean = true,//当前是否可用
    var couponCalculateType:Int = 0,//hitchCouponType==1 用到该字段 1:按实际计价计算优惠  2: 按预估价格计算优惠
    var couponName: String? = null,
    var validDate: String? = null,
    var startTime: String? = null,//开始时间
    var endTime: String? = null,//结束时间
    var verifyStatus:Int = 0, // 0 未使用  1 已使用
    var checkPrompt: String? = null,//核销提示
    var activityPrompt: String? = null,//摇车券提示
    var expand:Boolean = false// 是否处于展开状态
) :Serializable{
    // Several constants share values, such as RIDE_CARD_COUPON and DISCOUNT_COUPON both being 2,
    // so compare each only against the field it belongs to.
    companion object{
        const val FULL_COUPON = 3 //满减
        const val NORMAL_COUPON = 1
        const val RIDE_CARD_COUPON = 2
        const val DISCOUNT_COUPON = 2
        const val FREE_ORDER = 4
        const val THIRD_COUPON = 5
        const val PLATFORM_ALI = 2
        const val PLATFORM_APP = 1
        const val PLATFORM_WECHAT = 3
        const val ACTIVITY_TYPE_DEFAULT = -99
        const val BUSINESS_BIKE_COUPON = 1
        const val BUSINESS_MOPED_COUPON = 2
        const val BUSINESS_EVEHICLE_COUPON = 4
        const val BUSINESS_CHANGE_BATTERY_COUPON = 10
        const val BUSINESS_HITCH_COUPON = 6
        const val BUSINESS_TAXI_COUPON = 5
        const val VERIFY_STATUS_NO_USED = 0 // 券未使用
        const val VERIFY_STATUS_USED = 1 // 券已使用
        const val PLATFORM_ALL = 0
        const val BUSINESS_COUPON = 1
        const val AMOUNT_COUPON = 1
        const val BUSINESS_TRAFFIC = 12 // 公交
    }
    // Kept outside the constructor, so equals, hashCode and copy ignore it and a copy starts back
    // at 0.
    var _indexView:Int = 0
    // Falls back to couponName only when name is null or empty; the result can still be null when
    // both are unset.
    val couponNameSafely get() = if(name.isNullOrEmpty()){ couponName }else{name}
    val isFreeOrderCoupon get() = couponType == FREE_ORDER
}
