package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A media element of an ad slot (such as its corner badge): its url, media type (0 image, 1 gif,
 * 2 lottie) and size.
 */
data class HBMediaModel(
    var url: String? = null,
    var type: Int = 0,
    var width: Int = 0,
    var height: Int = 0
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBMediaModel> = object : Parcelable.Creator<HBMediaModel> {
            override fun createFromParcel(source: Parcel): HBMediaModel = HBMediaModel(source)
            override fun newArray(size: Int): Array<HBMediaModel?> = arrayOfNulls(size)
        }
    }

    constructor(source: Parcel) : this(source.readString(), source.readInt(), source.readInt(), source.readInt())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeInt(type)
        writeInt(width)
        writeInt(height)
    }
}
