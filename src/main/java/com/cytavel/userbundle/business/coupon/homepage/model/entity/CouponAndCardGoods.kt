/*
 * Holds one goods entry and makes it Parcelable. The entry has category and goods strings, two
 * BigDecimal prices, a marketing string and two property lists. The Parcel constructor must read
 * the fields in exactly the order writeToParcel writes them: six strings, two serializable prices,
 * one string, a string list, then a typed PropertyDetail list.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CouponAndCardGoods(
      var categoryId: String? = null,
      var categoryName: String? = null,
      var spuId:String? = null,
      var goodsName: String? = null,
      var picUrl: String? = null,
      var goodsDetailUrl: String? = null,
      var salePrice: BigDecimal? = null,
      var originalPrice: BigDecimal? = null,
      var marketingInfo: String? = null,
      var propertyList: ArrayList<String>? = null,
      var propertyDetailList: ArrayList<PropertyDetail>? = null
) : Parcelable {
      /**
       * Any change to the field order here must be mirrored in writeToParcel, or every later field
       * is read from the wrong position.
       */
      constructor(source: Parcel) : this(
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readSerializable() as BigDecimal?,
          source.readSerializable() as BigDecimal?,
          source.readString(),
          source.createStringArrayList(),
          source.createTypedArrayList(PropertyDetail.CREATOR)
      )

      override fun describeContents() = 0

      override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(categoryId)
            writeString(categoryName)
            writeString(spuId)
            writeString(goodsName)
            writeString(picUrl)
            writeString(goodsDetailUrl)
            // Prices go through Java serialization, so a null price is written and comes back as
            // null through the BigDecimal? cast.
            writeSerializable(salePrice)
            writeSerializable(originalPrice)
            writeString(marketingInfo)
            // A null list written here is read back as null by createStringArrayList, so null and
            // empty lists stay distinct.
            writeStringList(propertyList)
            // Each PropertyDetail is written without its class name, so the reader must supply
            // PropertyDetail.CREATOR itself.
            writeTypedList(propertyDetailList)
      }

      companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CouponAndCardGoods> = object :
                  Parcelable.Creator<CouponAndCardGoods> {
                  override fun createFromParcel(source: Parcel): CouponAndCardGoods =
                        CouponAndCardGoods(source)

                  override fun newArray(size: Int): Array<CouponAndCardGoods?> =
                        arrayOfNulls(size)
            }
      }
}
