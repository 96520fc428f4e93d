/*
 * Parcelable page record holding an ID, category ID and description; the Parcel constructor reads
 * the three strings in the same order writeToParcel writes them, so adding or reordering a field
 * means changing both in step.
 */
package com.cytavel.advertbundle.ubt

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

/**
 * pageId and categoryId are mutable, so they can be changed after the page is created.
 */
data class UbtPage(var pageId: String?, var categoryId: String?, val pageDesc: String?) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(pageId)
        writeString(categoryId)
        writeString(pageDesc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UbtPage> = object : Parcelable.Creator<UbtPage> {
            override fun createFromParcel(source: Parcel) = UbtPage(source)
            override fun newArray(size: Int) = arrayOfNulls<UbtPage>(size)
        }
    }
}
