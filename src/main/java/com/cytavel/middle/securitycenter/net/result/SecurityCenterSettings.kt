/*
 * A titled list of setting items; setList defaults to null, not empty.
 */
package com.cytavel.middle.securitycenter.net.result

data class SecurityCenterSettings(
        var title: String? = "",
        var setList: List<SettingItem>? = null
)
