package com.cytavel.userbundle.business.identityinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取用户证件照Api
 */
@ActionValue("user.idPhoto.exists")
class GetUserInfoPhotoIdAction:BaseRequest2()
