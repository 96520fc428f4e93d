/*
 * Holds a guarantee section and a safety-tip section, read from JSON with unknown fields ignored,
 * and passed across a Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order: title, then a presence flag with count and entries, then tip title, then tip
 * list.
 */
package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SafeGuaranteeResult(
        var guaranteeTitle: String? = "",
        var guaranteeItem: List<GuaranteeEntry>? = null,

        var safeTipTitle: String? = "",
        var safeTips: List<String>? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(guaranteeTitle)
        // presence flag, then size and entries
        val items = guaranteeItem
        // A null list writes flag 0 so the reader restores null; an empty list writes 1 then size
        // 0 and comes back empty.
        if (items == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(items.size)
            for (entry in items) {
                // Each entry writes its fields inline, so GuaranteeEntry.CREATOR has to read
                // exactly what this writes.
                entry.writeToParcel(this, flags)
            }
        }
        writeString(safeTipTitle)
        writeStringList(safeTips)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SafeGuaranteeResult> = object : Parcelable.Creator<SafeGuaranteeResult> {
            override fun createFromParcel(source: Parcel): SafeGuaranteeResult {
                val guaranteeTitle = source.readString()
                val guaranteeItem: List<GuaranteeEntry>? = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    val list = ArrayList<GuaranteeEntry>(size)
                    for (i in 0 until size) {
                        list.add(GuaranteeEntry.CREATOR.createFromParcel(source))
                    }
                    list
                }
                val safeTipTitle = source.readString()
                // If writeStringList wrote null, createStringArrayList returns null, so a null
                // safeTips stays null.
                val safeTips = source.createStringArrayList()
                return SafeGuaranteeResult(guaranteeTitle, guaranteeItem, safeTipTitle, safeTips)
            }

            override fun newArray(size: Int): Array<SafeGuaranteeResult?> = arrayOfNulls(size)
        }
    }
}
