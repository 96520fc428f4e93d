package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 确认姓名修改
 */
@ActionValue("user.certificate.renameConfirm")
class RenameConfirmAutonymAuthAction(
    val faceOrderId: String? = "",
    val name: String? = ""
) : BaseRequest2()
