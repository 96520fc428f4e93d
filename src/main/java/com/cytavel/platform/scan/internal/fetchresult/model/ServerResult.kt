/*
 * Holds a nullable string and an availability flag and writes them into an Android Parcel, so the
 * pair can travel in intents or bundles.
 */
package com.cytavel.platform.scan.internal.fetchresult.model

import android.os.Parcel
import android.os.Parcelable

data class ServerResult(
        var realValue: String? = "",
        var available: Boolean = false
) : Parcelable {


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.realValue)
        dest.writeInt(if (this.available) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServerResult> = object : Parcelable.Creator<ServerResult> {
            override fun createFromParcel(source: Parcel): ServerResult = ServerResult(source)
            override fun newArray(size: Int): Array<ServerResult?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; the flag is stored as 1 or 0,
     * so any other int reads back as false.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            1 == source.readInt()
    )
}
