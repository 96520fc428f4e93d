/*
 * Parameterless request whose only content is the user.account.authInfo action named by its
 * annotation.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.authInfo")
class AuthAction : BaseRequest2()
