package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One image of a marketing ad: the file path (a Lottie file when lottieType), its ad source, and
 * the header image and top colour shown with it.
 */
class HBMarketingImageBean() : Parcelable {
    var path: String? = null
    var lottieType: Boolean = false
    var adm: HBAdSourcesBean? = null
    var headImage: String? = null
    var topColor: String? = null

    constructor(parcel: Parcel) : this() {
        path = parcel.readString()
        lottieType = parcel.readByte() != 0.toByte()
        adm = parcel.readParcelable(HBAdSourcesBean::class.java.classLoader)
        headImage = parcel.readString()
        topColor = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeByte(if (lottieType) 1 else 0)
        dest.writeParcelable(adm, flags)
        dest.writeString(headImage)
        dest.writeString(topColor)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HBMarketingImageBean> {
        override fun createFromParcel(parcel: Parcel): HBMarketingImageBean = HBMarketingImageBean(parcel)

        override fun newArray(size: Int): Array<HBMarketingImageBean?> = arrayOfNulls(size)
    }
}
