/*
 * Request for the user.account.secondaryNumberWithRiskUnbind action with a single field,
 * userNewId, which stays empty until the caller sets it.
 */
package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.secondaryNumberWithRiskUnbind")
class SecondaryNumberWithRiskUnbindAction : BaseRequest2() {
    var userNewId: String = ""
}
