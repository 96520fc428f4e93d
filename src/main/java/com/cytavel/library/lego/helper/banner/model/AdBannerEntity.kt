/*
 * Holds the banner ad settings parsed from module data: an ad unit ID, two indicator color strings
 * and a comma-separated inset string.
 */
package com.cytavel.library.lego.helper.banner.model

data class AdBannerEntity(
    var bannerID: String? = null,
    var indicatorColor: String? = null,
    var indicatorSelectColor: String? = null,
    var edgeInsetsMake: String? = null,
    ) {

    /**
     * Parses the comma separated insets; returns null unless exactly four integers are present.
     */
    fun parseEdgeInsetsMake(): List<Int>? {
        val result = mutableListOf<Int>()
        try {
            // A null edgeInsetsMake leaves the list empty, which fails the size check. Input with
            // spaces such as "1, 2,3,4" throws on toInt and returns null.
            edgeInsetsMake?.split(",")?.forEach {
                result.add(it.toInt())
            }
        } catch (e: Exception) {
            return null
        }
        return result.takeIf {
            it.size == 4
        }
    }

    /**
     * All four fields are compared, so any change in them makes AdBannerCard call show() again;
     * hashCode mixes the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdBannerEntity

        if (bannerID != other.bannerID) return false
        if (indicatorColor != other.indicatorColor) return false
        if (indicatorSelectColor != other.indicatorSelectColor) return false
        if (edgeInsetsMake != other.edgeInsetsMake) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bannerID?.hashCode() ?: 0
        result = 31 * result + (indicatorColor?.hashCode() ?: 0)
        result = 31 * result + (indicatorSelectColor?.hashCode() ?: 0)
        result = 31 * result + (edgeInsetsMake?.hashCode() ?: 0)
        return result
    }
}
