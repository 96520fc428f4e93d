/*
 * Describes a text style (content, colour string, size and weight) and passes it through an
 * Android Parcel. The two strings and then the two Ints are written and read in one fixed order,
 * and size and weight default to 0.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 文字样式
 */
data class Text constructor(
    var content: String? = null,// 文字内容
    var color: String? = null,  // 颜色
    var size: Int = 0,          // 文字大小
    var weight: Int = 0         // 字重
) : Parcelable {
    /**
     * Must read in the same order writeToParcel writes, with both strings before both Ints.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(content)
        writeString(color)
        writeInt(size)
        writeInt(weight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Text> = object : Parcelable.Creator<Text> {
            override fun createFromParcel(source: Parcel): Text =
                Text(source)

            override fun newArray(size: Int): Array<Text?> =
                arrayOfNulls(size)
        }
    }
}
