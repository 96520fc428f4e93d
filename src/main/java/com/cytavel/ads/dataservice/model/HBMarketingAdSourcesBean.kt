/*
 * Holds the image beans and display flags for a marketing ad slot and carries them across Android
 * Parcels. A slot is either one single image or a main/left/right set. isValidation checks that
 * the images the current layout needs have a path, plus a head image when required, and reports
 * the first missing one's impid to an optional callback. isChanged relies on the custom equals,
 * which compares only the four image beans and needHeadImage. writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class HBMarketingAdSourcesBean(
    var multiMainImageBean: HBMarketingImageBean? = null,
    var multiLeftImageBean: HBMarketingImageBean? = null,
    var multiRightImageBean: HBMarketingImageBean? = null,
    var singleImageBean: HBMarketingImageBean? = null,
    var headImage: String? = "", // 头部图片
    var topColor:String? = "", // 头部背景颜色
    var multiType: Boolean = false, // 多图样式
    var needHeadImage: Boolean = false, // 是否需要头部图片
    var marketingId:Int = 0
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean comes back true
     * only when its stored int is 1.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<HBMarketingImageBean>(HBMarketingImageBean::class.java.classLoader),
        source.readParcelable<HBMarketingImageBean>(HBMarketingImageBean::class.java.classLoader),
        source.readParcelable<HBMarketingImageBean>(HBMarketingImageBean::class.java.classLoader),
        source.readParcelable<HBMarketingImageBean>(HBMarketingImageBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readInt()
    )

    /**
     * @function      :   是否有效
     * @return        :   Boolean
     */
    fun isValidation(block: ((isValidation: Boolean, adId: String?) -> Unit)? = null): Boolean {
        // Checks run in order and stop at the first failure, so the callback gets at most one
        // missing-image report and no success call in that case.
        if (multiType) {
            if (needHeadImage) {
                // A missing head image is the only case where the callback's first argument is
                // true; e.g. needHeadImage=true with an empty headImage on the main bean gives
                // (true, main impid) and returns false.
                if (TextUtils.isEmpty(multiMainImageBean?.headImage)) {
                    block?.invoke(true, multiMainImageBean?.adm?.impid)
                    return false
                }
            }
            // A null bean and a null or empty path both count as missing, because the safe call
            // yields null and TextUtils.isEmpty treats null as empty.
            if (TextUtils.isEmpty(multiMainImageBean?.path)) {
                block?.invoke(false, multiMainImageBean?.adm?.impid)
                return false
            }
            if (TextUtils.isEmpty(multiLeftImageBean?.path)) {
                block?.invoke(false, multiLeftImageBean?.adm?.impid)
                return false
            }
            if (TextUtils.isEmpty(multiRightImageBean?.path)) {
                block?.invoke(false, multiRightImageBean?.adm?.impid)
                return false
            }
        } else {
            if (needHeadImage) {
                if (TextUtils.isEmpty(singleImageBean?.headImage)) {
                    block?.invoke(true, singleImageBean?.adm?.impid)
                    return false
                }
            }
            if (TextUtils.isEmpty(singleImageBean?.path)) {
                block?.invoke(false, singleImageBean?.adm?.impid)
                return false
            }
        }
        // On success the callback still runs, with (false, null), so callers can tell success from
        // a missing path by the null id.
        block?.invoke(false, null)
        return true
    }

    /**
     * @function      :   是否有效变化
     * @param         :   lastObj
     * @return        :   Boolean
     */
    fun isChanged(lastObj: HBMarketingAdSourcesBean?): Boolean {
        if (lastObj == null) {
            return true
        }
        // Uses the overridden equals, so a change only in headImage, topColor, multiType or
        // marketingId returns false here.
        return this != lastObj
    }

    /**
     * @function      :   比较是否相等
     */
    override fun equals(other: Any?): Boolean {
        // Two instances that differ only in headImage, topColor, multiType or marketingId compare
        // equal here.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HBMarketingAdSourcesBean
        if (multiMainImageBean != other.multiMainImageBean) return false
        if (multiLeftImageBean != other.multiLeftImageBean) return false
        if (multiRightImageBean != other.multiRightImageBean) return false
        if (singleImageBean != other.singleImageBean) return false
        if (needHeadImage != other.needHeadImage) return false
        return true
    }

    override fun hashCode(): Int {
        var result = multiMainImageBean?.hashCode() ?: 0
        result = 31 * result + (multiLeftImageBean?.hashCode() ?: 0)
        result = 31 * result + (multiRightImageBean?.hashCode() ?: 0)
        result = 31 * result + (singleImageBean?.hashCode() ?: 0)
        result = 31 * result + (headImage?.hashCode() ?: 0)
        result = 31 * result + (topColor?.hashCode() ?: 0)
        result = 31 * result + multiType.hashCode()
        result = 31 * result + needHeadImage.hashCode()
        result = 31 * result + marketingId
        return result
    }

    /**
     * A null image bean is written as a null marker that readParcelable turns back into null; the
     * incoming flags are not passed on, 0 is used instead.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.multiMainImageBean, 0)
        dest.writeParcelable(this.multiLeftImageBean, 0)
        dest.writeParcelable(this.multiRightImageBean, 0)
        dest.writeParcelable(this.singleImageBean, 0)
        dest.writeString(this.headImage)
        dest.writeString(this.topColor)
        // Booleans are stored as 1 or 0 to match the constructor's 1 == readInt() check.
        dest.writeInt(if (multiType) 1 else 0)
        dest.writeInt(if (needHeadImage) 1 else 0)
        dest.writeInt(marketingId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which the Android Parcelable machinery looks up by
         * that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HBMarketingAdSourcesBean> =
            object : Parcelable.Creator<HBMarketingAdSourcesBean> {
                override fun createFromParcel(source: Parcel): HBMarketingAdSourcesBean {
                    return HBMarketingAdSourcesBean(source)
                }

                // Returns an array of nulls of the requested size; the caller fills in the
                // elements.
                override fun newArray(size: Int): Array<HBMarketingAdSourcesBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
