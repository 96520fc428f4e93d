/*
 * Request body for savePhotoId, tagged by ActionValue. It sends only the two photo strings and
 * idType, which defaults to 0.
 */
package com.cytavel.userbundle.business.certificatephone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.idPhoto.save")
class UsersavePhotoIdAction(var prosIdPhoto: String? = null,
                            var consIdPhoto: String? = null,
                            var idType: Int = 0
) : BaseRequest2()
