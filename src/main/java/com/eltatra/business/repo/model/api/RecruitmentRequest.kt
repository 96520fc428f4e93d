/*
 * Request for the action rover.adPlace.query; its only field, adPlaceCode, is nullable and unset
 * by default.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("rover.adPlace.query")
class RecruitmentRequest : BaseRequest2() {

    var adPlaceCode: String? = null

}
