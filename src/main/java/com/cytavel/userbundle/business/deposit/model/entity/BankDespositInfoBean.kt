/*
 * JSON shape of the pay config entry parsed by BankDepositHelper, in which unknown keys are
 * ignored.
 */
package com.cytavel.userbundle.business.deposit.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BankDespositInfoBean(val desc: String = "", val depositUrl: String = "")
