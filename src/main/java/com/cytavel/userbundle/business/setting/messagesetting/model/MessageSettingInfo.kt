/*
 * Carries the data for the message settings page: a nullable list of grouped settings and the
 * messagePushMethod string. init sets both, so a fresh instance has no groups.
 */
package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

/**
 * 消息设置页Model
 */
class MessageSettingInfo : Serializable {


    /**
     * 消息设置的详细信息
     */
    var userCapsuleMessageSettings: List<UserCapsuleMessageSettingsModel>?

    /**
     * 消息设置页面，顶部Saas运营信息
     * 两种样式，
     * 第一种：msgName：语音通知、短信通知、App   ===         MessageSettingTopicData
     * 第二种：取值String,messagePushMethod ===                MessageSettingSwitchTopicData
     * 第一种为正常样式，第二为简单的back button +  语音
     */
    var messagePushMethod: String

    init {
        userCapsuleMessageSettings = null
        messagePushMethod = ""
    }
}
