/*
 * Parcelable holder for an ad source list with the same parcel layout as HBAdContent, but with its
 * creator declared as a companion object named CREATOR.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBAdMetricsBean @JvmOverloads constructor(
    var adm: List<HBAdSourcesBean>? = null
) : Parcelable {

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<HBAdMetricsBean> {
        override fun createFromParcel(parcel: Parcel): HBAdMetricsBean {
            return HBAdMetricsBean(parcel)
        }

        override fun newArray(size: Int): Array<HBAdMetricsBean?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(HBAdSourcesBean.CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(adm)
    }

    override fun describeContents(): Int {
        return 0
    }
}
