/*
 * Describes one guarantee item read from JSON, which can be packed into a Parcel to pass between
 * Android components. writeToParcel writes the fields in a fixed order, and CREATOR reads them
 * back in that same order, so the two must change together. Each nullable Int takes one slot for a
 * presence flag and a second slot only when a value follows.
 */
package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped, so extra fields in a response do not make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GuaranteeEntry(
    var iconUrl: String? = "",
    var itemName: String? = "",
    var status: String? = "",
    var desc: String? = "",
    var buttonType: Int? = 1,
    var buttonLabel: String? = "",
    var url: String? = "",
    var type: Int? = null,
    var itemId: String? = ""
) : Parcelable {

    /**
     * The order of writes here defines the parcel layout that createFromParcel expects.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iconUrl)
        parcel.writeString(itemName)
        parcel.writeString(status)
        parcel.writeString(desc)
        // Nullable ints are written as a presence flag followed by the value
        val buttonType = this.buttonType
        if (buttonType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(buttonType)
        }
        parcel.writeString(buttonLabel)
        parcel.writeString(url)
        val type = this.type
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        parcel.writeString(itemId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        //0.off
        const val STATUS_OFF = 0

        //1.on
        const val STATUS_ON = 1

        //h5
        const val TYPE_H5 = "INSURE"
        //自动录音
        const val TYPE_AUTO_AUDIO_RECORD = "SOUND_RECORD"
        //紧急联系人
        const val TYPE_EMERGENCY_CONTACT = "CONTACT"

        @JvmField
        val CREATOR: Parcelable.Creator<GuaranteeEntry> = object : Parcelable.Creator<GuaranteeEntry> {

            override fun createFromParcel(parcel: Parcel): GuaranteeEntry {

                // All fields are overwritten from the parcel, so the constructor defaults do not
                // survive; a string written as null is read back as null, not "".
                val entry = GuaranteeEntry()
                entry.apply {
                    iconUrl = parcel.readString()
                    itemName = parcel.readString()
                    status = parcel.readString()
                    desc = parcel.readString()
                    // The second readInt runs only when the flag is nonzero, so a null value uses
                    // one int slot and a set value uses two.
                    buttonType = if (parcel.readInt() == 0) null else parcel.readInt()
                    buttonLabel = parcel.readString()
                    url = parcel.readString()
                    type = if (parcel.readInt() == 0) null else parcel.readInt()
                    itemId = parcel.readString()
                }

                return entry
            }

            // Returns an array of nulls of the requested size.
            override fun newArray(size: Int): Array<GuaranteeEntry?> {
                return arrayOfNulls(size)
            }

        }

    }


}
