/*
 * Holds a colour string and a tip string and can be sent through a Parcel or Java serialization.
 * writeToParcel writes colour and then tip.
 */
package com.cytavel.userbundle.business.traveldata.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class TravelDataEntranceCornerInfo(var colour: String = "",var tip: String = "") : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(colour)
        parcel.writeString(tip)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TravelDataEntranceCornerInfo> = object : Parcelable.Creator<TravelDataEntranceCornerInfo> {
            // Reads the values in the order writeToParcel wrote them, so any change to one method
            // must be made in the other too.
            override fun createFromParcel(parcel: Parcel) = TravelDataEntranceCornerInfo(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<TravelDataEntranceCornerInfo>(size)
        }
    }
}
