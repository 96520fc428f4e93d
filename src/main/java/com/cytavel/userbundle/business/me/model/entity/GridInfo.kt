/*
 * Mutable grid entry whose scriptUrl can be overwritten by MePageInfo.dispatcherMain.
 */
package com.cytavel.userbundle.business.me.model.entity

class GridInfo(
        var mainTitle: String? = "",
        var logoPath: String? = "",
        var url: String? = "",
        var columnId: String? = "",
        var scriptUrl: String? = ""
)
