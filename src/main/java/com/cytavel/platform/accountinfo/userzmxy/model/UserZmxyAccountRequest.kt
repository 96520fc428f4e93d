/*
 * Request for fetchUserZmxyAccountInfo, bound by @ActionValue to "zhima.free.config"; both codes
 * start empty.
 */
package com.cytavel.platform.accountinfo.userzmxy.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("zhima.free.config")
class UserZmxyAccountRequest : BaseRequest2() {
    var adCode: String = ""

    var cityCode: String = ""
}
