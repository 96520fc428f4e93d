/*
 * Data holder for a tab's visibility flag and icon link, with the tab hidden by default.
 */
package com.cytavel.atlas.business.portal.model.entity

data class FamilyConfig(var showTab: Boolean = false,
                        var iconLink: String? = "")
