/*
 * Describes one coupon-list row, either a coupon or a banner; its item type, read from bannerId,
 * selects which layout a multi-type list adapter uses, and Serializable lets the whole row travel
 * as one object.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.magiccube.utils.StringUtils2
import java.io.Serializable

data class NewCouponBean(
        var guid: String? = "",
        var batchCode: String? = "",
        var propertyType: String? = "",
        var businessName: String? = "",
        var name: String? = "",
        var couponType: String? = "",
        var promoValue: String? = "",
        var unitName: String? = "",
        var useLimitInfo: ArrayList<String>? = null,
        var effectiveTimeInfo: String? = "",
        var expireTimeStamp: Long? = null,
        var desc: String? = "",
        var targetUrl: String? = "",
        var couponCornerInfo: CouponCornerInfo? = null,
        var logo: String? = "",
        var couponCode: String? = "",
        var couponStatus: Int? = -1,
        var styleUrl: String = "", // 不能判空
        var businessTabName: String = "", //业务tab名字 不能判空
        var businessKeyName: String = ""
) : MultiItemEntity, Serializable {

    companion object {
        const val COUPON = 1
        const val BANNER = 2
    }
    /**
     * Computed on every call, so setting bannerId after construction moves the row from COUPON (1)
     * to BANNER (2).
     */
    override fun getItemType(): Int = if (StringUtils2.isNotBlank(bannerId)) BANNER else COUPON

    /**
     * These fields sit in the class body, so the data class equals, hashCode, copy and toString
     * ignore them.
     */
    var order: Int = -1
    var bannerId: String? = ""
    // 标签的实体类
    var couponTabItem: CouponTabItem? = null
    var giftTargetUrlInfo: GiftTargetUrlInfo? = null
    var hasTargetUrl: Int? = null // 是否跳转
}
