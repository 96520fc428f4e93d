/*
 * Adds icon id, picture url and a closable flag (default false) to OperationIcon.
 */
package com.cytavel.advertbundle.business.operate.mode

import java.io.Serializable

data class RideOverInfo(
        var iconId: Int = 0,
        var posPicUrl: String? = null,
        var canClose: Boolean = false // 是否可关闭
) : OperationIcon(), Serializable
