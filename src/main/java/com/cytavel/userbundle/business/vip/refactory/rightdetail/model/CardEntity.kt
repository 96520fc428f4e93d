/*
 * Holds one nullable target URL and passes it between Android components as a Parcelable, writing
 * and reading it as a single string through CREATOR.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

import android.os.Parcel
import android.os.Parcelable

data class CardEntity(
    val targetUrl: String? = null
) : Parcelable {
    /**
     * Reads back the one string that writeToParcel wrote, so a null URL comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(targetUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardEntity> = object : Parcelable.Creator<CardEntity> {
            override fun createFromParcel(source: Parcel): CardEntity =
                CardEntity(source)

            override fun newArray(size: Int): Array<CardEntity?> = arrayOfNulls(size)
        }
    }
}
