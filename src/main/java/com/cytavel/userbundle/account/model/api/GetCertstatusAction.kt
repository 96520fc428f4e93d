/*
 * Request model tagged with "user.platfrom.certstatus" that declares no fields of its own beyond
 * BaseRequest2.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.platfrom.certstatus")
class GetCertstatusAction : BaseRequest2(){
}
