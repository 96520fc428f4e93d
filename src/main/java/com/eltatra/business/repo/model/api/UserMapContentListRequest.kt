/*
 * Request carrying optional user, map and user-map identifiers.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.BaseRequest2

class UserMapContentListRequest : BaseRequest2() {
    /**
     * Assigns the inherited action string at construction instead of using the ActionValue
     * annotation.
     */
    init {
        action = "user.subject.map.content.list"
    }

    var userId: String? = null
    var mapId: String? = null
    var userMapId: String? = null
}
