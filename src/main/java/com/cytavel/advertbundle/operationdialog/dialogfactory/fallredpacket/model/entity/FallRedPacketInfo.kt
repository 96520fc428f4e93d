/*
 * Holds one activity's popup data, from codes and time window to headings, user tags and awards,
 * and carries it through an Android Parcel. The secondary constructor reads values in exactly the
 * order writeToParcel writes them, and CREATOR hands that constructor to the framework when a
 * parcel is unpacked.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import android.os.Parcel
import android.os.Parcelable

data class FallRedPacketInfo(
    var activityCode: String? = null, //活动code码
    var title: String? = null, //活动title
    var activityName: String? = null, //活动名称
    var activityStatus: String? = null, //活动状态
    var activityUrl: String? = null, //活动url
    var startTime: String? = null, //活动开始时间
    var endTime: String? = null, //活动结束时间
    var fatigueTime: String? = null, //疲劳时间隔
    var mainHeading: String? = null, //弹窗标题
    var subHeading: String? = null, //弹窗副标题
    var pageType: String? = null,
    var componentKey: String? = null,
    var autoSendPrize: Boolean = false,
    var pageContent: String? = null,
    var usertag: MutableList<String>? = null,
    var awardList: MutableList<AwardBean>? = null,
    var eventCode:String? = null
) : Parcelable {

    /**
     * Reads all 17 values by position, so adding, removing or reordering a field here without the
     * same change in writeToParcel shifts every later value. A list written as null comes back as
     * null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            source.readString(),
            source.createStringArrayList(),
            source.createTypedArrayList(AwardBean.CREATOR),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(activityCode)
        writeString(title)
        writeString(activityName)
        writeString(activityStatus)
        writeString(activityUrl)
        writeString(startTime)
        writeString(endTime)
        writeString(fatigueTime)
        writeString(mainHeading)
        writeString(subHeading)
        writeString(pageType)
        writeString(componentKey)
        // The Boolean travels as an int, and the reader treats only 1 as true.
        writeInt((if (autoSendPrize) 1 else 0))
        writeString(pageContent)
        writeStringList(usertag)
        // Each AwardBean is flattened by its own writeToParcel, so it has to be rebuilt with
        // AwardBean.CREATOR.
        writeTypedList(awardList)
        writeString(eventCode)
    }

    /**
     * Returning 0 reports that no file descriptors are among the contents.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FallRedPacketInfo> = object : Parcelable.Creator<FallRedPacketInfo> {
            override fun createFromParcel(source: Parcel): FallRedPacketInfo = FallRedPacketInfo(source)
            override fun newArray(size: Int): Array<FallRedPacketInfo?> = arrayOfNulls(size)
        }
    }
}
