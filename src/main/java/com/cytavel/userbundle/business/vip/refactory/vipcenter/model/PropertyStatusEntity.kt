/*
 * Carries the status part of a property (corner mark, type, gift status, button titles and action
 * flag) through a Parcel. The constructor reads the fields back in the same order that
 * writeToParcel writes them.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcel
import android.os.Parcelable

data class PropertyStatusEntity(
    var propGuid: String? = null,
    var propCornerMark: String? = null,
    var propType: Int = 0,
    var giftStatus: Int = 0,
    val giftReceivedBtnTitle: String? = null,
    val giftCanReceiveBtnTitle: String? = null,
    var actionStatus: Boolean = false,
) : Parcelable {

    /**
     * Decodes the final int as true only when it equals 1.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        1 == source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(propGuid)
        writeString(propCornerMark)
        writeInt(propType)
        writeInt(giftStatus)
        writeString(giftReceivedBtnTitle)
        writeString(giftCanReceiveBtnTitle)
        // actionStatus is written last here but before the button titles in PropertyEntity, so
        // neither class can read the other's parcel layout.
        writeInt((if (actionStatus) 1 else 0))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PropertyStatusEntity> = object : Parcelable.Creator<PropertyStatusEntity> {
            override fun createFromParcel(source: Parcel): PropertyStatusEntity {
                return PropertyStatusEntity(source)
            }

            override fun newArray(size: Int): Array<PropertyStatusEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
