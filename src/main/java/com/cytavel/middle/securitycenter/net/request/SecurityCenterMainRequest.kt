/*
 * Request for security center tips, chosen by user type and journey type.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

@ActionValue("taxi.ecosafe.securityCenterTips")
class SecurityCenterMainRequest(
  val userType:Int,
  val journeyType:Int
) : SCCommonApiModel()
