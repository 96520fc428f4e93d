/*
 * Carries mobile, code, encrypted uid and rebind flag for the cancel-rebind-notice action;
 * needRebindMobile is a String, not a Boolean.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.newCancelRebindNotice")
class NewCancelRebindNoticeAction(
    var mobile: String? = null,
    val code: String? = null,
    val encryptUid: String? = null,
    val needRebindMobile: String? = null
) : BaseRequest2()
