/*
 * Serializable order voucher record; Jackson ignores unknown properties, so extra fields in the
 * JSON do not make parsing fail, and most string fields start empty.
 */
package com.cytavel.allpay.sign.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class OrderVoucherResultData : Serializable {
    var orderVoucherNo = ""

    /**
     * Nullable, unlike the string fields, so a missing amount stays null rather than becoming
     * zero.
     */
    var orderVoucherAmount: Double? = null

    var accessCode = ""//接入方系统编码

    var businessType = ""

    var businessTradeNo = ""

    var mainAccountId = ""

    var orderStatus = ""

    var globalId = ""

    var businessOperateCode = ""

    /**
     * Also nullable, so null means that no type was set.
     */
    var orderVoucherType: Int? = null

    var chargeType = ""//计费方式 TIMESLICE:分时计费 PLAN:计划计费

    var orderTime = ""

    var paymentVersion = ""//联级支付版本号
}
