/*
 * Holds a plate number and optional camera and video text configurations, read from JSON with
 * unknown fields ignored and passed between components as a Parcelable.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CarCertEntity(
        var plateNum: String? = "",//车牌号
        var videoConfig: VideoConfig? = null,//摄像头配置
        var videoTextConfig: VideoTextConfig? = null//视频文字配置
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes: plate number, then for each config an int flag
     * where 0 means null and any other value means the config's own data follows.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt().takeIf { takeor -> takeor != 0 }?.let { VideoConfig.CREATOR.createFromParcel(parcel) },
            parcel.readInt().takeIf { takeor -> takeor != 0 }?.let { VideoTextConfig.CREATOR.createFromParcel(parcel) }
    )

    /**
     * The order here must match the parcel constructor; changing one side alone makes later fields
     * read the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(plateNum)
        if (videoConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            videoConfig!!.writeToParcel(parcel, flags)
        }
        if (videoTextConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            videoTextConfig!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0


    companion object CREATOR : Parcelable.Creator<CarCertEntity> {
        override fun createFromParcel(parcel: Parcel): CarCertEntity {
            return CarCertEntity(parcel)
        }

        override fun newArray(size: Int): Array<CarCertEntity?> {
            return arrayOfNulls(size)
        }
    }
}
