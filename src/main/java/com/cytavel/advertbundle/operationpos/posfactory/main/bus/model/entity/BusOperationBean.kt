/*
 * One banner entry from the bus operation response. It implements Parcelable, so it can be written
 * to and rebuilt from an Android Parcel. CREATOR rebuilds it through the Parcel constructor.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.entity

import android.os.Parcel
import android.os.Parcelable

data class BusOperationBean(
    var guid: String? = null,
    var title: String? = null,
    var posPicUrl: String? = null,
    var url: String? = null,
    var routeBannerType: Int = 0
) : Parcelable {
    /**
     * The reads follow the exact order of writeToParcel. Reordering either side without the other
     * would shift the values into the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(guid)
        writeString(title)
        writeString(posPicUrl)
        writeString(url)
        writeInt(routeBannerType)
    }

    /**
     * No special objects such as file descriptors are written, so the value is 0.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BusOperationBean> = object : Parcelable.Creator<BusOperationBean> {
            override fun createFromParcel(source: Parcel): BusOperationBean = BusOperationBean(source)
            override fun newArray(size: Int): Array<BusOperationBean?> = arrayOfNulls(size)
        }
    }
}
