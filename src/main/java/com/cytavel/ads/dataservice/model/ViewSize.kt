/*
 * Holds a height and width pair that can be passed through a Parcel as two floats.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class ViewSize(var height: Float = 0f, var width: Float = 0f) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewSize> = object : Parcelable.Creator<ViewSize> {
            override fun createFromParcel(source: Parcel): ViewSize = ViewSize(source)
            override fun newArray(size: Int): Array<ViewSize?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads height first and then width, matching writeToParcel. Swapping either order would
     * exchange the two dimensions.
     */
    constructor(source: Parcel) : this(source.readFloat(), source.readFloat())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeFloat(height)
        writeFloat(width)
    }
}
