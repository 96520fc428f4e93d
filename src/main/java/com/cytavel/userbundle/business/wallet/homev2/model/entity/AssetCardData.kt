/*
 * Holds the values behind a wallet asset card: balance, bonus, red envelope, coupon, ride card URL
 * and bonus subtitle as nullable strings defaulting to empty, an integer rideCard defaulting to
 * -1, two customer pits, two-wheel marketing data and ride card details. It implements both
 * Parcelable and Serializable.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class AssetCardData() : Parcelable, Serializable {
    var balance: String? = ""
    var bonus: String? = ""
    var redEnvelope: String? = ""
    var coupon: String? = ""
    var rideCard: Int = -1
    var isExpose = false
    var rideCardUrl: String? = ""
    var bonusSubtitle: String? = ""
    var customerPit1: AssetSubjectData? = null
    var customerPit2: AssetSubjectData? = null
    var walletTwoWheelMarketingData: WalletTwoWheelMarketingData? = null
    var rideCardDetailList: List<RideCardDetail>? = null

    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /**
     * Returns 0 because nothing is flagged as holding a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, which Android's Parcelable contract looks up;
     * createFromParcel goes through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<AssetCardData> {
        override fun createFromParcel(parcel: Parcel): AssetCardData {
            return AssetCardData(parcel)
        }

        /**
         * arrayOfNulls returns size nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<AssetCardData?> {
            return arrayOfNulls(size)
        }
    }
}
