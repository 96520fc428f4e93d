/*
 * Holds a festival name and an icon URL and can be sent through a Parcel or Java serialization.
 * writeToParcel writes name and then iconUrl.
 */
package com.cytavel.userbundle.business.traveldata.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class TravelDataEntranceFestivalInfo(var name: String = "",
                                            var iconUrl: String = "") : Parcelable, Serializable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(iconUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TravelDataEntranceFestivalInfo> = object : Parcelable.Creator<TravelDataEntranceFestivalInfo> {
            // The first string read becomes name and the second becomes iconUrl, which mirrors the
            // write order, so changing either method means changing the other.
            override fun createFromParcel(parcel: Parcel) = TravelDataEntranceFestivalInfo(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<TravelDataEntranceFestivalInfo>(size)
        }
    }
}
