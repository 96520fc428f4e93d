/*
 * Request body for the user info call; Jackson ignores unknown JSON properties whenever this class
 * is deserialized.
 */
package com.cytavel.userbundle.business.vip.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("user.account.getInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserInfoRequest : BaseRequest2()
