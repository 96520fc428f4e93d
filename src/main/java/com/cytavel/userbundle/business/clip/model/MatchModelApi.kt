/*
 * Request body for the match call, tagged by ActionValue with its action name and carrying command
 * and channelId.
 */
package com.cytavel.userbundle.business.clip.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("common.helloCommand.match")
data class MatchModelApi(
        val command: String? = "",
        val channelId: String? = null
) : BaseRequest2()
