/*
 * Serializable entry describing one pay account, read from JSON with unknown properties ignored.
 */
package com.cytavel.userbundle.business.account.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * bindingCardType alone is non-nullable; the other strings may be null but default to empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserPayAccountInfoBean(
        var name: String? = "",
        var guid: String? = "",
        var bindingCardType: String = "",
        var unencryptedAccount: String? = "",//未加密的账户号码
        var account: String? = "",//账户号码
        var activityMsg: String? = ""
) : Serializable
