/*
 * Request with no fields of its own, identified only by its ActionValue string and what it
 * inherits.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "rover.track.queryPage")
class UserTrackListRequest : BaseRequest2()
