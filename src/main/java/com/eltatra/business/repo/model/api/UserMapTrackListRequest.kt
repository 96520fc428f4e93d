package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * The routes (tracks) of a map. For a logged-in user the caller adds the user id and switches the
 * action to "user.map.track.list", the user's own view of the list.
 */
@ActionValue("rover.map.track.list")
class UserMapTrackListRequest : BaseRequest2() {
    var mapId: String? = null
    var userId: String? = null
}
