/*
 * Holds one splash advert's content and display settings: image URLs in three qualities, an
 * optional video, share setup, timing and a start/end window. The class is Serializable, so an
 * instance can be written out as a whole.
 */
package com.cytavel.advertbundle.splash.model.entity

import com.cytavel.advertbundle.operationpos.basemodel.ShareConfig
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. The fields
 * are var, so equals and hashCode change when a field is set.
 */
data class AdInfo(
    var canClick: Boolean = false,
    var highQualityImgUrl: String? = null,
    var lowQualityImgUrl: String? = null,
    var middleQualityImgUrl: String? = null,
    var status: Int = 0,
    var redirectUrl: String? = null,
    var showTime: Int = 0,
    var contentName: String? = null,
    var contentId: String? = null,
    var mediaType: Int = 0,
    var videoUrl: String? = null,
    var shareConfig: ShareConfig? = null,
    var updateDate: Long = 0,

    var loopShowTime: Int = 0,
    var newAdType: Int = 0,
    var adType: Int = 0,
    var summary: String? = null,
    var picurl : String? = null,
    var title : String? = null,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var dailyShowTime: Int = 0
) : Serializable {

    /**
     * Codes for mediaType; any other value matches none of them.
     */
    companion object {
        /**
         * 广告内容：0-图片
         */
        const val AD_CONTENT_TYPE_PIC = 0
        /**
         * 广告内容：1-动图（gif）
         */
        const val AD_CONTENT_TYPE_GIF = 1
        /**
         * 广告内容：2-视频
         */
        const val AD_CONTENT_TYPE_VIDEO = 2
    }
}
