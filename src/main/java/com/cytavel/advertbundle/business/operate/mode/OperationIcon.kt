/*
 * Open serializable base for LBSInfo, RideOverInfo and TopBannerInfo; since they call it with no
 * arguments, these fields start null and are set afterwards.
 */
package com.cytavel.advertbundle.business.operate.mode

import java.io.Serializable

open class OperationIcon(
        var guid: String? = null,
        var title: String? = null,
        var url: String? = null,
        var androidIcon1: String? = null,
        var androidIcon2: String? = null,
        var androidIcon3: String? = null
) : Serializable
