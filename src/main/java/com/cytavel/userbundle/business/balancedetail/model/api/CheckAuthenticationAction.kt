/*
 * A request with no fields of its own; its ActionValue annotation names the remote action.
 */
package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.user.auth.info")
class CheckAuthenticationAction : BaseRequest2()
