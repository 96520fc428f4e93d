/*
 * Holds a level's display name and icon, both nullable, as a Parcelable data class so it can be
 * passed between Android components. The Parcel constructor reads the two strings in the same
 * order that writeToParcel writes them. CREATOR is the static entry the Parcel framework uses to
 * rebuild single instances and arrays.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户等级权益范围实体
 * @param levelName 名称
 * @param levelIcon icon
 */
data class RightRangeEntity(
    val levelName: String? = null,
    val levelIcon: String? = null
): Parcelable {

    constructor(source: Parcel): this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(levelName)
        dest.writeString(levelIcon)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RightRangeEntity> {
            override fun createFromParcel(source: Parcel): RightRangeEntity {
                return RightRangeEntity(source)
            }

            override fun newArray(size: Int): Array<RightRangeEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
