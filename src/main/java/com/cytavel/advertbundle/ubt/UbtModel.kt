/*
 * Parcelable pair of a model ID and description; the Parcel constructor reads the strings in the
 * order writeToParcel writes them, ID then description, so both must change together.
 */
package com.cytavel.advertbundle.ubt

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class UbtModel(val modelId: String?, val modelDesc: String?) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(modelId)
        writeString(modelDesc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UbtModel> = object : Parcelable.Creator<UbtModel> {
            override fun createFromParcel(source: Parcel) = UbtModel(source)
            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int) = arrayOfNulls<UbtModel>(size)
        }
    }
}
