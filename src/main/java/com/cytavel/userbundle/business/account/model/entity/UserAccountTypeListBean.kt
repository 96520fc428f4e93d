/*
 * Serializable list of classification strings plus a message, with unknown JSON properties
 * ignored. As a data class, equality compares the array by reference.
 */
package com.cytavel.userbundle.business.account.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserAccountTypeListBean(
        var paymentInstitutionClassifications: Array<String>? = null,
        var aliPayMsg: String? ="") : Serializable
