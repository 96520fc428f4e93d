package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/*
    taskIcon	String	是	任务icon
    taskName	String	是	任务说明
    point	int	是	任务完成获得的积分数(正确填充该字段)
    taskCompleteStatus	int	是	任务完成类别(0 未完成, 1 累计完成)
    completeStatus	int	是	任务完成状态(0 未完成, 1 已完成, 2 今日完成)
    unitType	int	是	单位类型(0 无负载单位, 1 距离(四舍五入转成数字), 2 时分秒(单位是秒) 3 小时(四舍五入转成数字))
    needNum	int	是	完成任务需要的值
    completeNum	int	是	用户当前累计完成的值
    actionUrl	String	是	链接地址
    actionName	String	是	按钮文案 (null 或 ""返回"未完成")
 */

data class DailyTasksEntity(
        var taskIcon: String? = null,
        var taskName: String? = null,
        var point: Int = 0,
        var taskCompleteStatus: Int = 0,
        var completeStatus: Int = 0,
        var unitType: Int = 0,
        var needNum: Int = 0,
        var completeNum: Int = 0,
        var taskId: String? = null,
        var actionUrl: String? = null,
        var actionName: String? = "",
        var awardDesc: String? = "",
        val androidActionUrl: String? = null) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. androidActionUrl is never
     * written, so after unparcelling it is always null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    /**
     * The field order here must match the Parcel constructor. Adding a field means changing both
     * in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(taskIcon)
        writeString(taskName)
        writeInt(point)
        writeInt(taskCompleteStatus)
        writeInt(completeStatus)
        writeInt(unitType)
        writeInt(needNum)
        writeInt(completeNum)
        writeString(taskId)
        writeString(actionUrl)
        writeString(actionName)
        writeString(awardDesc)
    }

    /**
     * Only the not-completed state (0) is clickable. Both 1 and 2 are treated as done.
     */
    fun isTaskClickable() = completeStatus == 0

    /**
     * completeStatus 任务完成状态(0 未完成, 1 已完成, 2 今日完成)
     */
    fun isShowProgress() = unitType == 1 && completeStatus != 1

    /**
     * Status 0 uses actionName, falling back to "未完成" when it is null or empty. Statuses 1 and 2
     * have fixed labels, and unknown statuses also fall back to "未完成".
     */
    fun getActionNameWithDefault(): String {
        return when (completeStatus) {
            0 -> {
                if (!TextUtils.isEmpty(actionName)) {
                    actionName ?: ""
                } else {
                    "未完成"
                }
            }
            1 -> {
                "已完成"
            }
            2 -> {
                "今日已完成"
            }
            else -> {
                "未完成"
            }
        }
    }

    /**
     * No file descriptors are carried, so no special contents flags are needed.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DailyTasksEntity> = object : Parcelable.Creator<DailyTasksEntity> {
            override fun createFromParcel(source: Parcel): DailyTasksEntity = DailyTasksEntity(source)
            override fun newArray(size: Int): Array<DailyTasksEntity?> = arrayOfNulls(size)
        }
    }
}
