package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 *<pre>
 *  @description 注销账号验证
 *</pre>
 */
@ActionValue("user.account.deleteCheckInit")
class DeleteAccountCheckInitAction(var init: Boolean = false) : BaseRequest2()
