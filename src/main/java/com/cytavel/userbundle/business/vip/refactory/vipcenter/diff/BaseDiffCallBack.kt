/*
 * Builds DiffUtil comparisons between two nullable lists: items match by unique id when both
 * provide one, otherwise by equality, and contents are compared only when both items are DiffItem.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.diff

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil

class BaseDiffCallBack : DiffUtil.Callback {
    private val oldData: List<*>?
    private val newData: List<*>?

    constructor(oldData: List<*>?, newData: List<*>?) {
        this.oldData = oldData
        this.newData = newData
    }

    override fun getOldListSize(): Int {
        // A null list counts as empty, so diffing against null reports every item of the other
        // list as inserted or removed.
        return if (oldData == null) 0 else oldData.size
    }

    override fun getNewListSize(): Int {
        return if (newData == null) 0 else newData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldObj: Any? = oldData?.get(oldItemPosition)
        val newObj: Any? = newData?.get(newItemPosition)
        return if (oldObj != null && newObj != null) {
            if (oldObj is UniqueIdProvider && newObj is UniqueIdProvider) {
                TextUtils.equals(oldObj.getUniqueId(), newObj.getUniqueId())
            } else {
                oldObj == newObj
            }
        } else false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldObj: Any? = oldData?.get(oldItemPosition)
        val newObj: Any? = newData?.get(newItemPosition)

        // Items that are not both DiffItem are treated as unchanged, so they never produce an
        // onChanged event.
        return if (oldObj is DiffItem && newObj is DiffItem) {
            oldObj == newObj
        } else {
            true
        }
    }
}
