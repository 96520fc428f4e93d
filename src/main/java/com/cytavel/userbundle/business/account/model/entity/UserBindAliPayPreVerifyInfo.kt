/*
 * Serializable pair of a verify id and auth params read from JSON, ignoring unknown properties.
 * Both default to empty strings.
 */
package com.cytavel.userbundle.business.account.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserBindAliPayPreVerifyInfo(
        var verifyId: String? = "",
        var authParams: String? = "") : Serializable
