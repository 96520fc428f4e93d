/*
 * Request model tagged with "user.certificate.aliCheck" that carries an optional code and source.
 * Its face-auth flag is a nullable Boolean that starts as false.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.aliCheck")
class AutonymAlipayAction(val code:String? = null, val source:String? = null) : BaseRequest2(){
    var needFaceAuth:Boolean? = false
}
