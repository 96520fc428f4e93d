/*
 * Request bound to action "common.business.module" and marked deprecated, carrying a page key,
 * city and ad codes, module keys and an untyped extra parameter.
 */
package com.cytavel.library.lego.service.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@Deprecated("不再使用")
@ActionValue("common.business.module")
class ModuleRequest(
    var pageKey: String? = "",
    var cityCode: String? = "",
    var adCode: String? = "",
    var moduleKeyList: Array<String>? = null
) : BaseRequest2() {
    var extraParam: Any? = null
}
