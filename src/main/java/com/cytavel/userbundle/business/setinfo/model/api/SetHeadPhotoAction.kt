/*
 * Request body for the account setPhoto operation; photo is null when no value is given.
 */
package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.setPhoto")
class SetHeadPhotoAction(val photo: String? = null) : BaseRequest2()
