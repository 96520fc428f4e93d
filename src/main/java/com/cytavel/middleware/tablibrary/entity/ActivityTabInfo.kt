/*
 * Serializable description of an activity tab: its name, checked and unchecked picture URLs, links
 * and colour. Expiry time and display flags are set after construction.
 */
package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

data class ActivityTabInfo(var activityTabName: String? = null,
                           var checkedPicUrl: String? = null,
                           var uncheckedPicUrl: String? = null,
                           var deepLink: String? = null,
                           var topImageLink: String? = null,
                           var colorValue: String? = null,
                           var selected: Boolean? = null) : Serializable {
    var expirationTime: Long? = null
    var showActivityIcon = false
    var withTopTab = false

    /**
     * When showActivityIcon is true this returns a single space instead of activityTabName, which
     * may itself be null.
     */
    fun getTabTitle() = if (showActivityIcon) {
        " "
    } else {
        activityTabName
    }
}
