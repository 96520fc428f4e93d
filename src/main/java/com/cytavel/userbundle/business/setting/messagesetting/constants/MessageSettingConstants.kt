/*
 * Shared names and values for the message-settings feature.
 */
package com.cytavel.userbundle.business.setting.messagesetting.constants

object MessageSettingConstants {
    const val spName = "UserCapsuleMessageSettingsSP"
    /**
     * The activity also uses this as the intent extra key for the JSON of switched-off capsules it
     * returns.
     */
    const val settingsKey = "UserCapsuleMessageSettings"

    const val listSpName = "UserCapsuleMessageSettingsListSP"
    const val listKey = "UserCapsuleMessageSettingsList"

    const val appName = "cytavel"
    /**
     * Passed to every capsule item view that the adapter builds.
     */
    const val pushMethod = "PUSH"
    const val toastMethod = "TOAST"
    const val settingsUrl = "https://m.app-host.example/mf/spa/u_haiawt/latest/MA2305174206052127359894078.html?activityCode=MA2305174206052127359894078"
    const val topImageUrl = "https://resource.cdn-host.example/homepage_msgsetting_topimg@3x.png"
}
