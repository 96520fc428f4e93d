/*
 * Serializable pay-account list with a message and two switch flags.
 */
package com.cytavel.userbundle.business.account.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Unknown JSON properties are ignored; absent ones keep defaults, with aliPayNeedAuthSwitch true
 * and bindingBankCardSwitch false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserPayAccountData(var payAccountList: MutableList<UserPayAccountInfoBean>? = null,
                              var aliPayMsg: String? = "",
                              var aliPayNeedAuthSwitch:Boolean = true,
                              var bindingBankCardSwitch:Boolean = false) : Serializable
