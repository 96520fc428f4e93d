/*
 * Carries a marketing event's name, promotion flag, top colour and view height through Android
 * Parcels. equals and hashCode cover all four fields. The Parcel constructor reads fields in the
 * same order that writeToParcel writes them.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBMarketingEventBean(
    var eventName: String? = null,
    var withPromotion: Boolean = false ,
    var topColor: String? = null,
    var viewHeight: Int = 0
) : Parcelable {
    /**
     * Order must match writeToParcel: string, int flag, string, int. A flag int of 1 becomes true,
     * and any other value becomes false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        1 == parcel.readInt(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(eventName)
        // The boolean is stored as 1 or 0 because the constructor reads it back with 1 ==
        // readInt().
        dest.writeInt(if (withPromotion) 1 else 0)
        dest.writeString(topColor)
        dest.writeInt(viewHeight)
    }

    /**
     * @function      :   比较是否相等
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HBMarketingEventBean
        if (eventName != other.eventName) return false
        if (withPromotion != other.withPromotion) return false
        if(topColor != other.topColor) return false
        if(viewHeight != other.viewHeight) return false
        return true
    }

    override fun hashCode(): Int {
        var result = eventName?.hashCode() ?: 0
        result = 31 * result + withPromotion.hashCode()
        result = 31 * result + (topColor?.hashCode() ?: 0)
        result = 31 * result + viewHeight
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Android looks up to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HBMarketingEventBean> {
        override fun createFromParcel(parcel: Parcel): HBMarketingEventBean {
            return HBMarketingEventBean(parcel)
        }

        override fun newArray(size: Int): Array<HBMarketingEventBean?> {
            return arrayOfNulls(size)
        }
    }
}
