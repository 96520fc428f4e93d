package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 查询用户信息
 */
@ActionValue("rover.my.queryByUser")
class GetUserInfoRequest : BaseRequest2()
