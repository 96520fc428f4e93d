/*
 * Drives DiffUtil over two nullable lists, treating a null list as empty. Items count as the same
 * by key when both implement KeyedItem, and by equals otherwise. Contents are always compared with
 * equals.
 */
package com.cytavel.adapter.compose.diff

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil

internal class BaseDiffCallBack(
        private val oldList: List<*>?,
        private val newList: List<*>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newList?.size ?: 0
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        oldList?.get(oldItemPosition)?.let { oldItem ->
            newList?.get(newItemPosition)?.let { newItem ->
                return if (oldItem is KeyedItem && newItem is KeyedItem) {
                    TextUtils.equals(oldItem.getKey(), newItem.getKey())
                } else {
                    oldItem == newItem
                }
            }
        }
        // Reached when either item is null, so a null entry never matches, not even another null.
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Unlike areItemsTheSame, two null entries compare equal here.
        return oldList?.get(oldItemPosition) == newList?.get(newItemPosition)
    }

}
