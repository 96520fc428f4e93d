/*
 * Holds a start and end string pair and makes it Parcelable by writing and reading the two strings
 * in the same order.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.entity

import android.os.Parcel
import android.os.Parcelable

data class DepartureTime(
      var start: String? = null,
      var end: String? = null
) : Parcelable {
      /**
       * Reads start then end, matching writeToParcel; swapping either side would silently swap the
       * two values.
       */
      constructor(source: Parcel) : this(
          source.readString(),
          source.readString()
      )

      override fun describeContents() = 0

      override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(start)
            writeString(end)
      }

      companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DepartureTime> = object :
                  Parcelable.Creator<DepartureTime> {
                  override fun createFromParcel(source: Parcel): DepartureTime =
                        DepartureTime(source)

                  override fun newArray(size: Int): Array<DepartureTime?> = arrayOfNulls(size)
            }
      }
}
