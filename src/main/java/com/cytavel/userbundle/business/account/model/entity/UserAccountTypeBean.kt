/*
 * Bean for one account type entry. Jackson skips unknown JSON properties when reading it, and
 * typeIcon defaults to 0 when absent.
 */
package com.cytavel.userbundle.business.account.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown=true)
class UserAccountTypeBean(
        var paymentInstitutionClassification: String = "",
        var activityMsg: String? = "",
        var typeName: String = "",
        var typeIcon: Int = 0
)
