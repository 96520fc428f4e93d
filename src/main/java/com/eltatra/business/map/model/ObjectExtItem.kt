/*
 * Serializable extension record for an object; its one piece of logic, parseExtendText, turns the
 * raw extendInfo into display text.
 */
package com.eltatra.business.map.model

import com.alibaba.fastjson.JSON

import java.io.Serializable

/**
 * <<添加钉钉对象>>补充对象信息
 * 补充本地对象信息，提供前端展示使用
 */
class ObjectExtItem : Serializable {

    /**对象guid，推送过来时如果是guid为forumGuid
    仅在本地使用类似forumGuid也不可重复**/
    var guid: String? = null
    /**关联的对象id**/
    var objectId: String? = null
    /**关联对象类型：object覆盖object封面
    guide/line覆盖line封面|guide列表封面
    plan覆盖plan详情头部**/
    var objectType: String? = null

    /**用户使用状态
    1. 用户已使用
    0. 用户未使用**/
    var objectUseStatus: Int? = null

    /**扩展格式与内容
    0. 文本extendInfo格式为String
     **/
    var extendType: Int? = null

    /**扩展信息，目前仅作为TextView**/
    var extendInfo: String? = null

    /**
     * A null extendInfo gives null, and text not starting with "{" is returned as is, so "hello"
     * stays "hello".
     */
    fun parseExtendText(): String? {
        return this.extendInfo?.let {
            if (it.startsWith("{")) {
                try {
                    // For a JSON object, the value of its text key is returned, so {"text":"hi"}
                    // yields hi.
                    JSON.parseObject(extendInfo).getString("text")
                } catch (e: Exception) {
                    // Malformed JSON falls back to the raw string instead of throwing.
                    it
                }
            } else {
                it
            }
        }
    }

}
