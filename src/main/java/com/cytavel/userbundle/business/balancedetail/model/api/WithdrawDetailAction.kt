/*
 * A request for withdrawal details that carries region codes; adCode and cityCode are read once
 * from LocationManager when the action is constructed.
 */
package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.withdrawDetail.new")
class WithdrawDetailAction: BaseRequest2(){
    val adCode = LocationManager.getInstance().adCode2
    val cityCode = LocationManager.getInstance().cityCode2
}
