/*
 * Request model tagged with action key "user.certificate.sysCheck". It carries an optional name,
 * card ID and source, a re-approve flag, and a face-auth flag that is set after construction.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.sysCheck")
class AutonymAction ( val name:String? = null, val cardId:String? = null, val source:String? = null, var againApproveFlag:Boolean = false):BaseRequest2(){
    var needFaceAuth = false
}
