/*
 * Request body that carries the new nickname, tagged with the user.account.setNickName action
 * value.
 */
package com.cytavel.userbundle.business.changenickname.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.setNickName")
class ChangeNickNameAction(var nickName: String? = null) : BaseRequest2()
