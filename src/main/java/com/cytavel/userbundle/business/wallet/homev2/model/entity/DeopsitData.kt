/*
 * Deposit status, description and URL, all nullable strings defaulting to empty.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

class DeopsitData {
    var depositStatus: String? = ""
    var depositDesc: String? = ""
    var url: String? = ""
}
