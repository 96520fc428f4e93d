package com.eltatra.business.repo.model.entity

/**
 * The newest app version the server offers: its number, the change notes shown in the update
 * dialog, and whether the update is forced.
 */
class AppVersionResult {
    var version: String? = null
    var content: String? = null
    var forceUpdate: Boolean = false
}
