/*
 * Request for the action rover.frontCity.queryFrontCityByCode, sending lbsCode with
 * frontCityTypeList, which defaults to a new list of 0 and 1.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("rover.frontCity.queryFrontCityByCode")
class RoverCurCityCodeRequest : BaseRequest2() {

    var frontCityTypeList: ArrayList<Int> = arrayListOf(0, 1)
    var lbsCode: String? = null
}
