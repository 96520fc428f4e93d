/*
 * Holds the display texts, color strings and StyleBean styles for a dialog page, and moves them
 * through Android Parcels. writeToParcel and the Parcel constructor form one pair that must list
 * the fields in the same order. The framework calls CREATOR to rebuild an instance, and CREATOR
 * forwards to that constructor. isCloseDialog reads afterReceiveAction to decide what happens
 * after receiving.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import android.os.Parcel
import android.os.Parcelable

data class RedPacketPageContentBean(

    /**
     * 标题
     */
    var title:String? = null,
    /**
     * 标题颜色
     */
    var titleColor: String? = null,
    /**
     * 副标题
     */
    var subtitle: String? = null,
    /**
     * 副标题颜色
     */
    var subtitleColor: String? = null,
    /**
     * 弹窗背景
     */
    var popupBgInfo: StyleBean? = null,

    /**
     * 操作样式
     */
    val operationStyle: StyleBean? = null,
    /**
     * 是否显示暂时不需要按钮
     */
    var showTemporary:Boolean = false,
    /**
     * 暂时不需要按钮文本
     */
    var temporaryBtn: String? = null,
    /**
     * 暂时不需要按钮文本颜色
     */
    var temporaryBtnColor: String? = null,
    /**
     * 暂时不需要按钮样式
     */
    var temporBtnStyle: StyleBean? = null,
    /**
     * 关闭后按钮文本
     */
    var afterCloseText: String? = null,
    /**
     * 关闭后按钮文本颜色
     */
    var afterCloseTextColor: String? = null,
    /**
     * 关闭后按钮背景
     */
    var afterCloseBtnBg: StyleBean? = null,
    /**
     * 领取按钮文本
     */
    var receiveBtn: String? = null,
    /**
     * 领取按钮颜色
     */
    var receiveBtnColor: String? = null,
    /**
     * 领取按钮背景
     */
    var receiveBtnStyle: StyleBean? = null,

    /**
     * 领取后关闭按钮文本
     */
    var afterBtnText: String? = null,
    /**
     * 领取后关闭按钮颜色
     */
    var afterBtnColor: String? = null,
    /**
     * 领取后关闭按钮背景
     */
    var afterBtnBg: StyleBean? = null,
    /**
     * 领取后动作 0：不关闭弹窗 1：关闭弹窗
     */
    var afterReceiveAction: String? = null,

    var afterAppLink: String? = null,

    /**
     * 天降红包图片
     */
    var tianjianghongbaoImg: String? = null

) : Parcelable {
    /**
     * Values are read by position, not by name. The order here must match writeToParcel exactly:
     * adding, dropping or reordering one field on only one side shifts every later value into the
     * wrong property. StyleBean's class loader lets the nested parcelables be created.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<StyleBean>(StyleBean::class.java.classLoader),
        source.readParcelable<StyleBean>(StyleBean::class.java.classLoader),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readParcelable<StyleBean>(StyleBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readParcelable<StyleBean>(StyleBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readParcelable<StyleBean>(StyleBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readParcelable<StyleBean>(StyleBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * The result is true only when afterReceiveAction is exactly "1". Null, "0", "" or " 1" all
     * give false.
     */
    fun isCloseDialog() = "1" == afterReceiveAction
    /**
     * Zero means this object holds no special content, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(titleColor)
        dest.writeString(subtitle)
        dest.writeString(subtitleColor)
        // A null StyleBean may be written here; the matching readParcelable then returns null.
        dest.writeParcelable(popupBgInfo, 0)
        dest.writeParcelable(operationStyle, 0)
        // The Boolean is stored as 1 or 0, and the constructor treats only 1 as true.
        dest.writeInt((if (showTemporary) 1 else 0))
        dest.writeString(temporaryBtn)
        dest.writeString(temporaryBtnColor)
        dest.writeParcelable(temporBtnStyle, 0)
        dest.writeString(afterCloseText)
        dest.writeString(afterCloseTextColor)
        dest.writeParcelable(afterCloseBtnBg, 0)
        dest.writeString(receiveBtn)
        dest.writeString(receiveBtnColor)
        dest.writeParcelable(receiveBtnStyle, 0)
        dest.writeString(afterBtnText)
        dest.writeString(afterBtnColor)
        dest.writeParcelable(afterBtnBg, 0)
        dest.writeString(afterReceiveAction)
        dest.writeString(afterAppLink)
        dest.writeString(tianjianghongbaoImg)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedPacketPageContentBean> = object : Parcelable.Creator<RedPacketPageContentBean> {
            override fun createFromParcel(source: Parcel): RedPacketPageContentBean {
                return RedPacketPageContentBean(source)
            }
            override fun newArray(size: Int): Array<RedPacketPageContentBean?> {
                // The array is filled with nulls; the framework fills in the elements itself.
                return arrayOfNulls(size)
            }
        }
    }
}
