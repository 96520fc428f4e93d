/*
 * Request body carrying a possibly null list of ContactInfo entries under the action name set in
 * its ActionValue annotation.
 */
package com.cytavel.userbundle.business.contact.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo

@ActionValue(value = "user.invite.getUnregistryPerson")
class UnRegistryPersonAction(
        val phones: List<ContactInfo>? = null
) : BaseRequest2()
