/*
 * Holds the splash-ad timing settings as Int fields and hands them to callers as Long values
 * through the getters. It travels between components as a Parcelable, with an optional nested
 * HBSplashWaitTime holding per-media-type waits. The parcel constructor and writeToParcel must
 * list the fields in the same order, because values are read back by position and not by name.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

class HBSplashTotalConfig(var real_time_waiting_time: Int = 0,
                          var real_time_waiting_count: Int = 0,
                          var third_tolerate_time: Int = 0,
                          var hot_splash_timeout: Int = 0,
                          var hot_splash_third_timeout: Int = 0,
                          var res_wait_times: HBSplashWaitTime? = null) : Parcelable {

    /**
     * Reads five ints and then the nested object, in exactly the order writeToParcel writes them.
     * A null written for res_wait_times reads back as null, which fits the nullable field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(HBSplashWaitTime::class.java.classLoader)
    )

    /**
     * 获取实时调用其他渠道时长
     */
    fun getTimeout(): Long {
        // The total is the per-call wait times the call count; for example, 500 and 3 give 1500.
        // The multiplication happens in Int, and the result is widened to Long only afterwards.
        return (real_time_waiting_time * real_time_waiting_count).toLong()
    }

    /**
     * 获取三方渠道等待超时时长
     */
    fun getThirdTimeout(): Long {
        return third_tolerate_time.toLong()
    }

    /**
     * 触发热闪超时时长
     */
    fun getHotSplashTimeout(): Long {
        return hot_splash_timeout.toLong()
    }

    /**
     * 热闪三方渠道等待超时时长
     */
    fun getHotSplashThirdTimeout(): Long {
        return hot_splash_third_timeout.toLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(real_time_waiting_time)
        parcel.writeInt(real_time_waiting_count)
        parcel.writeInt(third_tolerate_time)
        parcel.writeInt(hot_splash_timeout)
        parcel.writeInt(hot_splash_third_timeout)
        // Written last, matching the final readParcelable in the parcel constructor;
        // writeParcelable also accepts null.
        parcel.writeParcelable(res_wait_times, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBSplashTotalConfig> = object : Parcelable.Creator<HBSplashTotalConfig> {
            override fun createFromParcel(parcel: Parcel): HBSplashTotalConfig {
                return HBSplashTotalConfig(parcel)
            }

            override fun newArray(size: Int): Array<HBSplashTotalConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Per-template wait values for image, gif and video, parceled as three ints.
     */
    class HBSplashWaitTime(var temp_img: Int = 0,
                           var temp_gif: Int = 0,
                           var temp_video: Int = 0) : Parcelable {

        /**
         * Reads temp_img, temp_gif and temp_video in the same order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(),
            parcel.readInt(), parcel.readInt())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(temp_img)
            parcel.writeInt(temp_gif)
            parcel.writeInt(temp_video)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<HBSplashWaitTime> {
            override fun createFromParcel(parcel: Parcel): HBSplashWaitTime {
                return HBSplashWaitTime(parcel)
            }

            override fun newArray(size: Int): Array<HBSplashWaitTime?> {
                return arrayOfNulls(size)
            }
        }
    }

}
