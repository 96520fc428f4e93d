/*
 * Keeps a private copy of the last dispatched list, diffs it against each new list with DiffUtil,
 * applies every reported insert, remove, move and change to the copy, then forwards the same event
 * to the wrapped ListUpdateCallback. setNewData seeds the copy on its first call, so that first
 * dispatch compares the list with a copy of itself. Parcelable items are cloned through a parcel
 * round trip and their Parcel constructor, so the copy holds separate instances; other items are
 * shared by reference.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.diff

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.cytavel.publicbundle.logger.Logger2
import java.util.Collections

/**
 * 列表数据处理和分发
 */
class DiffHelper(callBack: ListUpdateCallback) {
    val callBack: ListUpdateCallback
    private var newData: List<*>? = null
    /**
     * Mirror of what the callback has seen; its positions stay in step with the receiver because
     * each event is applied here before it is forwarded.
     */
    private var currentData: List<*>? = null
    private var detectMoves = false

    fun setNewData(newData: List<*>?) {
        this.newData = newData
        // Only the first call copies; after that, currentData is brought up to date by the diff
        // events alone.
        if (currentData == null) {
            currentData = ArrayList<Any>()
            copyNewData()
        }
        dispatchDiff()
    }

    private fun copyNewData() {
        try {
            // Only the first element decides the path: if it is Parcelable, every element is cast
            // to Parcelable and cloned.
            if (newData != null && newData!!.isNotEmpty() && newData!![0] is Parcelable) {
                currentData = ArrayList<Any>()
                for (o in newData!!) {
                    val parcel = Parcel.obtain()
                    (o as Parcelable).writeToParcel(parcel, 0)
                    parcel.setDataPosition(0)
                    // Cloning needs the item class to declare a constructor taking a Parcel; it
                    // may be private, hence isAccessible.
                    val c = o.javaClass.getDeclaredConstructor(Parcel::class.java)
                    c.isAccessible = true
                    val newItem = c.newInstance(parcel) as Parcelable
                    (currentData as ArrayList<Any>).add(newItem)
                    parcel.recycle()
                }
            } else {
                currentData = ArrayList<Any>()
                newData?.forEach {
                    // Null elements are skipped, so the copy can be shorter than newData.
                    it?.let {
                        (currentData as ArrayList<Any>).add(it)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clones element newPos of newData into currentData at atPos; the two indexes differ because
     * currentData is only partly updated while events are being applied.
     */
    private fun insertItem(newPos: Int, atPos: Int) {
        if (newData?.get(newPos) is Parcelable) {
            val p: Parcelable = newData!![newPos] as Parcelable
            val parcel = Parcel.obtain()
            p.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val c = p.javaClass.getDeclaredConstructor(Parcel::class.java)
            c.isAccessible = true
            val newItem = c.newInstance(parcel) as Parcelable
            currentData?.let {
                synchronized(it) {
                    (it as ArrayList<Any>).add(atPos, newItem)
                }
            }

            parcel.recycle()
        } else {
            newData?.get(newPos)?.let {
                currentData?.let { its ->
                    (its as ArrayList<Any>).add(atPos, it)
                }
            }
        }
    }

    private fun removeItem(oldPos: Int) {
        currentData?.let {
            synchronized(it) {
                (it as ArrayList<Any>).removeAt(oldPos)
            }
        }
    }

    private fun changeItem(oldPos: Int, newPos: Int) {
        if (newData?.get(newPos) is Parcelable) {
            val p: Parcelable = newData!![newPos] as Parcelable
            val parcel = Parcel.obtain()
            p.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val c = p.javaClass.getDeclaredConstructor(Parcel::class.java)
            c.isAccessible = true
            val newItem = c.newInstance(parcel) as Parcelable
            currentData?.let {
                synchronized(it) {
                    (it as ArrayList<Any>).removeAt(oldPos)
                    it.add(oldPos, newItem)
                }
            }
            parcel.recycle()
        } else {
            currentData?.let { data ->
                synchronized(data) {
                    (data as ArrayList<Any>).removeAt(oldPos)
                    newData?.get(newPos)?.let {
                        data.add(oldPos, it)
                    }
                }
            }
        }
    }

    fun refresh() {
        dispatchDiff()
    }

    /**
     * 计算当前数据与新数据的差异，同步当前数据并分发给 callBack
     */
    @Synchronized
    private fun dispatchDiff() {
        if (newData == null) {
            newData = ArrayList<Any>()
        }
        // detectMoves is set to false and never changed, so DiffUtil reports moves as a remove
        // plus an insert.
        val result = DiffUtil.calculateDiff(BaseDiffCallBack(currentData, newData), detectMoves)
        val helper = this
        result.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                Logger2.log("DiffHelper", "onInserted position:" + position + "  count:" + count)
                var i = 0
                // Updates arrive from the end, so the items after the inserted block already match
                // the tail of newData; this gives the block's start index in newData.
                val start = newData!!.size - (currentData?.size ?: 0) - count + position
                if (count > 0) {
                    do {
                        val newPosition = start + i
                        val oldPosition = result.convertNewPositionToOld(newPosition)
                        Logger2.log("DiffHelper", "onInserted newPosition:" + oldPosition + "  oldPosition:" + newPosition)
                        // newPosition is the index read from newData; position + i is the index
                        // inserted at.
                        helper.insertItem(newPosition, position + i)
                    } while (++i < count)
                }
                // currentData already holds the inserted items before the wrapped callback is
                // told.
                callBack.onInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                Logger2.log("DiffHelper", "onRemoved position:" + position + "   count:" + count)
                if (count > 0) {
                    var index = 0
                    do {
                        // Removes at the same position count times, because each removal shifts
                        // the following items down.
                        dispatchRemove(helper, position)
                        index++
                    } while (index < count)
                }
                callBack.onRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                // Swaps the two entries rather than shifting the items between them.
                moveItem(fromPosition, toPosition)
                Logger2.log("DiffHelper", "onMoved fromPosition:" + fromPosition + "  toPosition:" + toPosition)
                callBack.onMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                var i = 0
                if (count > 0) {
                    do {
                        val oldPosition = position + i
                        // Each changed old position is mapped to its new index to fetch the
                        // replacement from newData.
                        dispatchChange(helper, oldPosition, result.convertOldPositionToNew(oldPosition))
                    } while (++i < count)
                }
                Logger2.log("DiffHelper", "onChanged  position:" + position + " count:" + count)
                callBack.onChanged(position, count, payload)
            }
        })
    }

    fun moveItem(fromPosition: Int, toPosition: Int) {
        Collections.swap(currentData, fromPosition, toPosition)
    }

    fun getNewSize(): Int {
        return if (newData == null) 0 else newData!!.size
    }

    fun <T : Parcelable> getEntity(position: Int): T? {
        // Reads from newData, not the copy, and needs setNewData to have been called; an
        // out-of-range position gives null, and the cast to T is unchecked.
        return if (newData!!.size <= position || position < 0) null else newData!![position] as T
    }

    init {
        this.detectMoves = false
        this.callBack = callBack
    }

    companion object {
        private fun dispatchChange(helper: DiffHelper, oldPos: Int, newPos: Int) {
            helper.changeItem(oldPos, newPos)
        }

        private fun dispatchRemove(helper: DiffHelper, position: Int) {
            helper.removeItem(position)
        }
    }
}
