/*
 * Holds a nullable coupon name and icon URL as a Parcelable, and CREATOR rebuilds it through the
 * Parcel constructor.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

import android.os.Parcel
import android.os.Parcelable

data class CouponEntity(
    val name: String? = null,
    val iconUrl: String? = null
) : Parcelable {
    /**
     * Parcel values carry no keys, so the strings are read in the same order writeToParcel writes
     * them: name, then iconUrl. Swapping either side would mix up the two values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(iconUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponEntity> = object : Parcelable.Creator<CouponEntity> {
            override fun createFromParcel(source: Parcel): CouponEntity =
                CouponEntity(source)

            override fun newArray(size: Int): Array<CouponEntity?> = arrayOfNulls(size)
        }
    }
}
