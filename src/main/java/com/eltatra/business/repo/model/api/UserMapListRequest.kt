package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * The logged-in user's own maps; the gateway knows the user from the token.
 */
@ActionValue("user.map.list")
class UserMapListRequest : BaseRequest2()
