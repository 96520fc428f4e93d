/*
 * Holds six nullable strings and passes them across Android Parcels. The parcel constructor reads
 * six strings in exactly the order writeToParcel writes them, so adding or reordering a field
 * means changing both together. Naming the companion object CREATOR exposes the static field that
 * the framework looks up.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBJumpConfig(
    var androidPkgName: String? = null,
    var userName: String? = null,
    var path: String? = null,
    var wakePortLink: String? = null,
    var link: String? = null,
    var marketUrl: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads by position only: the string read first goes to androidPkgName, and so on in order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(androidPkgName)
        parcel.writeString(userName)
        parcel.writeString(path)
        parcel.writeString(wakePortLink)
        parcel.writeString(link)
        parcel.writeString(marketUrl)
    }
    companion object CREATOR : Parcelable.Creator<HBJumpConfig> {
        override fun createFromParcel(parcel: Parcel): HBJumpConfig {
            return HBJumpConfig(parcel)
        }

        /**
         * Returns an array of nulls that the framework fills slot by slot.
         */
        override fun newArray(size: Int): Array<HBJumpConfig?> {
            return arrayOfNulls(size)
        }
    }
}
