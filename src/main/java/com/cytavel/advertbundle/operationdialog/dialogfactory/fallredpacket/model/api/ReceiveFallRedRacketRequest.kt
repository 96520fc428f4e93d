/*
 * Request for "activity.dispatcher.distribute" carrying a nullable activityCode and string param,
 * with methodName always set to "register".
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.dispatcher.distribute")
class ReceiveFallRedRacketRequest(
    var activityCode: String?,
    var param: String?
) : BaseRequest2() {
    val methodName = "register"
}
