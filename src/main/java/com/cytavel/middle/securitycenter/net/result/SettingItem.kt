package com.cytavel.middle.securitycenter.net.result

/**
 * One row of the safety centre's settings list: what it opens (type 1 emergency contacts, 2 trip
 * sharing, other values the server's own page), whether it is on (status 1), its icon, title,
 * subtitle, the page it opens and the label shown when it is on.
 */
data class SettingItem(
    var title: String? = "",
    var subHeader: String? = "",
    var tagUrl: String? = null,
    var url: String? = "",
    var label: String? = "",
    var type: Int = 0,
    var status: Int = 0
)
