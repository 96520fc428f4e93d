/*
 * Carries a user's birthday, nickname and registration time, plus a festival match derived from
 * them, between Android components as a Parcelable. The parcel constructor must read the six
 * fields in the same order that writeToParcel writes them. After construction, initFestivalType
 * turns a scene string into a type, a priority and a time.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 节日、周年相关配置
 */
data class HBFestivalModel(
    var usr_pub_birth: String?=null,// 生日
    var usr_pub_nick_name: String? = null,//昵称
    var usr_pub_create_time: String? = null,//注册时间
    var festivalType: String? = null,//节日类型 "birthBlessing"-生日祝福 "anniversaryBlessing"-周年祝福
    var festivalPriority: Int? = null,//优先级越高越能优先匹配 生日祝福优先级 > 周年祝福优先级
    var festivalTime: String? = null //"birthBlessing"-当前生日 "anniversaryBlessing"-周年当天时间
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads fields in the order writeToParcel writes them. The priority is read with readValue, so
     * a null priority comes back as null, and a value that is not an Int also becomes null through
     * as?.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(usr_pub_birth)
        parcel.writeString(usr_pub_nick_name)
        parcel.writeString(usr_pub_create_time)
        parcel.writeString(festivalType)
        // writeValue is used instead of writeInt so that a null priority can be written and read
        // back.
        parcel.writeValue(festivalPriority)
        parcel.writeString(festivalTime)
    }
    companion object CREATOR : Parcelable.Creator<HBFestivalModel> {
        override fun createFromParcel(parcel: Parcel): HBFestivalModel {
            return HBFestivalModel(parcel)
        }

        override fun newArray(size: Int): Array<HBFestivalModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null or empty scene leaves every field untouched. For example, "birthBlessing" gives
     * priority 900 and takes usr_pub_birth as the time. "anniversaryBlessing" gives 800 and takes
     * usr_pub_create_time.
     */
    fun initFestivalType(dynamicElementScene: String?) {
        if (dynamicElementScene.isNullOrEmpty()) {
            return
        }
        if (dynamicElementScene == "birthBlessing") {
            festivalType = "birthBlessing"
            festivalPriority = 900
            festivalTime = usr_pub_birth
        } else if (dynamicElementScene == "anniversaryBlessing") {
            festivalType = "anniversaryBlessing"
            festivalPriority = 800
            festivalTime = usr_pub_create_time
        } else {
            // Any other non-empty scene clears the type and sets priority -1, which ranks below
            // both matched scenes. festivalTime keeps whatever value it had before.
            festivalType = null
            festivalPriority = -1
        }
    }

}
