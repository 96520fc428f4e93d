/*
 * Serializable per-page hybrid settings: switches for offline packages, resource optimisation and
 * container reuse, plus the requests to issue ahead of load.
 */
package com.cytavel.bundlelibrary.phWeb.model

import java.io.Serializable

data class HybridPageConfig(
        var version: String = "",
        var pageUrl: String = "",
        var h5Name: String = "",
        var offlinePkgOpen: Boolean = false,
        var resourceOptimizeOpen: Boolean = false,
        var containerReuseOpen: Boolean = false,
        var pageLoadingResource: String = "",
        var preRequestList: MutableList<PreRequestList>? = null
) : Serializable
