/*
 * Parameters for the "user.face.authInfo.needlogin" action; name, mobile and cardId default to
 * null, scene to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.face.authInfo.needlogin")
class UserFaceAuthInfoNeedLoginAction(
    var name: String? = null,
    var mobile: String? = null,
    var cardId: String? = null,
    var scene: String = "",
) : BaseRequest2() {
    //是否需要进行人脸识别
    var needFaceAuth = false
    /**
     * Set after construction; starts empty.
     */
    var source: String? = ""
}
