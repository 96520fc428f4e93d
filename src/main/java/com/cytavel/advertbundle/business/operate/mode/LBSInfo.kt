/*
 * Extends OperationIcon with ad type, icon and icon description; equality ignores inherited
 * fields.
 */
package com.cytavel.advertbundle.business.operate.mode

import java.io.Serializable

data class LBSInfo(
        var adType: Int = 0,
        var iconDesc: String? = null,
        var icon: String? = null
) : OperationIcon(), Serializable
