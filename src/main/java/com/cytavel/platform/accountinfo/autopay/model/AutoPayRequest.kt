/*
 * Request body for the user.ali.autopay action; both codes stay empty strings unless
 * AutoPayFetcher fills them.
 */
package com.cytavel.platform.accountinfo.autopay.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * desc   : auto pay
 */
@ActionValue("user.ali.autopay")
class AutoPayRequest : BaseRequest2() {
    var adCode: String = ""
    var cityCode: String = ""
}
