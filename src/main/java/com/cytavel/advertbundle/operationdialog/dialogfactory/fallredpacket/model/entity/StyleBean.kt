/*
 * Holds a background style (a pure color, gradient start and end colors, a type code, a direction
 * code and an image string) and passes it between Android components as a Parcelable. The
 * source-Parcel constructor and writeToParcel handle the six fields in one fixed order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import android.os.Parcel
import android.os.Parcelable

// 0为纯色，1为渐变，2为图片
data class StyleBean(
    // 渐变开始色值
    var backgroundStart: String? = null,
    // 渐变结束色值
    var backgroundEnd: String? = null,
    // 纯色色值
    var backgroundPure: String? = null,
    // 渐变/纯色值
    var backgroundType: Int = 0,
    // 渐变方向
    var linearDirection: Int = 0,
    // 背景图
    var backgroundImage: String? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * put values into the wrong properties.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString()
    )


    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(backgroundStart)
        writeString(backgroundEnd)
        writeString(backgroundPure)
        writeInt(backgroundType)
        writeInt(linearDirection)
        writeString(backgroundImage)
    }

    fun isGradient(): Boolean = backgroundType == 1

    /**
     * Only direction code 1 counts as horizontal; every other value, including the default 0,
     * returns false.
     */
    fun isHorizontal(): Boolean = linearDirection == 1

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StyleBean> = object : Parcelable.Creator<StyleBean> {
            override fun createFromParcel(source: Parcel): StyleBean = StyleBean(source)
            override fun newArray(size: Int): Array<StyleBean?> = arrayOfNulls(size)
        }
    }
}
