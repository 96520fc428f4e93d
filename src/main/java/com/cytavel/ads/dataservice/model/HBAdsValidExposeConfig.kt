/*
 * Exposure-validity settings with defaults of 100 for valid_time and 0.5 for thresholds, parceled
 * as an int then a float, with getters that clamp both into usable ranges.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

class HBAdsValidExposeConfig(
    var valid_time:Int = 100,
    var thresholds:Float = 0.5F
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readFloat()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int)= with(dest){
        writeInt(valid_time)
        writeFloat(thresholds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBAdsValidExposeConfig> = object : Parcelable.Creator<HBAdsValidExposeConfig> {
            override fun createFromParcel(parcel: Parcel): HBAdsValidExposeConfig {
                return HBAdsValidExposeConfig(parcel)
            }

            override fun newArray(size: Int): Array<HBAdsValidExposeConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Negative times become 0; for example -5 gives 0 and 300 stays 300.
     */
    val adsValidExposeTime : Long
        get() = if (valid_time < 0) 0 else valid_time.toLong()

    /**
     * Turns the fraction into a percentage clamped to 1..100; for example 0 gives 1, 1.5 gives 100
     * and 0.5 gives 50.
     */
    val adsValidExposePercent : Long
        get() = when {
            thresholds <= 0 -> 1
            thresholds > 1 -> 100
            else -> (thresholds*100).toLong()
        }

}
