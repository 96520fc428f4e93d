/*
 * Request body for confirmPhotoId, tagged by ActionValue with its action name. It pairs the two
 * photo strings and idType (default 0) with the name, ID number and validity date.
 */
package com.cytavel.userbundle.business.certificatephone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.idPhoto.confirm")
class UserConfirmPhotoIdAction(
        var prosIdPhoto: String? = null,
        var consIdPhoto: String? = null,
        var idType: Int = 0,
        var name: String? = null,
        var idNumber: String? = null,
        var idValidityDate: String? = null,
        var bilingualism: Boolean = false

) : BaseRequest2()
