/*
 * Serializable message describing a dialog to show: its type code, dialog scene, page and event
 * keys, and an extra data map. isAds treats type codes "2", "3" and "4" as advert dialogs.
 * parseExtraJson turns extra into JSON with fastjson once and reuses that string afterwards.
 */
package com.cytavel.advertbundle.model

import com.alibaba.fastjson.JSONObject
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import java.io.Serializable

class MsgContentModel : Serializable {
    // 业务ID
    var businessId: String? = null

    // 类型
    var type: String? = null

    // 状态码
    var code: String? = null

    // 弹窗场景
    var dialogType: AdvertDialogTypeEnum = AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG

    // 弹窗数据块
    var extra: Map<String, Any>? = null

    // 页面ID
    var pageId: String? = null

    // 事件信息
    var userEvent: String = ""

    var version: Int? = 0

    var ejectType: Int? = 1

    // 是否是广告
    fun isAds() = type == TYPE_ADS_DIALOG || type == TYPE_ADS_DIALOG_3 || type == TYPE_ADS_DIALOG_4

    // extra 序列化后的 JSON 缓存
    private var extraJson = ""

    // 弹窗数据块转为 JSON 字符串
    fun parseExtraJson(): String {
        // A null or empty extra returns an empty string and leaves the cache alone.
        if (extra.isNullOrEmpty()) return ""
        // Once cached, this string is returned even if extra has been replaced since.
        if (extraJson.isNotBlank()) return extraJson
        // A failed conversion yields an empty string, so the next call tries again.
        extraJson = runCatching { JSONObject.toJSONString(extra) }.getOrDefault("")
        return extraJson
    }

    companion object {

        const val TYPE_RED_PACKAGE = "0"

        const val TYPE_HITCH_DIALOG = "1"

        const val TYPE_ADS_DIALOG = "2"

        const val TYPE_ADS_DIALOG_3 = "3"

        const val TYPE_ADS_DIALOG_4 = "4"
    }

}
