/*
 * Holds four optional fields that Jackson can fill from JSON while skipping unknown properties,
 * and flattens them into an Android Parcel so the object can cross component boundaries. The write
 * and read sides must handle the fields in the same order.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class WXMiniProgramEntity(
    var userName: String? = null,
    var path: String? = null,
    var extMsg: String? = null,
    var miniProgramType: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(path)
        parcel.writeString(extMsg)
        // Presence flag first, then the value when it is set
        val miniProgramType = miniProgramType
        // The local copy of the mutable property lets the compiler smart-cast it to Int in the
        // else branch.
        if (miniProgramType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(miniProgramType)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<WXMiniProgramEntity> {
        override fun createFromParcel(parcel: Parcel): WXMiniProgramEntity {
            // Reads the three strings in written order, then the flag: 0 gives a null type,
            // otherwise the next int is the value; for example, a flag of 1 followed by 2 yields
            // miniProgramType 2.
            return WXMiniProgramEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<WXMiniProgramEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WXMiniProgramEntity> = Creator()
    }

}
