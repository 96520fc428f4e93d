/*
 * Holds the caller's list and a snapshot of the state last dispatched. On each submitList or
 * refresh, it diffs the snapshot against the list with BaseDiffCallBack, forwards the updates to
 * the given callback, and then rebuilds the snapshot. Parcelable items are copied into the
 * snapshot through a Parcel, so later in-place edits to a submitted item appear as changes on the
 * next refresh. Other items are stored by reference. The index helpers and swapItems edit only the
 * snapshot, never the caller's list.
 */
package com.cytavel.adapter.compose.diff

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import java.util.Collections

class ListDiffer(val callback: ListUpdateCallback) {

    /**
     * Stored as given, not copied; getItemCount and getItem read it directly.
     */
    private var data: List<*>? = null
    /**
     * Null until the first submitList; it never holds nulls, since every rebuild drops them.
     */
    private var snapshot: MutableList<Any>? = null
    /**
     * Only assigned here, so DiffUtil runs without move detection and moves show up as removes
     * plus inserts.
     */
    private var detectMoves: Boolean = false

    fun submitList(list: List<*>?) {
        data = list
        // On the first submit the snapshot starts empty, so the first diff reports every item as
        // inserted.
        if (snapshot == null) {
            snapshot = mutableListOf()
        }
        dispatchDiff()
    }

    // Parcelable items are copied through a Parcel so the snapshot holds its own instances
    private fun snapshotItems() {
        // Catches a missing Parcel constructor, a failing newInstance, or a later item that is not
        // Parcelable.
        try {
            data?.takeIf {
                it.isNotEmpty()
            }?.let { list ->
                if (list[0] is Parcelable) {
                    snapshot = mutableListOf()

                    list.forEach { item ->
                        val parcel = Parcel.obtain()
                        (item as Parcelable).writeToParcel(parcel, 0)
                        parcel.setDataPosition(0)
                        val itemClazz = item.javaClass
                        // Each item class needs a constructor taking a Parcel; reflection plus
                        // isAccessible lets a private one be used.
                        val constructorParcel = itemClazz.getDeclaredConstructor(Parcel::class.java)
                        constructorParcel.isAccessible = true
                        (constructorParcel.newInstance(parcel) as Parcelable).let {
                            snapshot?.add(it)
                        }
                        parcel.recycle()
                    }
                } else {
                    snapshot = mutableListOf()
                    list.forEach {
                        it?.let {
                            snapshot?.add(it)
                        }
                    }
                }
            } ?: kotlin.run {
                // Null or empty data gives an empty snapshot.
                snapshot = mutableListOf()
            }
        } catch (e: Exception) {
            // On failure the snapshot holds the submitted items themselves instead of copies.
            e.printStackTrace()
            // Drops nulls, as the non-Parcelable branch does.
            snapshot = data?.filterNotNull()?.toMutableList() ?: mutableListOf()
        }
    }

    private fun insertItem(index: Int): Boolean {
        try {
            if (index <= (data?.size ?: 0)) {
                data?.get(index)?.let { dataItem ->
                    if (dataItem is Parcelable) {
                        val parcel = Parcel.obtain()
                        dataItem.writeToParcel(parcel, 0)
                        parcel.setDataPosition(0)
                        val dataItemClazz = dataItem.javaClass
                        val constructorParcel = dataItemClazz.getDeclaredConstructor(Parcel::class.java)
                        constructorParcel.isAccessible = true
                        (constructorParcel.newInstance(parcel) as Parcelable).let {
                            // The lock is the snapshot itself, or a fresh throwaway list when the
                            // snapshot is null.
                            synchronized(snapshot ?: mutableListOf<Any>()) {
                                snapshot?.add(index, it)
                            }
                        }
                        parcel.recycle()
                    } else {
                        dataItem?.let {
                            snapshot?.add(index, it)
                        }
                    }
                }
            } else {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    private fun removeItem(index: Int): Boolean {
        try {
            synchronized(snapshot ?: mutableListOf<Any>()) {
                snapshot?.removeAt(index)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    private fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        try {
            val dataItem = data?.get(toPosition)
            if (dataItem is Parcelable) {
                val parcel = Parcel.obtain()
                dataItem.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                val parcelItemClazz = (dataItem).javaClass
                val constructorParcel = parcelItemClazz.getDeclaredConstructor(Parcel::class.java)
                constructorParcel.isAccessible = true
                (constructorParcel.newInstance(parcel) as Parcelable).let {
                    synchronized(snapshot ?: mutableListOf<Any>()) {
                        snapshot?.removeAt(fromPosition)
                        snapshot?.add(fromPosition, it)
                    }
                }
                parcel.recycle()
            } else {
                synchronized(snapshot ?: mutableListOf<Any>()) {
                    snapshot?.removeAt(fromPosition)
                    data?.get(fromPosition)?.let { fromItem ->
                        snapshot?.add(toPosition, fromItem)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun refresh() {
        dispatchDiff()
    }

    fun swapItems(fromPosition: Int, toPosition: Int) {
        // Touches only the snapshot. If the caller swapped the same positions in its own list, the
        // next refresh finds no difference there. Throws before the first submitList.
        Collections.swap(snapshot!!, fromPosition, toPosition)
    }

    fun getItemCount(): Int {
        return data?.size ?: 0
    }

    fun <T : Parcelable> getItem(index: Int): T? {
        // Throws if called before any submitList; the unchecked cast fails only where the caller
        // uses the result as T.
        if (data!!.size <= index || index < 0) return null
        return data!![index] as T
    }

    /**
     * Locks on this instance, so a concurrent submit cannot rebuild the snapshot mid-diff.
     */
    @Synchronized
    private fun dispatchDiff() {
        if (data == null) {
            // Submitting null therefore acts as clearing; for example, a 3-item snapshot yields
            // onRemoved(0, 3).
            data = ArrayList<Any>()
        }
        val diffResult = DiffUtil.calculateDiff(BaseDiffCallBack(snapshot, data), detectMoves)
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                callback.onInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                callback.onRemoved(position, count)

            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                callback.onMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                callback.onChanged(position, count, payload)
            }
        })
        // Must run after dispatch, because the diff needs the old state; rebuilding first would
        // report no updates.
        snapshotItems()
    }

}
