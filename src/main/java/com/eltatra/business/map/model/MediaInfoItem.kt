/*
 * Mutable, serializable media entry whose fields are all publicly settable; unlike MediaInfo, its
 * string fields default to null rather than empty strings.
 */
package com.eltatra.business.map.model

import java.io.Serializable

class MediaInfoItem : Serializable {


    /**媒体url**/
    var mediaUrl: String? = null

    /**媒体guid**/
    var guid: String? = null

    /**过期时间戳**/
    var expireTime: Long = 0

    /**媒体在第几轮轮播**/
    var mediaPlace: Int = 0

    /**排序值**/
    var sortNum: Int = 0

    /**媒体类型，图片/视频**/
    var mediaType: Int = 0

}
