/*
 * Empty request body whose ActionValue annotation names the account getInfo operation.
 */
package com.cytavel.userbundle.business.setting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.getInfo")
class UserInfoAction : BaseRequest2()
