package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 注销账户
 */
@ActionValue("rover.user.destroy")
class DestroyUserAccountRequest: BaseRequest2()
