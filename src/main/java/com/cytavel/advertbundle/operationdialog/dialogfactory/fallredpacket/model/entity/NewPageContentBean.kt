/*
 * Holds the style and behaviour settings for a red-packet dialog page: the header, a fixed header
 * image, the footer, and how the claim and cancel buttons look before and after a tap. Every type
 * here implements Parcelable by hand, including the nested TopBgNew, TopSetting and TargetUrl, so
 * an instance can travel through a Parcel. Each writeToParcel writes fields in the same order as
 * its Parcel constructor reads them back. Nested objects go through writeParcelable and
 * readParcelable, so the two sides must always be changed together. The helpers showTemporary,
 * isCloseDialog and judgeClickable turn raw string codes into booleans for callers.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * <pre>
 *     desc   : 新版本页面样式数据实体
</pre> *
 */

data class NewPageContentBean(
        //头部样式数据
        var topBgNew: TopBgNew? = null,
        //头部固定图
        var fixMidTop: TopSetting? = null,
        //尾部背景样式
        var footBg: StyleBean? = null,
        //领取按钮点击后状态：OneBtn：点击之后则领取按钮消失。(只能点击一次)；TwoBtn：领取按钮变更为领取成功,取消按钮展现被点击样式；none:点击就直接跳转行程中心
        var redPackType: String? = null,
        //领取按钮执行行为：0：执行领取逻辑；1：直接关闭弹框
        var getBtnAction: String? = null,
        //领取按钮样式
        var getBtnBg: StyleBean? = null,
        //领取按钮未点击后色号
        var getBtnColor: String? = null,
        //领取按钮未点击后文案
        var getBtnText: String? = null,
        //领取按钮已点击后按钮背景
        var getBtnAfterBg: StyleBean? = null,
        //领取按钮已点击按钮色号
        var getBtnAfterColor: String? = null,
        //领取按钮已点击后文案
        var getBtnAfterText: String? = null,
        //取消按钮样式
        var cancelBtnBg: StyleBean? = null,
        //取消按钮未点击后色号
        var cancelBtnColor: String? = null,
        //取消按钮未点击后文案
        var cancelBtnText: String? = null,
        //取消按钮已点击后按钮背景
        var cancelBtnAfterBg: StyleBean? = null,
        //取消按钮已点击后色号
        var cancelBtnAfterColor: String? = null,
        //取消按钮已点击后文案
        var cancelBtnAfterText: String? = null,
        //领取按钮已点击跳转链接(二次直达)；none时点击跳转行程中心
        var getBtnAfterAppLink: String? = null
) :Parcelable{

        /**
         * Header settings. Together, clickType and targetUrl decide whether a header tap leads
         * anywhere and where it goes; clickType can be tested with judgeClickable.
         */
        data class TopBgNew(
                //头部背景底图
                var topImgJson: String? = null,
                //订单名称色号
                var deviationColor: String? = null,
                //随机按钮样式
                var btnUseBg: StyleBean? = null,
                //“¥”色号
                var redPacketColor: StyleBean? = null,
                //跳转行为：ai：默认跳转链接，none：不跳转
                var clickType: String? = null,
                //链接地址
                var targetUrl: TargetUrl? = null
        ):Parcelable{

                /**
                 * Reads in exactly the order writeToParcel writes: two strings, two StyleBean
                 * objects, a string, then a TargetUrl. Any mismatch shifts every later field.
                 */
                constructor(parcel: Parcel) : this(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable(StyleBean::class.java.classLoader),
                        parcel.readParcelable(StyleBean::class.java.classLoader),
                        parcel.readString(),
                        parcel.readParcelable(TargetUrl::class.java.classLoader))

                /**
                 * writeParcelable records the nested object's class, so the matching
                 * readParcelable can rebuild it, or return null when the field was null.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(topImgJson)
                        parcel.writeString(deviationColor)
                        parcel.writeParcelable(btnUseBg, flags)
                        parcel.writeParcelable(redPacketColor, flags)
                        parcel.writeString(clickType)
                        parcel.writeParcelable(targetUrl, flags)
                }

                /**
                 * Returns 0 because no field holds a file descriptor.
                 */
                override fun describeContents(): Int {
                        return 0
                }

                /**
                 * Named CREATOR so that Android finds it as the static CREATOR field when
                 * unparcelling a TopBgNew.
                 */
                companion object CREATOR : Parcelable.Creator<TopBgNew> {
                        override fun createFromParcel(parcel: Parcel): TopBgNew {
                                return TopBgNew(parcel)
                        }

                        /**
                         * Returns an array of empty slots for the framework to fill.
                         */
                        override fun newArray(size: Int): Array<TopBgNew?> {
                                return arrayOfNulls(size)
                        }
                }
        }

        /**
         * type holds one of the AD, TOP_COUPON or NONE constants from the companion. It defaults
         * to NONE (2) when no type is given.
         */
        data class TopSetting(
                //0：AD：跳转到内页。 1：TOP_COUPON 图片上方固定优惠券，2：NONE：  图+金额摇一摇
                var type: Int = NONE,
                //头部运营位json
                var fixedImgJson: String? = null,
                //跳转行为：ai：默认跳转链接，none：不跳转
                var clickType: String? = null,
                //链接地址
                var targetUrl: TargetUrl? = null
        ):Parcelable{

                /**
                 * Order mirrors writeToParcel: the int type, then fixedImgJson, clickType and
                 * targetUrl.
                 */
                constructor(parcel: Parcel) : this(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable(TargetUrl::class.java.classLoader))

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeInt(type)
                        parcel.writeString(fixedImgJson)
                        parcel.writeString(clickType)
                        parcel.writeParcelable(targetUrl, flags)
                }

                override fun describeContents(): Int {
                        return 0
                }

                /**
                 * This companion is both the Parcelable creator and the home of the type
                 * constants, so TopSetting.AD and TopSetting.CREATOR live in one object.
                 */
                companion object CREATOR : Parcelable.Creator<TopSetting> {

                        /**
                         * These values are written and read as a plain int. Renumbering them
                         * changes how data already written into a Parcel is understood.
                         */
                        const val AD = 0
                        const val TOP_COUPON = 1
                        const val NONE = 2

                        override fun createFromParcel(parcel: Parcel): TopSetting {
                                return TopSetting(parcel)
                        }

                        override fun newArray(size: Int): Array<TopSetting?> {
                                return arrayOfNulls(size)
                        }
                }
        }

        /**
         * Wraps a single link string, app, which is parcelled as one string.
         */
        data class TargetUrl(
                var app: String? = null
        ):Parcelable{

                constructor(parcel: Parcel) : this(parcel.readString())

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(app)
                }

                override fun describeContents(): Int {
                        return 0
                }

                companion object CREATOR : Parcelable.Creator<TargetUrl> {
                        override fun createFromParcel(parcel: Parcel): TargetUrl {
                                return TargetUrl(parcel)
                        }

                        override fun newArray(size: Int): Array<TargetUrl?> {
                                return arrayOfNulls(size)
                        }
                }
        }

        /**
         * Exact, case-sensitive match: only "twoBtn" gives true. Null, "TwoBtn" or "oneBtn" all
         * give false.
         */
        fun showTemporary(): Boolean {
                return this.redPackType != null && this.redPackType == "twoBtn"
        }

        /**
         * True only when getBtnAction is the string "1". Null or "0" give false, so the claim path
         * is taken by default.
         */
        fun isCloseDialog(): Boolean {
                return this.getBtnAction != null && this.getBtnAction == "1"
        }

        /**
         * Takes the clickType of a TopBgNew or TopSetting. Null or "none" mean not clickable; any
         * other value, such as "ai", means clickable.
         */
        fun judgeClickable(clickType: String?): Boolean {
                return clickType != null && clickType != "none"
        }

        /**
         * Reads all 18 fields in the primary constructor's order. Nested objects use
         * readParcelable with their own class loader, and plain values use readString.
         */
        constructor(parcel: Parcel) : this(
                parcel.readParcelable(TopBgNew::class.java.classLoader),
                parcel.readParcelable(TopSetting::class.java.classLoader),
                parcel.readParcelable(StyleBean::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(StyleBean::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(StyleBean::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(StyleBean::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(StyleBean::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        /**
         * This order is the wire format. For example, swapping the getBtnColor and getBtnText
         * writes would make the constructor put the text into the colour field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(topBgNew, flags)
                parcel.writeParcelable(fixMidTop, flags)
                parcel.writeParcelable(footBg, flags)
                parcel.writeString(redPackType)
                parcel.writeString(getBtnAction)
                parcel.writeParcelable(getBtnBg, flags)
                parcel.writeString(getBtnColor)
                parcel.writeString(getBtnText)
                parcel.writeParcelable(getBtnAfterBg, flags)
                parcel.writeString(getBtnAfterColor)
                parcel.writeString(getBtnAfterText)
                parcel.writeParcelable(cancelBtnBg, flags)
                parcel.writeString(cancelBtnColor)
                parcel.writeString(cancelBtnText)
                parcel.writeParcelable(cancelBtnAfterBg, flags)
                parcel.writeString(cancelBtnAfterColor)
                parcel.writeString(cancelBtnAfterText)
                // Last field. A new property must be added here and at the same position at the
                // end of the Parcel constructor.
                parcel.writeString(getBtnAfterAppLink)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Android unparcels a NewPageContentBean through this CREATOR, which hands the Parcel to
         * the secondary constructor.
         */
        companion object CREATOR : Parcelable.Creator<NewPageContentBean> {
                override fun createFromParcel(parcel: Parcel): NewPageContentBean {
                        return NewPageContentBean(parcel)
                }

                /**
                 * Same pattern as the nested creators: an array of nulls for the framework to
                 * fill.
                 */
                override fun newArray(size: Int): Array<NewPageContentBean?> {
                        return arrayOfNulls(size)
                }
        }

}
