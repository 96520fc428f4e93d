/*
 * Android Parcelable holder for a reward video fallback setup, made of two optional nested configs
 * that each carry only a nullable ad unit id. The outer class writes both nested objects with
 * writeParcelable and reads them back in the same order, third first and internal second. Each
 * nested class serialises its one string field in the same way.
 */
package com.cytavel.ads.widget.rewardad

import android.os.Parcel
import android.os.Parcelable

/** 激励视频Fallback配置
 */
class HBRewardFallPageConfig() : Parcelable {
    /**
     * Read and written before config; swapping the order in only one of the two methods would mix
     * the fields up.
     */
    var thirdConfig : HBRewardFallPageThirdConfig? = null
    var config : HBRewardFallPageInternalConfig? = null

    /**
     * Must read in exactly the order writeToParcel writes; writeParcelable records null, so a
     * missing nested config comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        thirdConfig = parcel.readParcelable(HBRewardFallPageThirdConfig::class.java.classLoader)
        config = parcel.readParcelable(HBRewardFallPageInternalConfig::class.java.classLoader)
    }

    class HBRewardFallPageThirdConfig() : Parcelable {
        var adUnitId : String? = null


        /**
         * Mirrors writeToParcel: a single string, which may be null.
         */
        constructor(parcel: Parcel) : this() {
            adUnitId = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(adUnitId)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the Android Parcelable machinery can find the creator as a static field
         * on the class.
         */
        companion object CREATOR : Parcelable.Creator<HBRewardFallPageThirdConfig> {
            override fun createFromParcel(parcel: Parcel): HBRewardFallPageThirdConfig {
                return HBRewardFallPageThirdConfig(parcel)
            }

            override fun newArray(size: Int): Array<HBRewardFallPageThirdConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    class HBRewardFallPageInternalConfig() : Parcelable {
        var adUnitId : String? = null
        constructor(parcel: Parcel) : this() {
            adUnitId = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(adUnitId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<HBRewardFallPageInternalConfig> {
            override fun createFromParcel(parcel: Parcel): HBRewardFallPageInternalConfig {
                return HBRewardFallPageInternalConfig(parcel)
            }

            override fun newArray(size: Int): Array<HBRewardFallPageInternalConfig?> {
                return arrayOfNulls(size)
            }
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Passes the caller's flags on to the nested objects' writeToParcel.
        parcel.writeParcelable(thirdConfig, flags)
        parcel.writeParcelable(config, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HBRewardFallPageConfig> {
        override fun createFromParcel(parcel: Parcel): HBRewardFallPageConfig {
            return HBRewardFallPageConfig(parcel)
        }

        override fun newArray(size: Int): Array<HBRewardFallPageConfig?> {
            return arrayOfNulls(size)
        }
    }


}
