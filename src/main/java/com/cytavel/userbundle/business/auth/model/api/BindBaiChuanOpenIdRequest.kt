/*
 * Request parameters sent under the user.account.bindBaichuanOpenId action, carrying a single
 * openId.
 */
package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.bindBaichuanOpenId")
class BindBaiChuanOpenIdRequest(
    var openId: String = ""
) : BaseRequest2()
