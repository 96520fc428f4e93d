package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 *<pre>
 *  @description 注销账号二次认证
 *</pre>
 */
@ActionValue("driver.identity.check")
class DeleteAccountSelectAction : BaseRequest2() {
}
