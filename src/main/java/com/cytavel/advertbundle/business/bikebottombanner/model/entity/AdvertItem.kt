/*
 * Serializable advert entry with an image URL, link, identifiers and title, all nullable and null
 * by default.
 */
package com.cytavel.advertbundle.business.bikebottombanner.model.entity

import java.io.Serializable

data class AdvertItem(
        var posPicUrl: String? = null,
        var url: String? = null,
        var guid: String? = null,
        var title: String? = null,
        var ubtPageId: String? = null,
        var ubtResourceId: String? = null) : Serializable {
    companion object {
        /**
         * One shared instance with every field null.
         */
        val EMPTY: AdvertItem = AdvertItem()
    }
}
