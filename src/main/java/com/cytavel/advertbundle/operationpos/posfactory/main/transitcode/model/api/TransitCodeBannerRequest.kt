/*
 * Request body carrying a bus type, tagged with the marketing.busPos action value.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("marketing.busPos")
class TransitCodeBannerRequest(var busType: String) : BaseRequest2()
