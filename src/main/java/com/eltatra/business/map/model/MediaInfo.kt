/*
 * Read-only media record for Kotlin callers: the URL and guid fields are val with empty-string
 * defaults, and the four numeric fields have private setters, so outside code can read every field
 * but never assign one.
 */
package com.eltatra.business.map.model

/**
 * 包含一轮缩略图(针对闪烁点)，和二轮大图(针对预览)，还有三轮展示图(针对相关信息展示)
 */
class MediaInfo {
    /**根据模块类型(地图首页、个人中心)适配真实大小**/
    val smallImgUrl: String = ""

    /**根据模块类型(地图首页、个人中心)适配真实大小**/
    val middleImgUrl: String = ""

    /**根据模块类型(地图首页、个人中心)适配真实大小**/
    val bigImgUrl: String = ""
    /**mediaUrl 已转化成对应格式，如内容轮播：2-1/1-1**/
    val mediaUrl: String = ""
    /**mediaId不为了空
    覆盖mediaId**/
    val guid: String = ""
    /**过期时间精确到秒时间戳**/
    var expireTime: Long = 0L
        private set
    /**媒体所在轮播所展示的类型**/
    var mediaType: Int = 0
        private set

    /**媒体所在第几轮轮播**/
    var mediaPlace: Int = 0
        private set

    /**在当前轮播中的排序**/
    var sortNum: Int = 0
        private set
}
