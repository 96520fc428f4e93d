/*
 * Holds the labels, values and two optional nested cards of a travel-data entrance, and carries
 * them across Android Parcels and Java serialization. writeToParcel and CREATOR.createFromParcel
 * must agree on field order: five strings, a 0/1 flag with the optional corner card, two strings,
 * then a 0/1 flag with the optional festival card. defaultData builds a placeholder instance.
 */
package com.cytavel.userbundle.business.traveldata.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class TravelDataEntranceInfo(
    var mileageTitle: String = "",
    var totalMileage: String = "",
    var bizTitle: String = "",
    var bizNum: String = "",
    var unit: String = "",
    var cornerTipCard: TravelDataEntranceCornerInfo? = null,
    var creditDesc: String = "",
    var bottomText: String = "",
    var specialDateImg: TravelDataEntranceFestivalInfo? = null
) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TravelDataEntranceInfo> {
            override fun createFromParcel(parcel: Parcel): TravelDataEntranceInfo {
                // Reads in exactly the order writeToParcel writes. The non-null string fields mean
                // readString()!! holds for parcels this class wrote. A flag of 0 gives null, and
                // any other value reads the nested object from the current parcel position.
                return TravelDataEntranceInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt().let { exist ->
                        if (exist == 0) null else TravelDataEntranceCornerInfo.CREATOR.createFromParcel(
                            parcel
                        )
                    },
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt().let { exist ->
                        if (exist == 0) null else TravelDataEntranceFestivalInfo.CREATOR.createFromParcel(
                            parcel
                        )
                    }
                )
            }

            override fun newArray(size: Int): Array<TravelDataEntranceInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Labels and the unit are filled in, values show "-", and both optional cards stay null,
         * so parcelling writes 0 for each flag.
         */
        fun defaultData() = TravelDataEntranceInfo().apply {
            mileageTitle = "总里程"
            totalMileage = "-"
            bizTitle = "消耗卡路里"
            bizNum = "-"
            unit = "kcal"
        }
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(mileageTitle)
        writeString(totalMileage)
        writeString(bizTitle)
        writeString(bizNum)
        writeString(unit)
        // The flag tells the reader whether nested fields follow. For example, a null card writes
        // only 0, so the next value read is creditDesc.
        cornerTipCard.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        writeString(creditDesc)
        writeString(bottomText)
        specialDateImg.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
