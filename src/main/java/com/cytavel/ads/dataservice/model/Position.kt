package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Where an element of a creative sits inside it (left and top offsets).
 */
data class Position(var left: Float = 0f, var top: Float = 0f) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Position> = object : Parcelable.Creator<Position> {
            override fun createFromParcel(source: Parcel): Position = Position(source)
            override fun newArray(size: Int): Array<Position?> = arrayOfNulls(size)
        }
    }

    constructor(source: Parcel) : this(source.readFloat(), source.readFloat())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeFloat(left)
        writeFloat(top)
    }
}
