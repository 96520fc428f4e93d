/*
 * Request bound to the user.account.bind.relation action; bizCode starts with a fixed preset and
 * can be reassigned.
 */
package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.account.bind.relation")
class MessageRelationAction : BaseRequest2() {
    var bizCode: String? = "SA-HELLO"
}
