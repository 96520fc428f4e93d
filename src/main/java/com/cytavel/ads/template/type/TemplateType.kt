/*
 * Wraps a template id string as a Parcelable value and maps ad slot types to template ids. The
 * companion holds the known id constants, the Parcel creator, and helpers that derive a view type
 * or a slot-based id from a plain string. Instances and the static helpers use the same hash rule,
 * so a stored TemplateType and a bare id give the same view type.
 */
package com.cytavel.ads.template.type

import android.os.Parcel
import android.os.Parcelable

/**
 * Equality and hashing come from templateId alone, because it is the only constructor property of
 * this data class.
 */
data class TemplateType(var templateId: String) : Parcelable {

    /**
     * Reads the single string written by writeToParcel; a null from the parcel becomes the literal
     * text "null" through Kotlin's nullable toString.
     */
    constructor(source: Parcel) : this(source.readString().toString())

    /**
     * Delegates to the companion so lists can use an id directly or through this wrapper and get
     * the same number.
     */
    fun getItemViewType(): Int {
        return parseItemViewType(templateId)
    }

    /**
     * Writes only templateId, in the order the Parcel constructor reads it back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(templateId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where Android's Parcelable unmarshalling
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateType> = object : Parcelable.Creator<TemplateType> {
            override fun createFromParcel(source: Parcel): TemplateType {
                return TemplateType(source)
            }

            override fun newArray(size: Int): Array<TemplateType?> {
                return arrayOfNulls(size)
            }
        }

        const val TEMP_IMAGE = "temp_img"
        const val TEMP_TEXT = "temp_text"
        const val TEMP_IMG_TEXT = "temp_img_text"
        const val TEMP_VIDEO = "temp_video"
        const val TEMP_DSL = "temp_style"
        const val TEMP_DSL_ACTIVITY = "temp_activity"
        const val TEMP_WEB = "temp_web"
        const val TEMP_GIF = "temp_gif"
        const val TEMP_LOTTIE = "temp_gif_json"
        const val TEMP_EMPTY = "temp_empty"  //空物料
        const val TEMP_MULTI_CLICK = "temp_multi_click"
        const val TEMP_NATIVE_UNIFIED = "temp_native_unified"

        const val TEMP_REWARD_SIGNIN_BANNER = "reward_signin_banner"
        const val TEMP_REWARD_RESULT_BANNER = "reward_result_banner"
        const val TEMP_REWARD_RESULT_BANNER_WITHNEXT = "reward_result_banner_withNext"

        //动态获取的Template Type
        const val TEMP_INSERT_AD = "_temp_insert_ad_" //插屏

        /**
         * 需要废弃beizi，此属性不再使用
         */
        @Deprecated("需要废弃beizi，此属性不再使用")
        const val TEMP_BEIZI_AD = "_temp_beizi_ad_"  //贝子广告生成的TemplateType (已废弃)
        const val TEMP_PL_SPLASH_AD = "_temp_third_splash_ad_" //第三方开屏，slotType 2
        const val TEMP_PL_FEED_AD = "_temp_feed_ad_" //第3方信息流，slotType 12
        const val TEMP_PL_BANNER_AD = "_temp_banner_ad_" //第3方横幅，slotType 1、7、8、10

        /**
         * 根据 slotType 生成对应的 templateType
         */
        fun generateTemplateTypeWithSlotType(slotType: Int): String? {
            // Several slot types share one id. For example, 7 gives the banner id, 3 gives the
            // insert id, and 5 falls to else and returns null.
            return when (slotType) {
                1 -> {
                    TEMP_PL_BANNER_AD
                }
                2 -> {
                    TEMP_PL_SPLASH_AD
                }
                12 -> {
                    TEMP_PL_FEED_AD
                }
                7, 8, 10 -> {
                    TEMP_PL_BANNER_AD
                }
                3, 9 -> {
                    TEMP_INSERT_AD
                }
                else -> {
                    null
                }
            }
        }

        /**
         * 是否有多击空物料（解锁活动物料）
         */
        fun hasMultiClickTemplate(templateId: String?): Boolean {
            // A null id matches neither constant and gives false.
            return templateId == TEMP_MULTI_CLICK
                    || templateId == TEMP_DSL_ACTIVITY
        }

        /**
         * 解析出模板视图类型
         */
        fun parseItemViewType(templateId: String): Int {
            // Uses String.hashCode, which depends only on the characters, so equal ids always give
            // the same view type across calls.
            return templateId.hashCode()
        }
    }


}
