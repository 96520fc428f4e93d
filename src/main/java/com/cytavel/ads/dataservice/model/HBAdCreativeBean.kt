/*
 * Holds one ad creative as the client receives it, together with its reporting flags, third-party
 * data and display settings, and moves it between Android components through Parcel. The outer
 * bean and each nested config bean write their fields in a fixed order in writeToParcel and read
 * them back in the same order in their Parcel constructors, so the two lists must always change
 * together. Nested beans are written inline as parcelables, while segment, attachedSegment and
 * _outAdPlInfo go through Java serialization. A few helpers derive values from the fields, such as
 * the server time and the festival data, and fillTracker copies ad-source and position data into
 * the tracker.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * The primary constructor gives every property a default, so an empty bean can be built. The
 * Parcel constructor further down passes values to it by position, so adding or reordering a
 * parameter here also changes how a parcel is read.
 */
class HBAdCreativeBean constructor(
    var advertiser: String? = null, //广告主
    var id: String? = null, //创意id
    var clktracker: ArrayList<String>? = null, //点击监播地址
    var imptracker: ArrayList<String>? = null, //曝光监播地址
    var templateId: String? = null, //模板id
    var templateGuid: String? = null, //模板guid
    var sourceType: Int = 0, //物料类型
    var link: String? = null, //跳转链接

    /**
     * 云动广告类型
     */
    var ydAdType: String? = null,
    /**
     * 业务扩展
     */
    var ext: AdCreativeExtBean? = null,
    /**
     * 数据
     */
    var segment: Model? = null,
    var modeSegment: TemplateBean? = null,
    /**
     * 上报需要的参数
     */
    var tracker: TrackerBean? = null,
    /**
     * 曝光状态
     */
    var isExposure: Boolean = false,
    /**
     * 点击状态
     */
    var isClick: Boolean = false,
    /**
     * 广告位id
     */
    var adUnitId: String? = null,
    /**
     * 页面 uuid
     */
    var traceId: String? = null,

    var pageId: String? = null,
    /**
     * 服务器时间
     */
    var timestamp: String? = null,
    @Deprecated("逐步废弃，替换为 uploadNow")
    var isUploadImmediately: Boolean = false,
    var isUploadForExpose: Boolean = false,
    var isUploadForClick: Boolean = false,
    /**
     * 是否取自第三方广告
     */
    var partnersPlan: Boolean = false,
    /**
     * 曝光/点击相关信息
     */
    var trackerInfo: TrackInfo? = null,
    /**
     * 错误监控上报, 第三方渠道：3 百度 4 广点通 5 穿山甲 6 快手
     */
    var thirdPartner: String? = null,
    /**
     * 第三方广告回调
     */
    var _outAdPlInfo: OutAdPlInfo? = null,
    /**
     * 广告宽高比
     */
    var w: Float = 0F,
    var h: Float = 0F,

    @Deprecated("废弃")
    var adSource: String? = null,//广告形式, video

    var _liveUUID: String? = null, //创意 ID, 相同创意的相同缓存key
    var _thirdTrackerParam: HBThirdTrackerExtraParam? = null,
    /**
     * 第三方集成内部使用,是否已安装
     */
    var isThirdInstalled: Boolean = false,
    /**
     * 第三方集成内部使用,是否一唤起
     */
    var isThirdInvoked: Boolean = false,
    //跳转行为 h5 ，deepLink，deviceDeepLink，appScheme,不为空使用
    var _jumpActionType: String? = null,
    //是否需要立即上传
    var uploadNow: Boolean = false,
    //是否是立即执行的创意
    var instantCreative: Boolean = false,
    /**
     * 是否venus缓存，目标配置部分场景使用
     */
    var _fromCache: Boolean = false,
    var _businessExtra: HBAdSourcesBean.BusinessExtra? = null,//ext别名
    /**
     * 创意的子创意数据
     */
    var attachedSegment: Model? = null,
    /**
     * 创意的子创意数据
     */
    var _attachedModelSegment: TemplateBean? = null,
) : Parcelable {

    /**
     * 加密字段：0明文，1加密。目前只有云动使用
     */
    internal var _localSplashCreativeCheckState: Int = 0

    /**
     * 解密错误文本信息，为空表示不存在错误。目前只有云动使用
     */
    internal var _localSplashCreativeCheckStateMessage: String = ""

    // This field and the other internal fields below are not written in writeToParcel. A copy
    // rebuilt from a Parcel therefore starts with their defaults: 0, empty strings and a null
    // cache path.
    internal var _localSplashCreativeFromPageID: String = ""

    // In this class the field is set only through bindSegmentCacheFilePath and read only through
    // getSegmentCacheFilePath.
    internal var _cacheResourcePath: String? = null

    // Passing null clears any path bound earlier; nothing checks that the path exists.
    internal fun bindSegmentCacheFilePath(path: String?) {
        _cacheResourcePath = path
    }

    // Returns null until a path has been bound, and always returns null on an instance rebuilt
    // from a Parcel.
    internal fun getSegmentCacheFilePath(): String? = _cacheResourcePath

    companion object {
        /**
         * 分布式广告
         */
        const val DISTRIBUTED_TYPE = 1

        /**
         * lottie 广告
         */
        const val LOTTIE_TYPE = 2

        @JvmField
        val CREATOR: Parcelable.Creator<HBAdCreativeBean> = object : Parcelable.Creator<HBAdCreativeBean> {
            // Delegates to the secondary constructor, which reads the fields in the exact order
            // writeToParcel wrote them.
            override fun createFromParcel(source: Parcel): HBAdCreativeBean = HBAdCreativeBean(source)

            override fun newArray(size: Int) = arrayOfNulls<HBAdCreativeBean>(size)
        }
    }

    // Stores two strings and parcels them in the order width, then color; the constructor below
    // reads them back in that order.
    data class ButtonOutline(var width: String? = null, var color: String? = null) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {}

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(width)
            parcel.writeString(color)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR makes the companion itself serve as the Parcelable creator.
         */
        companion object CREATOR : Parcelable.Creator<ButtonOutline> {
            override fun createFromParcel(parcel: Parcel): ButtonOutline {
                return ButtonOutline(parcel)
            }

            override fun newArray(size: Int): Array<ButtonOutline?> {
                return arrayOfNulls(size)
            }
        }
    }

    // The defaults apply only when the bean is built in code. The Parcel constructor always
    // supplies all eight values, so there they come from the parcel.
    data class OpenScreenConfigBean(
        var interactionType: Int = 1, //功能类型 2 交互类型 3 配置类型
        var configType: Int = 0, //0 拉伸 1 锚点（按钮对齐）
        var openScreenType: Int = 2, //开屏样式  1 基础小程序类型 2 全屏跳转类型;3灵动岛;4优惠券
        var buttonTintColor: String? = null,
        var buttonText: String? = null,
        var buttonBottomText: String? = null,
        var buttonImageUrl: String? = null,
        var buttonImageType: Int = 0, //0 前置 1 后置
    ) : Parcelable {
        /**
         * Reads three ints, four strings and one int, matching the write order in writeToParcel
         * below.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(interactionType)
            parcel.writeInt(configType)
            parcel.writeInt(openScreenType)
            parcel.writeString(buttonTintColor)
            parcel.writeString(buttonText)
            parcel.writeString(buttonBottomText)
            parcel.writeString(buttonImageUrl)
            parcel.writeInt(buttonImageType)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OpenScreenConfigBean> {
            override fun createFromParcel(parcel: Parcel): OpenScreenConfigBean {
                return OpenScreenConfigBean(parcel)
            }

            override fun newArray(size: Int): Array<OpenScreenConfigBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Both actions default to 2 when the bean is built in code; their meanings are not defined in
    // this class.
    data class CollarCouponConfig(
        var collarFailedAction: Int = 2,
        var collarSuccessAction: Int =  2,
    ) : Parcelable {

        /**
         * Reads the failed action first and the success action second, the same order
         * writeToParcel uses.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt()) {}

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(collarFailedAction)
            parcel.writeInt(collarSuccessAction)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CollarCouponConfig> {
            override fun createFromParcel(parcel: Parcel): CollarCouponConfig {
                return CollarCouponConfig(parcel)
            }

            override fun newArray(size: Int): Array<CollarCouponConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Carries the per-creative extension settings and is parcelled inline inside HBAdCreativeBean
    // through writeParcelable.
    data class AdCreativeExtBean(
        var showTimeLimit: Int = 0, //图片广告轮播多少秒 ack
        var videoDuration: Int = 0, //视频广告播放多少秒 ack
        var capFrequency: Int = 0, //曝光频次
        var displayPeriod: ArrayList<DateBean>? = null, //显示的时间 list
        var displayInterval: Int = 0, //隔多少天显示一次
        var openScreenConfig: OpenScreenConfigBean? = null,//开屏跳转配置
        var openFeedback: Boolean = false,//开启反馈广告功能
        var recommendText: String? = null,//推荐语
        var collarCouponConfig: CollarCouponConfig? = null,//领券配置
        var headBackgroundImage: String? = null, //头部背景图，三方mix样式
        var topSlideColor: String? = null, //上滑icon,三方mix样式
        var dynamicElementScene: String? = null, //动态元素展位码 ,终端第三方动态元素定义
        var thirdTemplateId: String? = null, //第三方广告模版codename，用来自定义渲染动态元素
        var linkType: String? = null,//适用长链接，可选值：h5  小程序
        var jumpConfig: HBJumpConfig? = null,
        var openScreenShapeType: String? = null, //开屏异形配置
        var attachedTemplateId: String? = null, //挂栈资源模版id，用于区分多套模版
        var shapedSwitch: Boolean = false, //异开关
        var inspireType: Int = 0, //是否是激励视频广告
        var cacheData: Boolean = false,//是否缓存数据，目前用于负一屏广告缓存业务
        ) : Parcelable {
        /**
         * Booleans come back as 1 == readInt(), so only a written 1 yields true and any other int
         * yields false. Nested beans are read with their own class loaders, so each of their
         * classes must be loadable at read time.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createTypedArrayList(DateBean.CREATOR),
            parcel.readInt(),
            parcel.readParcelable(OpenScreenConfigBean::class.java.classLoader),
            1 == parcel.readInt(),
            parcel.readString(),
            parcel.readParcelable(CollarCouponConfig::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(HBJumpConfig::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            1 == parcel.readInt(),
            parcel.readInt(),
            1 == parcel.readInt(),
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(showTimeLimit)
            parcel.writeInt(videoDuration)
            parcel.writeInt(capFrequency)
            // writeTypedList writes a null list as a length marker, and createTypedArrayList in
            // the constructor turns that marker back into null rather than an empty list.
            parcel.writeTypedList(displayPeriod)
            parcel.writeInt(displayInterval)
            // When openScreenConfig is null, readParcelable returns null on the read side, so a
            // missing config survives the round trip as null.
            parcel.writeParcelable(openScreenConfig, flags)
            // Booleans are stored as 1 or 0, since the read side compares against 1.
            parcel.writeInt(if (openFeedback) 1 else 0)
            parcel.writeString(recommendText)
            parcel.writeParcelable(collarCouponConfig, flags)
            parcel.writeString(headBackgroundImage)
            parcel.writeString(topSlideColor)
            parcel.writeString(dynamicElementScene)
            parcel.writeString(thirdTemplateId)
            parcel.writeString(linkType)
            parcel.writeParcelable(jumpConfig,flags)
            parcel.writeString(openScreenShapeType)
            parcel.writeString(attachedTemplateId)
            parcel.writeInt(if (shapedSwitch) 1 else 0)
            parcel.writeInt(inspireType)
            // cacheData is the last field written; any new field added after it must also be read
            // last in the constructor.
            parcel.writeInt(if (cacheData) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AdCreativeExtBean> = object : Parcelable.Creator<AdCreativeExtBean> {
                override fun createFromParcel(source: Parcel): AdCreativeExtBean = AdCreativeExtBean(source)

                override fun newArray(size: Int) = arrayOfNulls<AdCreativeExtBean>(size)
            }
        }

        /**
         * Start and end are kept as raw strings; nothing in this class parses or validates them.
         */
        data class DateBean(var start: String? = null, var end: String? = null) : Parcelable {
            constructor(source: Parcel) : this(
                source.readString(),
                source.readString()
            )

            /**
             * Writes start before end; the Parcel constructor above reads them in that order.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(start)
                writeString(end)
            }

            override fun describeContents() = 0

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<DateBean> = object : Parcelable.Creator<DateBean> {
                    override fun createFromParcel(source: Parcel): DateBean = DateBean(source)

                    override fun newArray(size: Int) = arrayOfNulls<DateBean>(size)
                }
            }
        }
    }

    // Reads the fields in the same order as writeToParcel. A mismatch would shift every later
    // value and give wrong data or a failed read. The readSerializable results are cast to Model?
    // and OutAdPlInfo?, so a serialized object of another type fails with a ClassCastException.
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.createStringArrayList(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readParcelable(AdCreativeExtBean::class.java.classLoader),
        source.readSerializable() as Model?,
        source.readParcelable(TemplateBean::class.java.classLoader),
        source.readParcelable(TrackerBean::class.java.classLoader),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readParcelable(TrackInfo::class.java.classLoader),
        source.readString(),
        source.readSerializable() as OutAdPlInfo?,
        source.readFloat(),
        source.readFloat(),
        source.readString(),
        source.readString(),
        source.readParcelable(HBThirdTrackerExtraParam::class.java.classLoader),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readParcelable(HBAdSourcesBean.BusinessExtra::class.java.classLoader),
        source.readSerializable() as Model?,
        source.readParcelable(TemplateBean::class.java.classLoader)
    )

    // Each boolean is written as 1 or 0 and restored through 1 == readInt(). Internal fields such
    // as _cacheResourcePath are left out, so they do not cross the parcel.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(advertiser)
        writeString(id)
        writeStringList(clktracker)
        writeStringList(imptracker)
        writeString(templateId)
        writeString(templateGuid)
        writeInt(sourceType)
        writeString(link)
        writeString(ydAdType)
        // Nested parcelables are written with flags 0 instead of the incoming flags.
        writeParcelable(ext, 0)
        // segment goes through Java serialization, so the Model object it holds must be
        // serializable.
        writeSerializable(segment)
        writeParcelable(modeSegment, 0)
        writeParcelable(tracker, 0)
        writeInt((if (isExposure) 1 else 0))
        writeInt((if (isClick) 1 else 0))
        writeString(adUnitId)
        writeString(traceId)
        writeString(pageId)
        writeString(timestamp)
        // The deprecated flag is still written so the parcel layout keeps the same order on both
        // sides.
        writeInt((if (isUploadImmediately) 1 else 0))
        writeInt((if (isUploadForExpose) 1 else 0))
        writeInt((if (isUploadForClick) 1 else 0))
        writeInt((if (partnersPlan) 1 else 0))
        writeParcelable(trackerInfo, 0)
        writeString(thirdPartner)
        // _outAdPlInfo is serialized and read back with a cast to OutAdPlInfo? in the Parcel
        // constructor.
        writeSerializable(_outAdPlInfo)
        writeFloat(w)
        writeFloat(h)
        writeString(adSource)
        writeString(_liveUUID)
        writeParcelable(_thirdTrackerParam, 0)
        writeInt((if (isThirdInstalled) 1 else 0))
        writeInt((if (isThirdInvoked) 1 else 0))
        writeString(_jumpActionType)
        writeInt((if (uploadNow) 1 else 0))
        writeInt((if (instantCreative) 1 else 0))
        writeInt((if (_fromCache) 1 else 0))
        writeParcelable(_businessExtra, 0)
        writeSerializable(attachedSegment)
        writeParcelable(_attachedModelSegment, 0)
    }

    override fun describeContents() = 0

    /**
     * 服务器时间
     */
    fun serverTimestamp(): Long {
        // If timestamp is null or not a whole number, the device clock is used. For example
        // "12345" gives 12345, while "12a" or null gives System.currentTimeMillis().
        return timestamp?.toLongOrNull() ?: System.currentTimeMillis()
    }

    /**
     * 更新创意的 trackerBean
     */
    fun fillTracker(adSourcesExt: HBAdSourcesBean.AdSourcesExtBean?, position: Int): HBAdCreativeBean {
        // When tracker is null nothing changes and the bean is still returned. When adSourcesExt
        // is null, moduleId, pageId and validModuleId are overwritten with null.
        tracker?.let { _tracker ->
            _tracker.moduleId = adSourcesExt?.moduleId
            _tracker.pageId = adSourcesExt?.pageId
            // The position is zero-based and roll_num is one-based, so position 0 gives roll_num 1
            // and position 4 gives 5.
            _tracker.roll_num = position + 1
            _tracker.elem_id = templateGuid
            _tracker.create_id = id
            _tracker.validModuleId = adSourcesExt?.validModuleId
        }
        // Returns the same instance so a call can be chained, for example in a map over a list of
        // creatives.
        return this
    }

    fun isHelloAdSource(): Boolean {
        // Just the negation of partnersPlan: a creative with partnersPlan false counts as a hello
        // ad source.
        return !partnersPlan
    }

    fun withThirdPartner(): Boolean {
        // TextUtils.isEmpty is true for both null and "", so either one gives false here.
        return !TextUtils.isEmpty(thirdPartner)
    }

    fun findFestivalType(): String? {
        // Returns null when modeSegment or its festivalModel is null.
        return modeSegment?.festivalModel?.festivalType
    }

    fun findFestivalPriority(): Int {
        // Falls back to -1 when any step of the chain gives null, so callers can tell "no festival
        // priority" apart from real priority values.
        return modeSegment?.festivalModel?.festivalPriority ?: -1
    }
}
