/*
 * Holds a contact's name and phone, read from JSON with unknown fields ignored and passed between
 * components as a Parcelable.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class EmergencyContact(
        var name: String? = "",
        var phone: String? = ""
) : Parcelable {
    /**
     * Reads name then phone, the order writeToParcel uses; swapping either side alone would swap
     * the two values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmergencyContact> {
        override fun createFromParcel(parcel: Parcel): EmergencyContact {
            return EmergencyContact(parcel)
        }

        override fun newArray(size: Int): Array<EmergencyContact?> {
            return arrayOfNulls(size)
        }
    }
}
