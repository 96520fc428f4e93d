/*
 * Request model tagged with "user.certificate.rename". Its name defaults to an empty string rather
 * than null, and its face-auth flag starts as false.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.rename")
class AutonymRenameAction(val name:String? = "") : BaseRequest2(){
    var needFaceAuth = false
}
