/*
 * Holds optional text overrides for the update dialog and the Wi-Fi tips dialog, plus the update
 * dialog's top image.
 */
package com.cytavel.versionupdate.init.config

import androidx.annotation.DrawableRes
import com.hello.rover.R

/**
 * Every text field starts as null; only the top image has a default resource.
 */
class DefaultTextConfig {

    /** 更新Dialog **/
    //顶部背景Drawable
    @DrawableRes var topImgResId: Int = R.drawable.user_version_update
    //更新标题
    var updateTitleText: String? = null
    //更新内容
    var updateText: String? = null
    //安装更新按钮文字
    var installUpdateText: String? = null

    /** WifiTipsDialog **/
    //wifi更新提示框标题
    var wifiTipsTitleText: String? = null
    //wifi更新提示框内容
    var wifiTipsContentText: String? = null
    //wifi更新提示框确认按钮文字
    var wifiTipsConfirmBtnText: String? = null
    //wifi更新提示框取消按钮文字
    var wifiTipsCancelBtnText: String? = null

}
