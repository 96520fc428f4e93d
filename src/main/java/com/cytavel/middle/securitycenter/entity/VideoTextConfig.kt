/*
 * Wraps one optional direction text so that Jackson can read it from JSON, ignoring unknown keys,
 * and it can cross a Parcel as a single nullable string.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoTextConfig constructor(var directionText: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(directionText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoTextConfig> {
        override fun createFromParcel(parcel: Parcel): VideoTextConfig {
            // Reads back the one string that writeToParcel writes, so a null direction text stays
            // null.
            return VideoTextConfig(parcel.readString())
        }

        override fun newArray(size: Int): Array<VideoTextConfig?> {
            return arrayOfNulls(size)
        }
    }
}
