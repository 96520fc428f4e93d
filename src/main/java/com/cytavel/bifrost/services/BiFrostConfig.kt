/*
 * Holds app-wide mutable switches, shared through one singleton instance.
 */
package com.cytavel.bifrost.services

class BiFrostConfig {

    var wxId = "YOUR_WX_APP_ID"

    var mPaaSH5 = true

    var mPaaSPermission = true

    companion object {
        val instance = BiFrostConfig()
    }

}
