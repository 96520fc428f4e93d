/*
 * A request with no fields, made up only of the rover.version.queryNewest action value and the
 * BaseRequest2 base.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("rover.version.queryNewest")
class RoverAppVersionRequest : BaseRequest2() {

}
