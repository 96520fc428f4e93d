package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 查询城市资源文件
 */
@ActionValue("rover.frontCity.queryFile")
class UserCityResRequest : BaseRequest2()
