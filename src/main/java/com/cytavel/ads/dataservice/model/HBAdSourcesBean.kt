/*
 * Defines a Parcelable ad-source record for passing between Android components. It holds an
 * impression id, layout settings, creatives, resource mappings and business extras. Each class
 * writes its fields in writeToParcel and reads them back in its Parcel constructor in the same
 * order. Nested beans are written by the outer class and rebuilt through their CREATORs.
 * resourceMappings and mediaExtra go through Java serialization rather than Parcelable, so those
 * types must stay Serializable.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

data class HBAdSourcesBean(
    var impid: String? = null,
    var ext: AdSourcesExtBean? = null,
    var traceId: String? = null,
    var timestamp: String? = null,
    var creative: List<HBAdCreativeBean>? = null,
    var resourceMappings: HBResourceMappings? = null,
    var _requestSessionId: String? = null,
    var _businessExtra: BusinessExtra? = null,
    var _fromCache: Boolean = false
) : Parcelable {
    /**
     * Reads must match writeToParcel one for one, in the same order. Adding, removing or
     * reordering a field on only one side shifts every later read, which corrupts the values or
     * throws.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<AdSourcesExtBean>(AdSourcesExtBean::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(HBAdCreativeBean.CREATOR),
        source.readSerializable() as HBResourceMappings?,
        source.readString(),
        source.readParcelable<BusinessExtra>(BusinessExtra::class.java.classLoader),
        1 == source.readInt()
    )

    /**
     * Parses timestamp as a Long. A null, empty or non-integer string falls back to
     * System.currentTimeMillis(). For example, "1700000000000" yields 1700000000000, while "17e11"
     * or "12.5" yields the current device time.
     */
    fun serverTimestamp(): Long {
        return timestamp?.toLongOrNull() ?: System.currentTimeMillis()
    }

    /**
     * with(dest) sends each write to dest and makes the method return Unit. flags is ignored, and
     * nested Parcelables are written with flags 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(impid)
        writeParcelable(ext, 0)
        writeString(traceId)
        writeString(timestamp)
        // A null creative list is written as a null marker, so createTypedArrayList gives back
        // null rather than an empty list.
        writeTypedList(creative)
        writeSerializable(resourceMappings)
        writeString(_requestSessionId)
        writeParcelable(_businessExtra, 0)
        writeInt((if (_fromCache) 1 else 0))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HBAdSourcesBean> {
            override fun createFromParcel(source: Parcel): HBAdSourcesBean = HBAdSourcesBean(source)
            override fun newArray(size: Int): Array<HBAdSourcesBean?> = arrayOfNulls(size)
        }
    }

    /**
     * Carries mediaExtra (serialized) and loadSessionId. The outer bean writes it with
     * writeParcelable and reads it back with readParcelable using this class's loader.
     */
    data class BusinessExtra(
        var mediaExtra: HashMapWrapper? = null,
        var loadSessionId: String? = null
    ) : Parcelable {
        /**
         * Reads the two fields in the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readSerializable() as HashMapWrapper?,
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(mediaExtra)
            parcel.writeString(loadSessionId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BusinessExtra> {
            override fun createFromParcel(parcel: Parcel): BusinessExtra {
                return BusinessExtra(parcel)
            }

            override fun newArray(size: Int): Array<BusinessExtra?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Page, module, carousel, grid, feedback and background settings for rendering an ad slot. It
     * is written as a nested Parcelable of HBAdSourcesBean. Its 24 fields must keep the same order
     * in the constructor and in writeToParcel.
     */
    data class AdSourcesExtBean(
        var specialType: Int = 0,
        var slotType: Int = 0,
        var width: Int = 0,//宽
        var height: Int = 0,//高
        var pageId: String? = null,//广告所在页面标识
        var moduleId: String? = null,//广告所在模块标识
        var autoCarousel: Boolean = false,//是否支持自动轮播
        var carouselTime: Int = 0,//轮播间隔
        var lineCount: Int = 0,//渲染的列数
        var horizontalMargin: Int = 0,//列间Margin
        var verticalMargin: Int = 0,//行间Margin
        var gridWidth: Int = 0,//卡片渲染宽度
        var gridHeight: Int = 0,//卡片渲染高度
        var _style: List<AdStyleBean>? = null,//样式列表
        var openFeedback: Boolean = false,// 是否开启反馈功能
        var feedbackTypes: List<AdFeedbackBean>? = null,// 反馈类型集合
        var validModuleId: String? = null,
        var clickEyeWidth: Float = 0f,
        var clickEyeHeight: Float = 0f,
        var headBackgroundImage: String? = null,//顶部图片
        var topSlideColor: String? = null,//可上滑按钮背景色
        var backgroundImageUrl: String? = null,//背景图
        var columnSpace: Int = 0,
        var pendant: HBMediaModel? = null // 角标
    ) : Parcelable {
        /**
         * Mirrors the 24 writes below one for one. The two booleans arrive as ints compared with
         * 1, and the two lists come back null when null was written.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.createTypedArrayList(AdStyleBean.CREATOR),
            1 == source.readInt(),
            source.createTypedArrayList(AdFeedbackBean.CREATOR),
            source.readString(),
            source.readFloat(),
            source.readFloat(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readParcelable<HBMediaModel>(HBMediaModel::class.java.classLoader)
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(specialType)
            writeInt(slotType)
            writeInt(width)
            writeInt(height)
            writeString(pageId)
            writeString(moduleId)
            // Booleans are stored as 1 or 0 because the code writes ints, and reading checks for
            // exactly 1.
            writeInt((if (autoCarousel) 1 else 0))
            writeInt(carouselTime)
            writeInt(lineCount)
            writeInt(horizontalMargin)
            writeInt(verticalMargin)
            writeInt(gridWidth)
            writeInt(gridHeight)
            // The _style and feedbackTypes lists are written with writeTypedList, so their element
            // classes need CREATOR objects for createTypedArrayList.
            writeTypedList(_style)
            writeInt((if (openFeedback) 1 else 0))
            writeTypedList(feedbackTypes)
            writeString(validModuleId)
            writeFloat(clickEyeWidth)
            writeFloat(clickEyeHeight)
            writeString(headBackgroundImage)
            writeString(topSlideColor)
            writeString(backgroundImageUrl)
            writeInt(columnSpace)
            // pendant may be null; writeParcelable then writes a null marker, which readParcelable
            // turns back into null.
            writeParcelable(pendant, 0)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AdSourcesExtBean> {
                override fun createFromParcel(source: Parcel): AdSourcesExtBean =
                    AdSourcesExtBean(source)

                override fun newArray(size: Int): Array<AdSourcesExtBean?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Four style strings, written and read in the same order. It is reached through
     * createTypedArrayList(AdStyleBean.CREATOR) when the parent is rebuilt.
     */
    data class AdStyleBean(
        var guid: String? = null,
        var createDate: String? = null,
        var supportVersion: String? = null,
        var styleStr: String? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {}

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(guid)
            parcel.writeString(createDate)
            parcel.writeString(supportVersion)
            parcel.writeString(styleStr)
        }

        companion object CREATOR : Parcelable.Creator<AdStyleBean> {
            override fun createFromParcel(parcel: Parcel): AdStyleBean {
                return AdStyleBean(parcel)
            }

            override fun newArray(size: Int): Array<AdStyleBean?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Defaults type to -1 when constructed without arguments. A parcelled value keeps whatever int
     * was written, including -1.
     */
    data class AdFeedbackBean(
        var type: Int = -1,//反馈类型
        var text: String? = null//反馈类型文案
    ) : Parcelable {
        /**
         * Reads type, then text, matching the order in writeToParcel.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString()) {}

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(type)
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AdFeedbackBean> {
            override fun createFromParcel(parcel: Parcel): AdFeedbackBean {
                return AdFeedbackBean(parcel)
            }

            override fun newArray(size: Int): Array<AdFeedbackBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
