/*
 * Request model tagged with "user.certificate.sysCheckV2". Like AutonymAction, it takes a name,
 * card ID and source, but it has no re-approve flag. It adds a nullable certificate type, country
 * and face-auth flag, which are set after construction.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.sysCheckV2")
class NewAutonymAction (val name:String? = null, val cardId:String? = null, val source:String? = null): BaseRequest2(){
    var certificateType:Int? = null
    var needFaceAuth:Boolean ? = false
    var country:String? = null
}
