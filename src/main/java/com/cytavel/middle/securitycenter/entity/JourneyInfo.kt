/*
 * Holds a trip's driver name and the vehicle's plate, model and colour as nullable strings, and
 * passes them between Android components as a Parcelable; isUseful reports whether any of them has
 * content.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class JourneyInfo(
    var divername: String? = "",
    // 车牌号
    var vehiclePlateNum: String? = "",
    // 车型名称
    var vehicleModelName: String? = "",
    // 车辆颜色
    var vehicleColor: String? = ""
) : Parcelable {

    /**
     * True when at least one of the four fields is neither null nor empty, so an instance built
     * with the defaults yields false.
     */
    fun isUseful() = !TextUtils.isEmpty(divername) || !TextUtils.isEmpty(vehiclePlateNum)
            || !TextUtils.isEmpty(vehicleModelName) || !TextUtils.isEmpty(vehicleColor)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(divername)
        parcel.writeString(vehiclePlateNum)
        parcel.writeString(vehicleModelName)
        parcel.writeString(vehicleColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JourneyInfo> = object : Parcelable.Creator<JourneyInfo> {
            // Reads the four strings in the order writeToParcel wrote them; changing either order
            // alone would silently swap fields.
            override fun createFromParcel(parcel: Parcel): JourneyInfo {
                return JourneyInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<JourneyInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
