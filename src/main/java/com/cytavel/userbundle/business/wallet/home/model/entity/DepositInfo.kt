/*
 * Pairs a deposit description with a URL; both start empty and can never be null.
 */
package com.cytavel.userbundle.business.wallet.home.model.entity

class DepositInfo {

    var depositDesc: String = ""
    var url: String = ""

}
