/*
 * Request for the user.certificate.confirm action, carrying face order, card and name;
 * needFaceAuth and source stay false and empty unless set after construction.
 */
package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 确定实名认证
 */
@ActionValue("user.certificate.confirm")
class ConfirmAutonymAuthAction constructor(
    val faceOrderId: String? = "",
    val cardId: String? = "",
    val name: String? = ""
) : BaseRequest2() {
    var needFaceAuth: Boolean? = false
    var source: String? = ""

}
