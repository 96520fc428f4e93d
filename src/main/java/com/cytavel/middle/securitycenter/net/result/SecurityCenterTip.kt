/*
 * One tip: an icon and its text, both empty by default.
 */
package com.cytavel.middle.securitycenter.net.result

data class SecurityCenterTip(
        var icon: String? = "",
        var content: String? = ""
)
