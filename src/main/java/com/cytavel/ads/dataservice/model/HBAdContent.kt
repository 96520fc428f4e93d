/*
 * Parcelable ad-load response holding the ad source list; only adm goes through the parcel, so
 * traceId falls back to its empty default after unparceling.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBAdContent @JvmOverloads constructor(var adm: List<HBAdSourcesBean>? = null): Parcelable {
    //广告返回的 traceId
    var traceId: String = ""

    /**
     * Restores adm only, matching writeToParcel, which writes nothing else.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(HBAdSourcesBean.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(adm)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBAdContent> = object : Parcelable.Creator<HBAdContent> {
            override fun createFromParcel(source: Parcel): HBAdContent = HBAdContent(source)
            override fun newArray(size: Int): Array<HBAdContent?> = arrayOfNulls(size)
        }
    }
}
