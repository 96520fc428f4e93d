/*
 * Builds the request tagged alano.task.property with the given taskGuid and a fixed channel, but
 * no location codes.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("alano.task.property")
class ReceiveRewardRequest(var taskGuid: String) : BaseRequest2() {

    val channel = "62"
}
