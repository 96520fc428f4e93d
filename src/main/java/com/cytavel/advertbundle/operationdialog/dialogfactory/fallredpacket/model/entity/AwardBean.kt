/*
 * Holds one award's coupon, validity and display data in mutable properties, with a single derived
 * check for whether a "go to use" button applies. It implements Parcelable so an instance can
 * travel through an Android Parcel, for example inside an Intent or Bundle. writeToParcel and the
 * Parcel constructor form one wire format: each property is written and read back in the same
 * fixed order. The companion object supplies the Int codes used by awardType and couponType, plus
 * the CREATOR that the framework uses to rebuild instances.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * Every property has a default, so an instance can be created with no arguments and filled in
 * field by field. Because it is a data class, equals, hashCode, copy and toString cover all
 * constructor properties, including mutable ones. Changing a field after the object is stored in a
 * hash-based collection therefore changes its hash.
 */
data class AwardBean(

    /**
     * 优惠券类型
     * 1-代金券, 2-折扣券, 3-全场券
     */
    var couponType: Int = 0,

    // 奖品名称
    var propertyName: String? = null,

    // 奖品别名
    var couponAlias: String? = null,

    /**
     *  @description: 券面额(代金/满减券)/折扣(折扣券)
     *  让直接使用, 不需要计算...
     */
    var worth: BigDecimal? = null,

    /**
     * @description: 满减券减免的金额
     */
    var amount: Int = 0,

    /**
     * 折扣券类型(THREE_SPEED，TWO_SPEED)
     * THREE_SPEED = 3,TWO_SPEED = 2
     */
    var couponDiscountType: Int = 0,

    /**
     *  折扣
     */
    var discount: BigDecimal? = null,

    /**
     * 优惠上限，用来判断展示出来的金额是不是被限制了
     */
    var maxDiscountAmount: BigDecimal ?= null,

    /**
     * 面额限制
     */
    var couponThreshold: BigDecimal ?= null,

    // 生效开始日期
    var effectiveStartDate: String? = null,

    /**
     * 生效结束日期
     */
    var effectiveEndDate: String? = null,

    // 生效说明，描述优惠券可以在哪些地方使用
    var comments: String? = null,

    /**
     * 生效规则类型：-1-不限 , 0=生效后在XX天内有效 ,1=领取后在XX天内有效 .2=生效后在XX小时内有效, 3:领取后在XX小时内有效
     */
    var effectiveRuleType: Int = 0,

    /**
     * 在多少天内有效
     */
    var effectiveDuration: Int = 0,

    // offer类型
    var offerType: String? = null,

    // offer来源
    var offerOrigin: String? = null,

    // 主标题
    var mainTitle: String? = null,

    // 副标题
    var subtitle :String? = null,

    //跳转地址
    var originUrl :String? = null,

    /**
     * 图标
     */
    var offerIcon :String? = null,

    /**
     * 目标地址
     */
    var targetUrl :String? = null,

    /**
     * 券 有效间隔
     */
    var validTime :Int = -1,

    /**
     * 券 批次号
     */
    var batchCode  :String? = null,

    /**
     * 优惠券面额上限
     */
    var upperWorth  :String? = null,

    /**
     * 优惠券面额下限
     */
    var lowerWorth  :String? = null,

    /**
     * 优惠券面额默认
     */
    var defaultWorth  :String? = null,

    /**
     * 优惠券面值设置类型: 1(默认)-系统设置, 2-D端手动设置
     */
    var worthSettingType  :Int = 1,

    /**
     * 奖品类型 (TYPE_*)
     */
     var awardType  :Int = 1,

    /**
     * 优惠券使用面额单位:1-元，2-折
     */
    var unit  :Int = 1,

    /**
     * 副标题
     */
    var subheading :String? = null,

    /**
     * icon url
     */
    var iconUrl :String? = null,

    /**
     * 广告图
     */
    var adUrl :String? = null,

    /**
     * 是否置顶
     */
    var isTop :Boolean = false,

    /**
     * 优惠券有效期说明
     */
    var effectiveDesc :String? = null,

    /**
     * 已领取次数
     */
    var hitNum :Int = 1,

    /**
     * 是否已领取, 领取时需要置为true
     */
    var hasReceived :Boolean = false,

    /**
     * 是否是主图模式, true 展示
     */
    var isTopImage :Boolean = false,

    /**
     * 红包礼包号，可以理解为领取红包后返回的流水号
     */
    var prizeCode :String? = null

) : Parcelable {

    /**
     * Rebuilds an instance by reading values positionally, in exactly the order writeToParcel
     * writes them, and passing them to the primary constructor. Adding, removing or reordering a
     * property needs the same change here and in writeToParcel, or every later value is read from
     * the wrong position. Booleans come back from a byte where any non-zero value means true.
     * BigDecimal values come back through readSerializable, and null stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as BigDecimal?,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readSerializable() as BigDecimal?,
        parcel.readSerializable() as BigDecimal?,
        parcel.readSerializable() as BigDecimal?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    ) {
    }

    /**
     * The TYPE_ codes are meant for awardType, and FULL_COUPON, DISCOUNT_COUPON and AMOUNT_COUPON
     * match the couponType values listed on that property.
     */
    companion object {
        /**
         * Plain Int codes: 7 is declared after 9 and 8 after 6, but no two TYPE_ values are equal.
         */
        const val TYPE_AD = 0
        const val TYPE_COUPON = 1
        const val TYPE_DISCOUNT = 2
        const val TYPE_ALGORITHM = 3
        const val TYPE_GIFT = 4
        const val TYPE_CARD = 5
        const val TYPE_AWARD = 6
        const val TYPE_MEDAL = 8
        const val TYPE_ALGORITHM_DISCOUNT = 9
        const val TYPE_LOCALINTEGRATION = 7

        /**
         * 优惠券类型(全场券)
         */
        const val FULL_COUPON = 3

        /**
         * 优惠券类型(折扣券)
         */
        const val DISCOUNT_COUPON = 2

        /**
         * 优惠券类型(代金券)
         */
        const val AMOUNT_COUPON = 1

        /**
         * 可变优惠券的类型
         */
        const val MUTABLE_COUPON_TYPE = 3

        @JvmField
        val CREATOR: Parcelable.Creator<AwardBean> = object : Parcelable.Creator<AwardBean> {
            override fun createFromParcel(parcel: Parcel): AwardBean {
                // Delegates to the Parcel constructor, so the read order lives in one place.
                return AwardBean(parcel)
            }

            override fun newArray(size: Int): Array<AwardBean?> {
                // The framework fills the array itself; for size 3 this returns [null, null,
                // null].
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * 判断是否显示立即使用按钮
     * 已领取并且有跳转地址才显示去使用按钮.
     */
    fun isShowGoToUseBtn() :Boolean {
        // isNullOrBlank treats null, empty and whitespace-only values alike. For example,
        // hasReceived = true with targetUrl = "  " returns false, so both conditions must hold.
        return this.hasReceived && !this.targetUrl.isNullOrBlank()
    }

    /**
     * The write order here is the format the Parcel constructor expects. BigDecimal values go
     * through writeSerializable, which also records null, so an absent worth or discount
     * round-trips as null. flags does not change what is written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(couponType)
        parcel.writeString(propertyName)
        parcel.writeString(couponAlias)
        parcel.writeSerializable(worth)
        parcel.writeInt(amount)
        parcel.writeInt(couponDiscountType)
        parcel.writeSerializable(discount)
        parcel.writeSerializable(maxDiscountAmount)
        parcel.writeSerializable(couponThreshold)
        parcel.writeString(effectiveStartDate)
        parcel.writeString(effectiveEndDate)
        parcel.writeString(comments)
        parcel.writeInt(effectiveRuleType)
        parcel.writeInt(effectiveDuration)
        parcel.writeString(offerType)
        parcel.writeString(offerOrigin)
        parcel.writeString(mainTitle)
        parcel.writeString(subtitle)
        parcel.writeString(originUrl)
        parcel.writeString(offerIcon)
        parcel.writeString(targetUrl)
        parcel.writeInt(validTime)
        parcel.writeString(batchCode)
        parcel.writeString(upperWorth)
        parcel.writeString(lowerWorth)
        parcel.writeString(defaultWorth)
        parcel.writeInt(worthSettingType)
        parcel.writeInt(awardType)
        parcel.writeInt(unit)
        parcel.writeString(subheading)
        parcel.writeString(iconUrl)
        parcel.writeString(adUrl)
        // Booleans are written as 1 or 0 bytes because the reading side tests the byte against 0.
        parcel.writeByte(if (isTop) 1 else 0)
        parcel.writeString(effectiveDesc)
        parcel.writeInt(hitNum)
        parcel.writeByte(if (hasReceived) 1 else 0)
        parcel.writeByte(if (isTopImage) 1 else 0)
        parcel.writeString(prizeCode)
    }

    /**
     * Returning 0 declares that no property holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

}
