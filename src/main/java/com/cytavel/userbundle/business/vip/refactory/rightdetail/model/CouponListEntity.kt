/*
 * Bundles a list of CouponEntity items with a count and a URL for passing through a Parcel: the
 * list goes first as a typed list, then the count. mock builds a fixed list of named coupons.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

import android.os.Parcel
import android.os.Parcelable

data class CouponListEntity(
    val couponPackages: ArrayList<CouponEntity> = ArrayList(), //优惠券的集合
    var couponCount: Int = 0,
    var url: String? = null
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes, list then int, and createTypedArrayList rebuilds
     * each coupon through CouponEntity.CREATOR.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(CouponEntity.CREATOR) as ArrayList<CouponEntity>,
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(couponPackages)
        writeInt(couponCount)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponListEntity> = object : Parcelable.Creator<CouponListEntity> {
            override fun createFromParcel(source: Parcel): CouponListEntity =
                CouponListEntity(source)

            override fun newArray(size: Int): Array<CouponListEntity?> = arrayOfNulls(size)
        }

        fun mock(): ArrayList<CouponEntity> {
            val couponArrayList = ArrayList<CouponEntity>()
            // 0..6 is inclusive, so this gives seven coupons named with the index 0 to 6 appended
            // and iconUrl left null.
            for (index in 0..6) {
                couponArrayList.add(CouponEntity(name = "假数据$index"))
            }
            return couponArrayList
        }
    }
}
