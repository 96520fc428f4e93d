/*
 * String tags for how a clicked ad opens its target.
 */
package com.cytavel.ads.config

/**
 * 广告点击类型
 */

object  HBJumpType{
    const val  TYPE_JUMP = "jump"
    const val  TYPE_DEEPLINK = "deeplink"
    const val  TYPE_ACTIVITY = "activity"
    const val  TYPE_APPLET = "applet"
    const val  TYPE_APP_STORE = "appStore"
}
