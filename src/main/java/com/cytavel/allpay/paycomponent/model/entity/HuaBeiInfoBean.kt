/*
 * Jackson-mapped installment option: period count, fee flag and rate, per-period principal and
 * fee, and their sum, all kept as strings.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HuaBeiInfoBean : Serializable {
    var fqNum: String = ""
    var hasFee: String = ""  // "Y"
    var feeRate: String = ""  //"0.05"
    var eachPrin: String = ""  // "2428.12" 每次本金
    var eachFee: String = ""  // "149.08" 每次手续费
    var prinAndFee: String = ""  // "2577.20" 本金+手续费
    /**
     * JSON fields that are missing keep these initial values, so fqSellerPercent reads "0" and
     * selected reads false.
     */
    var fqSellerPercent = "0"
    var selected :Boolean ?= false
}
