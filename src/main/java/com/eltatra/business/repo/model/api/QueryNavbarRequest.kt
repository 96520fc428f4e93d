/*
 * Request for the action home.search.queryNavbar; its fields are inferred as a non-null Int 0 and
 * an empty String.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("home.search.queryNavbar")
class QueryNavbarRequest : BaseRequest2() {
    var navbarType = 0
    var cityCode = ""
}
