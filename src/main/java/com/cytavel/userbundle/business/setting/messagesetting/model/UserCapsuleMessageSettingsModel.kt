/*
 * Groups setting items under one navigation title. capsuleGroup starts null, and the name and key
 * start empty.
 */
package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

/**
 * UserCapsuleMessageSettings的model类
 */
class UserCapsuleMessageSettingsModel : Serializable {


    /**
     * 消息设置 导航项目信息 key
     * 1级title
     */
    var capsuleGroup: List<CapsuleMessageSettingsModel>?

    /**
     * 消息设置 导航项目信息key,name
     * 1级title名字，有可能在数据更新时属于1级title的修改
     */
    var groupName: String

    /**
     * 消息设置 导航项目信息key,value
     */
    var groupKey: String

    init {
        capsuleGroup = null
        groupName = ""
        groupKey = ""
    }

    /**
     *  是否是非重要的项目
     */
    fun isNotImportant() : Boolean {
        // Only orderMsgs, interactMsgs and accountMsgs count as important. Any other key,
        // including an unset one, returns true.
        return groupKey != "orderMsgs" && groupKey != "interactMsgs" && groupKey != "accountMsgs"
    }
}
