package com.cytavel.userbundle.business.vip.refactory.vipcenter.diff

import androidx.recyclerview.widget.ListUpdateCallback
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/**
 * Keeps the shown rights list and tells [callBack] which rows were inserted, removed or changed
 * when a new list is submitted or the submitted one was edited in place (through [DiffHelper]).
 */
class PropertyListDiffer(callBack: ListUpdateCallback) {
    private val helper = DiffHelper(callBack)

    fun submitList(list: MutableList<PropertyEntity>?) {
        helper.setNewData(list)
    }

    /** Diffs the submitted list against the last snapshot again, after its items changed. */
    fun dispatchUpdates() {
        helper.refresh()
    }
}
