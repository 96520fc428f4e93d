/*
 * Preload request body. The "decisionIface" action appears both in the ActionValue annotation and
 * as the bffAction default.
 */
package com.cytavel.bifrost.reuqest

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("decisionIface")
class BifrostPreloadRequest(
    val inputParams: BifrostPreloadInputParams,
    val bffAction: String = "decisionIface"
) : BaseRequest2()
