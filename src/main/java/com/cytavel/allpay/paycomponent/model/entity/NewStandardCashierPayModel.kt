/*
 * Bundles shown and hidden payment-type lists with balance and signing flags for the standard
 * cashier.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

class NewStandardCashierPayModel(
    var showList: List<PayTypeBean>,
    var hideList: List<PayTypeBean>,
    var balance: String,
    var checkBalanceEnough: Boolean,
    var hasSigned: Boolean,
    var defaultOpenAgreement:Boolean=false
) : Serializable
