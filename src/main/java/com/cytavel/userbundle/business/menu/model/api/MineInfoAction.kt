/*
 * Request type with no fields of its own, tagged with the action name user.account.getInfo.
 */
package com.cytavel.userbundle.business.menu.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(
        value = "user.account.getInfo"
)
class MineInfoAction : BaseRequest2() {
}
