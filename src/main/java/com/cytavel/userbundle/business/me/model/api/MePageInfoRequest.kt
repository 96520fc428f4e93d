/*
 * Request for new.mytab.config.getColumnInfo; cityCode and adCode start empty and columnType
 * starts at 4.
 */
package com.cytavel.userbundle.business.me.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("new.mytab.config.getColumnInfo")
class MePageInfoRequest : BaseRequest2() {
    var cityCode: String? = ""
    var adCode: String? = ""
    var columnType = 4
}
