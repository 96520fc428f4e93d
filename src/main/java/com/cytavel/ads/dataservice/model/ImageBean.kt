/*
 * Describes an image by its URL and its width and height, parceled as one string followed by two
 * ints.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class ImageBean(var url: String? = null,
                     var width: Int = 0,
                     var height: Int = 0) : Parcelable {
    /**
     * url may read back as null; width and height stay 0 if 0 was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR acts as the static Parcelable creator field.
     */
    companion object CREATOR : Parcelable.Creator<ImageBean> {
        override fun createFromParcel(parcel: Parcel): ImageBean {
            return ImageBean(
                parcel
            )
        }

        override fun newArray(size: Int): Array<ImageBean?> {
            return arrayOfNulls(size)
        }
    }
}
