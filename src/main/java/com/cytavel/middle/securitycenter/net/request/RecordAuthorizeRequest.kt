/*
 * Request body for the sound authorization pop-up action, sent by SecurityApi.authorizeRecord.
 * Both fields default to null.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("com.cytavel.ecosafe.soundAuth.popUp")
@JsonIgnoreProperties(ignoreUnknown = true)
class RecordAuthorizeRequest(
    var sceneNo: String? = null,
    var userType: String? = null) : SCCommonApiModel()
