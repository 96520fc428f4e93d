/*
 * Request bound through @ActionValue to new.mytab.config.vipData, with no fields beyond
 * BaseRequest2.
 */
package com.cytavel.userbundle.business.me.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("new.mytab.config.vipData")
class VipRemindInfoRequest : BaseRequest2() {
}
