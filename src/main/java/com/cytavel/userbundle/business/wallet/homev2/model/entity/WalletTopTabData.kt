/*
 * Holds a nullable lend switch, lend link and frequency counts and periods, defaulting to false,
 * zero or empty.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

class WalletTopTabData {
    var showLend: Boolean? = false
    var frequencyTimes: Int? = 0
    var frequencyPeriod: Int? = 0
    var maxFrequencyTimes: Int? = 0
    var maxFrequencyPeriod: Int? = 0
    var lendUrl:String? = ""
}
