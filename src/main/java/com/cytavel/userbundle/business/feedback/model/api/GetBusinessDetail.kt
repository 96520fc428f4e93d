/*
 * Request for the action user.advice.tag, carrying one business type that defaults to 0.
 */
package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.advice.tag")
class GetBusinessDetail(
    var businessType: Int = 0
) : BaseRequest2()
