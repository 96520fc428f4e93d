/*
 * Holds the same three optional identifiers as the map detail request, but under a different
 * ActionValue string; all start null.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.subject.map.detail")
class UserSubjectMapDetailRequest : BaseRequest2() {
    var userId: String? = null
    var mapId: String? = null
    var userMapId: String? = null
}
