/*
 * Carries OCR parse options between Android components through a Parcel. writeToParcel and CREATOR
 * handle the five fields in one fixed order, so any added or reordered field must change on both
 * sides.
 */
package com.cytavel.middle.securitycenter.horizontal.model

import android.os.Parcel
import android.os.Parcelable

class OcrParseParam() : Parcelable {

    var needPersuad: String? = null
    var bizScene: String? = null
    var plateNum: String? = null
    var shootTime: Int? = null
    var previewNotice: String? = null

    constructor(
        needPersuad: String?, bizScene: String?, plateNum: String?,
        shootTime: Int?, previewNotice: String?
    ) : this() {
        this.needPersuad = needPersuad
        this.bizScene = bizScene
        this.plateNum = plateNum
        this.shootTime = shootTime
        this.previewNotice = previewNotice
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(needPersuad)
        out.writeString(bizScene)
        out.writeString(plateNum)
        // presence flag, followed by the value only when present
        val shootTime = shootTime
        // For example, a shootTime of 30 writes 1 and then 30. A null writes only 0, and the
        // reader sees 0 and returns null without reading a second int.
        if (shootTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(shootTime)
        }
        out.writeString(previewNotice)
    }

    companion object CREATOR : Parcelable.Creator<OcrParseParam> {
        override fun createFromParcel(parcel: Parcel): OcrParseParam {
            // Kotlin evaluates these arguments left to right, matching the write order: three
            // strings, the flagged int, then previewNotice.
            return OcrParseParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OcrParseParam?> {
            return arrayOfNulls(size)
        }
    }
}
