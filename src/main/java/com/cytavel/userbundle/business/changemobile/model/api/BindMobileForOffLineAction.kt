/*
 * Carries the mobile, code, encrypted uid and continue flag for the offline bind action; all
 * default to null.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.bindMobileForOffLine")
class BindMobileForOffLineAction(var mobile: String? = null,
                                 val code: String? = null,
                                 val encryptUid: String? = null,
                                 var continueBindMobile: Boolean? = null) : BaseRequest2() {
    /**
     * authToken is outside the constructor, so it must be assigned afterwards when needed.
     */
    var authToken: String? = null
}
