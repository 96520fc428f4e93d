/*
 * Request for the user.account.basicInfo action; both codes stay empty strings unless the caller
 * sets them.
 */
package com.cytavel.platform.accountinfo.useraccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.basicInfo")
class UserAccountRequest : BaseRequest2() {
    var adCode = ""
    var cityCode = ""
}
