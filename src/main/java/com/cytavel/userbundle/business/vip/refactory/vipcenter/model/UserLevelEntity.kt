/*
 * Carries a user's level state as a Parcelable data class: points, current and next level, upgrade
 * and end timestamps, and a notice flag. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them. The nested LevelEntity values are read with LevelEntity's own
 * class loader. userInfo is declared outside the primary constructor, so it is neither parceled
 * nor part of equals, hashCode, copy or toString.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcel
import android.os.Parcelable

import com.cytavel.userbundle.business.vip.model.entity.UserInfo

data class UserLevelEntity(
        var userNewId: String? = null,
        var currentPoint: Int = 0,
        var upgradeNoticeFlag: Int = 0,
        val currentLevel: LevelEntity? = null,
        val nextLevel: LevelEntity? = null,
        /** 注册到升级该等级的时间(时间戳) **/
        val upgradeDate: Long = 0,
        val endDate: Long = 0
) : Parcelable {

    var userInfo: UserInfo? = null

    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readParcelable <LevelEntity>(LevelEntity::class.java.classLoader),
            source.readParcelable <LevelEntity>(LevelEntity::class.java.classLoader),
            source.readLong(),
            source.readLong()
    )

    /**
     * Only the value 1 shows the upgrade notice; 0 or any other value does not.
     */
    fun showNotice() = upgradeNoticeFlag == 1

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userNewId)
        dest.writeInt(currentPoint)
        dest.writeInt(upgradeNoticeFlag)
        dest.writeParcelable(currentLevel, 0)
        dest.writeParcelable(nextLevel, 0)
        dest.writeLong(upgradeDate)
        dest.writeLong(endDate)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserLevelEntity> = object : Parcelable.Creator<UserLevelEntity> {
            override fun createFromParcel(source: Parcel): UserLevelEntity = UserLevelEntity(source)
            override fun newArray(size: Int): Array<UserLevelEntity?> = arrayOfNulls(size)
        }
    }
}
