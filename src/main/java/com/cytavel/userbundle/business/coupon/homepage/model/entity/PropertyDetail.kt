/*
 * Bundles one record of optional strings, counts and timestamps, plus a nested DepartureTime, so
 * it can travel through an Android Parcel. writeToParcel stores the fields in one fixed order, the
 * Parcel constructor reads them back in that same order, and CREATOR is how the framework rebuilds
 * instances.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.entity

import android.os.Parcel
import android.os.Parcelable

data class PropertyDetail(var virtualId: String? = null, var virtualName: String? = null, var virtualType: Int = 0,
                          var virtualNum: Int = 0, var businessKey: String? = null,
                          var startTime: Long = 0, var endTime: Long = 0,
                          var validDays: Int = 0, var ruleType: Int = 0, var propertyType: Int = 0,
                          var worth: Int = 0, var needShowNum: Int = 0, var couponType: Int = 0,
                          var tripScene: String? = null, var firstOrderType: Int = 0,
                          var departureDateEnd: String? = null, var departureDateStart: String? = null,
                          var departureTime: DepartureTime? = null) : Parcelable
{
    // Reads must mirror writeToParcel exactly in order and type, e.g. readLong for startTime and
    // endTime. Adding, removing or reordering a field on only one side shifts every later value.
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readLong(),
            source.readLong(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readParcelable<DepartureTime>(DepartureTime::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(virtualId)
        dest.writeString(virtualName)
        dest.writeInt(virtualType)
        dest.writeInt(virtualNum)
        dest.writeString(businessKey)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeInt(validDays)
        dest.writeInt(ruleType)
        dest.writeInt(propertyType)
        dest.writeInt(worth)
        dest.writeInt(needShowNum)
        dest.writeInt(couponType)
        dest.writeString(tripScene)
        dest.writeInt(firstOrderType)
        dest.writeString(departureDateEnd)
        dest.writeString(departureDateStart)
        // A null departureTime is written as a null marker, so readParcelable in the constructor
        // returns null again.
        dest.writeParcelable(departureTime, 0)
    }

    // 0 declares that the parcel holds no file descriptors.
    override fun describeContents() = 0

    companion object
    {
        // @JvmField makes CREATOR a plain static field, which Android looks up by name when
        // unparcelling.
        @JvmField
        val CREATOR: Parcelable.Creator<PropertyDetail> = object : Parcelable.Creator<PropertyDetail>
        {
            override fun createFromParcel(source: Parcel): PropertyDetail = PropertyDetail(source)
            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<PropertyDetail?> = arrayOfNulls(size)
        }
    }
}
