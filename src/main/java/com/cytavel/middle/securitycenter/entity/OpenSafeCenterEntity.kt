/*
 * Describes how to open a safety centre: its type, the current passenger guid, a user type and a
 * journey type, defaulting to 2, null, 1 and 4. It can be mapped from JSON ignoring unknown keys
 * and sent through a Parcel, where writeToParcel and createFromParcel must keep the same int,
 * string, int, int order.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class OpenSafeCenterEntity(var safeCenterType: Int = EconomicSafeCenter,
                           var currentPaxGuid: String? = null,
                           //type 1 hitchhiking user 2 hitchhiking driver 3 car life user
                           var userType: Int = 1,
                           var journeyType: Int = 4) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) =
        with(parcel) {
            writeInt(safeCenterType)
            writeString(currentPaxGuid)
            writeInt(userType)
            writeInt(journeyType)
        }

    companion object {
        /**
         * Values for safeCenterType; the default is EconomicSafeCenter (the hitch centre is not in this app).
         */
        const val HitchSafeCenter = 1
        const val EconomicSafeCenter = 2
        /**
         * The default userType 1 equals BUSINESS_TYPE_PASSENGER and the default journeyType 4
         * equals BUSINESS_TYPE_XTAB, though both fields are plain Ints and accept any value.
         */
        const val BUSINESS_TYPE_PASSENGER = 1
        const val BUSINESS_TYPE_DRIVER = 2
        const val BUSINESS_TYPE_CARLIFE = 3
        const val BUSINESS_TYPE_XTAB = 4
        const val BUSINESS_TYPE_EXPRESS = 5
        const val BUSINESS_TYPE_EXPRESS_MAIN = 6
        const val BUSINESS_TYPE_ECO_DRIVER = 7

        @JvmField
        val CREATOR = object : Parcelable.Creator<OpenSafeCenterEntity> {
            override fun createFromParcel(parcel: Parcel) = OpenSafeCenterEntity(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<OpenSafeCenterEntity>(size)
        }
    }
}
