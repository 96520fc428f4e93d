/*
 * Holds an SVIP skin's three image values and theme color, with a completeness check.
 */
package com.cytavel.userbundle.business.mev2.model

import java.io.Serializable

data class MyProfileSvipSkinEntity(
    val topBackgroundImage: String? = null,
    val scrollNavBarImage: String? = null,
    val avatarCircleImage: String? = null,
    val themeColor: String? = null) : Serializable {
    /**
     * True only if all four values hold non-whitespace text; one null or " " value gives false.
     */
    fun isAllPropertiesValid(): Boolean {
        return !topBackgroundImage.isNullOrBlank() &&
            !scrollNavBarImage.isNullOrBlank() &&
            !avatarCircleImage.isNullOrBlank() &&
            !themeColor.isNullOrBlank()
    }
}
