package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The mini-program share settings of the share red packet: origin id, page path (the share url is
 * appended to it) and the mini-program share image.
 */
data class ShareConfigBean(
    var shareMiniGramOriginId: String? = null,
    var miniPath: String? = null,
    var wxMiniImg: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareMiniGramOriginId)
        parcel.writeString(miniPath)
        parcel.writeString(wxMiniImg)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShareConfigBean> {
            override fun createFromParcel(parcel: Parcel): ShareConfigBean = ShareConfigBean(parcel)

            override fun newArray(size: Int): Array<ShareConfigBean?> = arrayOfNulls(size)
        }
    }
}
