/*
 * Holds the texts, images, switches, share link, entry type and nested share config for a popup,
 * and carries them across Android components as a Parcelable. Fields are written in declaration
 * order by writeToParcel and read back in that same order by the Parcel constructor, which CREATOR
 * calls.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity

import android.os.Parcel
import android.os.Parcelable

data class PageContentBean(

    //分享标题
    var shareTitle: String? = null,

    //弹窗开关
    var popSwitch: Boolean = false,

    //分享缩略图
    var shareThumb: String? = null,

    //顺包重骑弹窗图片
    var combineBikePopImg: String? = null,

    //分享链接
    var shareUrl: String? = null,

    //分享描述
    var shareDesc: String? = null,

    //顺包重骑开关
    var combineBikePop: Boolean = false,

    //弹窗图片
    var popImg: String? = null,

    //抢红包入口：1-无渠道；2-有渠道
    var shareEntry: Int = 0,

    //弹窗2，进入点文字前部分
    var dialog2TitleTextPre: String? = null,

    //弹窗2，进入点文字中间部分
    var dialog2TitleTextMiddle: String? = null,

    //弹窗2，进入点文字末尾部分
    var dialog2TitleTextEnd: String? = null,

    //分享的一些数据
    var shareConfig: ShareConfigBean? = null
) : Parcelable {

    /**
     * Must read exactly in the order writeToParcel writes, or every later field decodes wrong; a
     * boolean is true for any non-zero byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ShareConfigBean::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareTitle)
        // Booleans are stored as a single byte, 1 for true and 0 for false.
        parcel.writeByte(if (popSwitch) 1 else 0)
        parcel.writeString(shareThumb)
        parcel.writeString(combineBikePopImg)
        parcel.writeString(shareUrl)
        parcel.writeString(shareDesc)
        parcel.writeByte(if (combineBikePop) 1 else 0)
        parcel.writeString(popImg)
        parcel.writeInt(shareEntry)
        parcel.writeString(dialog2TitleTextPre)
        parcel.writeString(dialog2TitleTextMiddle)
        parcel.writeString(dialog2TitleTextEnd)
        // The nested bean goes last, so the constructor reads it last with its own class loader.
        parcel.writeParcelable(shareConfig, flags)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        // shareEntry 取值
        const val SHARE_ENTRY_NO_CHANNEL = 1
        /**
         * The default shareEntry of 0 matches neither constant.
         */
        const val SHARE_ENTRY_CHANNEL = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<PageContentBean> {
            override fun createFromParcel(parcel: Parcel): PageContentBean {
                return PageContentBean(parcel)
            }

            override fun newArray(size: Int): Array<PageContentBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
