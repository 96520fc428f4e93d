package com.cytavel.userbundle.business.wallet.withhold.model.entity

/**
 * The auto-debit agreements of the user, one per business.
 */
class WithholdListData {
    var list: List<Withhold>? = null
}
