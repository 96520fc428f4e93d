/*
 * Holds only a nullable actionOrigin string, which starts as null.
 */
package com.cytavel.allpay.sign.model.entity

class SettleBalanceSignModel {
    var actionOrigin:String?=null
}
