/*
 * Request body for the licence status check, sent under its action value.
 */
package com.cytavel.userbundle.business.license.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("ride.license.check.status")
class CheckLicenseStatusAction(val checkClick: Boolean = false) : BaseRequest2()
