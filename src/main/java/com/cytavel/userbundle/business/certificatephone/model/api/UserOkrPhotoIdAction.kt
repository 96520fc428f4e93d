/*
 * Request body for ocrPhotoId. Besides the constructor fields, it has frontPhoto and backPhoto,
 * which can be set only after construction and are null until then.
 */
package com.cytavel.userbundle.business.certificatephone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.idPhoto.newOcr")
class UserOkrPhotoIdAction(
    var prosIdPhoto: String? = null,
    var consIdPhoto: String? = null,
    var idType: Int = 0,
    var bilingualism:Boolean = false): BaseRequest2(){
    var frontPhoto:String? = null
    var backPhoto:String? = null
}
