/*
 * Holds a list of CouponAndCardGoods with a home URL and makes the pair Parcelable. The list goes
 * through writeList and readList, so each item is written with its class name and rebuilt through
 * the CREATOR found via the given class loader.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.entity

import android.os.Parcel
import android.os.Parcelable

data class HomePageStoreInfo(
      var couponAndCardGoodsList: ArrayList<CouponAndCardGoods>? = null,
      var homeUrl: String? = null
) : Parcelable {
      constructor(source: Parcel) : this(
          ArrayList<CouponAndCardGoods>().apply {
              source.readList(this, CouponAndCardGoods::class.java.classLoader)
          },
          source.readString()
      )

      override fun describeContents() = 0

      override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeList(couponAndCardGoodsList)
            writeString(homeUrl)
      }

      companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HomePageStoreInfo> = object :
                  Parcelable.Creator<HomePageStoreInfo> {
                  override fun createFromParcel(source: Parcel): HomePageStoreInfo =
                        HomePageStoreInfo(source)

                  override fun newArray(size: Int): Array<HomePageStoreInfo?> = arrayOfNulls(size)
            }
      }
}
