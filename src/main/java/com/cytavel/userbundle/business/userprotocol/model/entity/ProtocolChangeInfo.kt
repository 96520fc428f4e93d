package com.cytavel.userbundle.business.userprotocol.model.entity

/**
 * A change of the user agreement the logged-in user has to accept: the notice text, the
 * agreement's page and id, when it takes effect, and its name.
 */
class ProtocolChangeInfo {
    var signDescribe: String = ""
    var protocolUrl: String = ""
    var protocolGuid: String = ""
    var startTime: String = ""
    var updateAgreementName: String = ""
}
