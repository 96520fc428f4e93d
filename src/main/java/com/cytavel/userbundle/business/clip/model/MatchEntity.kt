/*
 * Holds the result of a match request and lets it cross Android component boundaries as a
 * Parcelable. The Parcel constructor reads values in the same order that writeToParcel writes
 * them: eleven strings, then two bytes for the flags. CREATOR rebuilds each instance through that
 * constructor.
 */
package com.cytavel.userbundle.business.clip.model

import android.os.Parcel
import android.os.Parcelable

data class MatchEntity(
        var buttonPlace: String? = "",
        var timeStamp: String? = "",
        var openId: String? = "",
        var commandName: String? = null,
        var commandType: String? = "",
        var buttonText: String? = null,
        var link: String? = null,
        var boxText: String? = null,
        var activityCode: String? = null,
        var command: String? = null,
        var channelCode: String? = null,
        var forceLogin: Boolean = false,
        var afterLoginPopupWindow: Boolean = false,
) : Parcelable {
    /**
     * The order and count of reads must match writeToParcel exactly, or every later value is read
     * into the wrong field.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readByte() != 0.toByte(),
            source.readByte() != 0.toByte()
    )

    /**
     * forceLogin is a non-null Boolean, so this simply returns the flag.
     */
    fun loginRequired(): Boolean {
        return forceLogin == true
    }

    fun nextPopRequired(): Boolean {
        return afterLoginPopupWindow == true
    }


    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(buttonPlace)
        writeString(timeStamp)
        writeString(openId)
        writeString(commandName)
        writeString(commandType)
        writeString(buttonText)
        writeString(link)
        writeString(boxText)
        writeString(activityCode)
        writeString(command)
        writeString(channelCode)
        // Each Boolean is stored as one byte, 1 for true and 0 for false; the constructor treats
        // any non-zero byte as true.
        writeByte((if (forceLogin) 1 else 0).toByte())
        writeByte((if (afterLoginPopupWindow) 1 else 0).toByte())
    }

    /**
     * Returning 0 declares that the parcelled content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchEntity> = object : Parcelable.Creator<MatchEntity> {
            override fun createFromParcel(source: Parcel): MatchEntity {
                return MatchEntity(source)
            }

            override fun newArray(size: Int): Array<MatchEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
