/*
 * Carries the requested size and the ad's size as strings, plus touch-down and touch-up
 * coordinates, for third-party tracking. The object is parceled as four strings followed by four
 * floats, and the parcel constructor reads them back in the same order. As a data class, its
 * equals, hashCode and copy cover all eight fields.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The "" defaults apply only to construction without arguments; the fields stay nullable because
 * readString can return null.
 */
data class HBThirdTrackerExtraParam(var reqWidth: String? = "",
                                    var reqHeight: String? = "",
                                    var adsWidth: String? = "",
                                    var adsHeight: String? = "",
                                    /**
                                     * 按下的x坐标
                                     */
                                    var clickDownX: Float = 0f,
                                    /**
                                     * 按下的y坐标
                                     */
                                    var clickDownY: Float = 0f,
                                    /**
                                     * 抬起的x坐标
                                     */
                                    var clickUpX: Float = 0f,
                                    /**
                                     * 抬起的y坐标
                                     */
                                    var clickUpY: Float = 0f) : Parcelable {
    /**
     * The order of reads must match writeToParcel exactly. Swapping any two fields of the same
     * type would exchange their values silently, with no error.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat()
    )

    /**
     * with(dest) evaluates to the last writeFloat call, which returns Unit, so this expression
     * body fits writeToParcel's return type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(reqWidth)
        writeString(reqHeight)
        writeString(adsWidth)
        writeString(adsHeight)
        writeFloat(clickDownX)
        writeFloat(clickDownY)
        writeFloat(clickUpX)
        writeFloat(clickUpY)
    }

    override fun describeContents() = 0

    /**
     * A companion named CREATOR supplies the static field that the Parcelable framework requires.
     */
    companion object CREATOR : Parcelable.Creator<HBThirdTrackerExtraParam> {
        override fun createFromParcel(parcel: Parcel): HBThirdTrackerExtraParam = HBThirdTrackerExtraParam(parcel)
        override fun newArray(size: Int): Array<HBThirdTrackerExtraParam?> = arrayOfNulls(size)
    }
}
