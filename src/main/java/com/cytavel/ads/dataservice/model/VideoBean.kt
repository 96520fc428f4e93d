/*
 * Carries a video URL and its width and height, parcelled as one string followed by two ints. The
 * Parcel constructor reads them back in that same order, so the two sides must change together.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class VideoBean(var videoUrl: String? = null, var width: Int = 0, var height: Int = 0) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readInt()
    )

    /**
     * Width is written before height, matching the order of the constructor's two readInt calls.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(videoUrl)
        writeInt(width)
        writeInt(height)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoBean> = object : Parcelable.Creator<VideoBean> {
            override fun createFromParcel(source: Parcel): VideoBean = VideoBean(source)
            override fun newArray(size: Int): Array<VideoBean?> = arrayOfNulls(size)
        }
    }
}
