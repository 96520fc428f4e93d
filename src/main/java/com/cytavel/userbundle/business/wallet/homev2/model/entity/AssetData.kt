/*
 * Holds the same asset values as AssetCardData, minus the two customer pits and the two-wheel
 * marketing data, with the same defaults of empty strings, -1 and false. It is likewise both
 * Parcelable and Serializable.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class AssetData() : Parcelable, Serializable {
    var balance: String? = ""
    var coupon: String? = ""
    var bonus: String? = ""
    var bonusSubtitle: String? = ""
    var redEnvelope: String? = ""
    var rideCard = -1
    var isExpose = false
    var rideCardUrl: String? = ""
    var rideCardDetailList: List<RideCardDetail>? = null

    constructor(parcel: Parcel) : this() {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR as Android requires; each instance is built through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<AssetData> {
        override fun createFromParcel(parcel: Parcel): AssetData {
            return AssetData(parcel)
        }

        override fun newArray(size: Int): Array<AssetData?> {
            return arrayOfNulls(size)
        }
    }
}
