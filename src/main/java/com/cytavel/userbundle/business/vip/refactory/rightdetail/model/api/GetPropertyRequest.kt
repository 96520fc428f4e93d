/*
 * Request model carrying a property guid, an optional level guid and a property type;
 * RightDetailPresenterImpl builds it when receiving a gift.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "aries.property.getProperty")
data class GetPropertyRequest(val propGuid: String, val levelGuid: String? = null, val propType:Int) : BaseRequest2()
