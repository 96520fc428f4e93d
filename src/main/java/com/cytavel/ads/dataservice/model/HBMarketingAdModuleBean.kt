/*
 * Wraps a nullable list of HBAdSourcesBean and parcels it as a typed list, relying on
 * HBAdSourcesBean's own CREATOR for each element.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBMarketingAdModuleBean(
    var adm: List<HBAdSourcesBean>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBMarketingAdModuleBean> = object : Parcelable.Creator<HBMarketingAdModuleBean> {
            override fun createFromParcel(source: Parcel): HBMarketingAdModuleBean = HBMarketingAdModuleBean(source)
            override fun newArray(size: Int): Array<HBMarketingAdModuleBean?> = arrayOfNulls(size)
        }
    }

    /**
     * createTypedArrayList returns null when writeTypedList was given a null list, so a null adm
     * survives the round trip.
     */
    constructor(source: Parcel) : this(source.createTypedArrayList(HBAdSourcesBean.CREATOR))

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(adm)
    }
}
