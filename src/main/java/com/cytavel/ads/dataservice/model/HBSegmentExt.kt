package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The "ext" part of a creative's segment: where the creative is used.
 */
class HBSegmentExt() : Parcelable {
    var usageScenario: String? = null

    constructor(parcel: Parcel) : this() {
        usageScenario = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(usageScenario)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HBSegmentExt> {
        override fun createFromParcel(parcel: Parcel): HBSegmentExt = HBSegmentExt(parcel)

        override fun newArray(size: Int): Array<HBSegmentExt?> = arrayOfNulls(size)
    }
}
