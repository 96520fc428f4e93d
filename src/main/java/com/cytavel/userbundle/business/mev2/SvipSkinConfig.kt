package com.cytavel.userbundle.business.mev2

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 *
 * SVIP换肤配置
 *
 */
object SvipSkinConfig {

    // 是否开启SVIP换肤
    fun isSvipSkinSwitchOn() =
        ConfigCenterManager.getInstance()
            .getModuleConfig("Platform")
            .getBoolean("me_page_svip_skin_switch", true) ?: true
}
