/*
 * Holds one serializable, mutable message-setting item whose status is a plain string. The helper
 * methods write and compare only the literals "open" and "close".
 */
package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

class CapsuleMessageSettingsModel : Serializable {

    /**
     * 业务code
     */
    var capsuleKey: String = ""

    /**
     * 业务name
     */
    var capsuleKeyName: String = ""

    /**
     * 业务描述，开通了xxx会返回xxx
     */
    var capsuleDesc: String = ""

    /**
     * 状态，open 为开启，close 为关闭
     */
    var capsuleTypeStatus: String = ""

    /**
     * 类型，message（消息），
     * setting（基础选项视为设置项），
     * time（时间设置项），
     * location（站点设置项）
     *                          对应关系如下message====SettingTitleHolder，
     *                          setting====SettingItemHolder，
     *                          time====TimeCapsuleHolder，
     *                          location====LocationCapsuleHolder
     */
    var capsuleType: String = ""

    /**
     * 值Classify 值为 userMsgs(重要设置项)，unImportantMsg（非重要消息）
     */
    var capsuleClassify: String = ""

    fun setStatusOpen() {
        capsuleTypeStatus = "open"
    }

    fun setStatusClose() {
        capsuleTypeStatus = "close"
    }

    /**
     * Any other status, such as the initial value, makes both isStatusClose and isStatusOpen
     * return false. A not-open item is therefore not necessarily closed.
     */
    fun isStatusClose() = capsuleTypeStatus == "close"

    fun isStatusOpen() = capsuleTypeStatus == "open"
}
