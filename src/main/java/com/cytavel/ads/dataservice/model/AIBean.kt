/*
 * Parcelable holder for a list of ViewBean items, written as a typed list and read back with
 * ViewBean's creator, so both sides keep the same element format.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class AIBean @JvmOverloads constructor(var aiBody: List<ViewBean>? = null): Parcelable {
    /**
     * createTypedArrayList returns null when a null list was written, so aiBody round-trips as
     * null.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(ViewBean.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(aiBody)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AIBean> = object : Parcelable.Creator<AIBean> {
            override fun createFromParcel(source: Parcel): AIBean = AIBean(source)
            override fun newArray(size: Int): Array<AIBean?> = arrayOfNulls(size)
        }
    }
}
