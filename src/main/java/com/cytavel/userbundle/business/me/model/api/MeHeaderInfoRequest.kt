/*
 * Request for new.mytab.config.getHeadInfo; cityCode and adCode stay empty strings unless a caller
 * sets them.
 */
package com.cytavel.userbundle.business.me.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("new.mytab.config.getHeadInfo")
class MeHeaderInfoRequest : BaseRequest2() {
    var cityCode: String? = ""
    var adCode: String? = ""
}
