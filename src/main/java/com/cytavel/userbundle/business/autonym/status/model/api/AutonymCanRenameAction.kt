/*
 * Request with no fields, sent under the user.certificate.canRename action by the presenter's
 * rename check.
 */
package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.canRename")
class AutonymCanRenameAction: BaseRequest2()
