/*
 * One row of a multi-type list, either a header or a balance record, picked by getItemType.
 */
package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.BalanceRecord

class BalanceDetailListItem : MultiItemEntity {

    var balanceRecord: BalanceRecord? = null
    var isFirstInSection: Boolean = false

    var headData: BalanceHeadData? = null

    override fun getItemType(): Int {
        // Non-null headData makes a header row, even when balanceRecord is also set.
        return if (headData == null) ITEM_TYPE else HEAD_TYPE
    }

    companion object {
        const val HEAD_TYPE = 2
        const val ITEM_TYPE = 1
    }

}
