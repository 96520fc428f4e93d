/*
 * Holds a button's type, label and eventId, mapped by Jackson with unknown JSON fields ignored. It
 * is Parcelable, so it can be written to and rebuilt from an Android Parcel.
 */
package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ButtonInfo(
        var type: String? = "",
        var label: String? = "",
        var eventId: String? = ""
) : Parcelable {
    companion object {
        const val CANCEL_BUTTON_TYPE = "1"
        const val PERMISSION_AND_AUTH_BUTTON_TYPE = "2"
        const val AUTH_BUTTON_TYPE = "3"
        @JvmField
        val CREATOR: Parcelable.Creator<ButtonInfo> = Creator()
    }

    override fun describeContents(): Int = 0

    /**
     * Fields are written in type, label, eventId order. createFromParcel reads them back in that
     * same order, so the two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.type)
        parcel.writeString(this.label)
        parcel.writeString(this.eventId)
    }

    class Creator : Parcelable.Creator<ButtonInfo> {
        override fun createFromParcel(parcel: Parcel): ButtonInfo {
            return ButtonInfo(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ButtonInfo?> {
            return arrayOfNulls(size)
        }
    }
}
