package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One membership level: its id, name, description and icon, the card colour and background, the
 * growth points needed to reach it, and the text of the upgrade dialog.
 */
data class LevelEntity(
        var guid: String? = null,
        var levelName: String? = null,
        var levelDesc: String? = null,
        var levelIcon: String? = null,
        var bgImg: String? = null,
        var color: Int = 0,
        var growthPoint: Int = 0,
        var upgradeDesc: String? = null
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(guid)
        writeString(levelName)
        writeString(levelDesc)
        writeString(levelIcon)
        writeString(bgImg)
        writeInt(color)
        writeInt(growthPoint)
        writeString(upgradeDesc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LevelEntity> = object : Parcelable.Creator<LevelEntity> {
            override fun createFromParcel(source: Parcel): LevelEntity = LevelEntity(source)
            override fun newArray(size: Int): Array<LevelEntity?> = arrayOfNulls(size)
        }
    }
}
