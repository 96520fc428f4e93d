/*
 * Serializable account record; Jackson skips unknown JSON properties when reading it.
 */
package com.cytavel.platform.balance.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PayAccountInfoBean(
        var name: String? = "", var guid: String? = "", var bindingCardType: String = "", var unencryptedAccount: String? = "", var account: String? = "", var activityMsg: String? = "") : Serializable
