/*
 * Profile update request tagged by an ActionValue string, carrying an optional nickname and
 * picture that both start null.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "rover.my.update")
class UserInfoUpdateRequest : BaseRequest2() {
    var nickName: String? = null
    var userPic: String? = null
}
