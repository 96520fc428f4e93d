/*
 * Withdraw-list row whose type follows monthTime rather than a separate header object.
 */
package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.WithdrawRecord

/**
 * Description: 提现页面的item
 */
class WithdrawDetailListItem : MultiItemEntity {

    var withdrawRecord: WithdrawRecord? = null
    var isFirstInSection: Boolean = false

    var monthTime: String? = null

    override fun getItemType(): Int {
        // Null, empty or whitespace-only monthTime gives ITEM_TYPE; any visible text in monthTime
        // makes a header row.
        return if (monthTime.isNullOrBlank()) ITEM_TYPE else HEAD_TYPE
    }

    companion object {
        const val HEAD_TYPE = 2
        const val ITEM_TYPE = 1
    }

}
