/*
 * A multi-type list row that is either a bank entry or a header.
 */
package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.BankDetail

class BankTypeItem : MultiItemEntity {

    var bankDetail: BankDetail? = null
    var keyValue: String? = null

    override fun getItemType(): Int {
        // Null bankDetail gives HEAD_TYPE whatever keyValue holds, so a header row needs only
        // keyValue.
        return if (bankDetail != null) ITEM_TYPE else HEAD_TYPE
    }

    companion object {
        const val HEAD_TYPE = 2
        const val ITEM_TYPE = 1
    }
}
