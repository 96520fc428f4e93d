/*
 * Adapts a plain RecyclerView.Adapter into a vlayout DelegateAdapter.Adapter that uses a fixed
 * LayoutHelper. dataObserver relays every change from the origin adapter to this wrapper, and
 * lifecycle callbacks are forwarded with the origin's exceptions caught. View types are remapped
 * so that types from different wrappers cannot clash in the shared RecyclerView: combineViewType
 * joins the adapter index with a per-wrapper slot, and extractRealViewType turns it back into the
 * origin's type before creating or binding. hideItems reports zero items from then on, and a
 * companion list shared by all instances lists origin types whose binding is skipped.
 */
package com.cytavel.adapter.compose

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.cytavel.adapter.compose.metrics.EventTracker2
import com.cytavel.adapter.compose.widget.SimpleViewHolder
import java.util.concurrent.atomic.AtomicBoolean

internal class WrapAdapter<VH : RecyclerView.ViewHolder>(
    private val originAdapter: RecyclerView.Adapter<VH>,
    private val layoutHelper: LayoutHelper,
    private val adapterIndex: Int
) : DelegateAdapter.Adapter<VH>() {

    /**
     * Keeps the delegate in step with the origin: each origin notification is re-sent from this
     * wrapper with the same local positions.
     */
    private val dataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            super.onChanged()
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            notifyItemRangeChanged(positionStart, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    /**
     * Property initialisers and init blocks run in declaration order, so this one runs before
     * hidden and originViewTypes exist and must not use them.
     */
    init {
        originAdapter.registerAdapterDataObserver(dataObserver)
    }

    /**
     * Once set to true, getItemCount returns 0; nothing here sets it back.
     */
    private val hidden = AtomicBoolean(false)

    // The origin view types seen so far; a combined view type carries a type's place in this list
    private val originViewTypes = mutableListOf<Int>()

    companion object WrapAdapterCompanion {
        // A single list for the whole process, shared by every WrapAdapter; it holds origin view
        // types, not combined ones, and getHiddenTypes returns this list itself.
        private val hiddenViewTypes = mutableListOf<Int>()

        fun getHiddenTypes(): List<Int> {
            return hiddenViewTypes
        }
    }

    fun hideItems() {
        hidden.set(true)
        // Notifies so that the delegate re-reads the count of 0 and drops these rows.
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // The origin adapter must see its own view type, not the combined one the RecyclerView
        // passes in.
        val viewType = extractRealViewType(viewType)
        val viewHolder = originAdapter.onCreateViewHolder(parent, viewType)
        val view = viewHolder.itemView
        // Report item views that already have a parent
        if (view.parent != null && view.parent is ViewGroup) {
            // The event is sent only when EventTracker2.handler is set; otherwise nothing is
            // reported.
            val eventMap = HashMap<String, String>()
            eventMap["name"] = viewHolder.toString()
            eventMap["viewType"] = viewType.toString()
            eventMap["index"] = adapterIndex.toString()
            EventTracker2.handler?.handleEvent("EmptyViewHolder", eventMap)
        }
        return viewHolder
    }

    override fun onBindViewHolder(vh: VH, position: Int) {
        try {
            val realViewType = extractRealViewType(vh.itemViewType)
            // Hidden types and SimpleViewHolder instances are not bound, so they keep whatever
            // content they had. Exceptions thrown by the origin's bind are printed and not
            // rethrown, so one bad row does not stop layout.
            if (hiddenViewTypes.contains(realViewType)) {
                return
            }
            if (vh is SimpleViewHolder) {
                return
            }
            originAdapter.onBindViewHolder(vh, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        if (hidden.get()) {
            return 0
        }
        return originAdapter.itemCount
    }

    override fun getItemViewType(position: Int): Int {
        return combineViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        try {
            // As in the other lifecycle forwards below, the super call runs first and any
            // exception from the origin is dropped without logging.
            originAdapter.onAttachedToRecyclerView(recyclerView)
        } catch (e: Exception) {
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        try {
            originAdapter.onDetachedFromRecyclerView(recyclerView)
        } catch (e: Exception) {
        }
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        try {
            originAdapter.onViewAttachedToWindow(holder)
        } catch (e: Exception) {
        }
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        try {
            originAdapter.onViewDetachedFromWindow(holder)
        } catch (e: Exception) {
        }
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        try {
            originAdapter.onViewRecycled(holder)
        } catch (e: Exception) {
        }
    }

    override fun toString(): String {
        return originAdapter.toString()
    }

    override fun getItemId(position: Int): Long {
        return originAdapter.getItemId(position)
    }

    // Prefixes the origin view type's place in originViewTypes with this adapter's index
    private fun combineViewType(i: Int): Int {
        val viewType = originAdapter.getItemViewType(i)
        if (!originViewTypes.contains(viewType)) originViewTypes.add(viewType)
        val result = "$adapterIndex${originViewTypes.indexOf(viewType)}"
        return result.toInt()
    }

    // Strips the adapter index prefix to get the origin view type back
    private fun extractRealViewType(i: Int): Int {
        // Example: 31 with adapterIndex 3 drops the first digit to leave "1", giving
        // originViewTypes[1] = 42. A value this wrapper did not produce, which fails to parse or
        // index, is returned unchanged.
        return try {
            val key = "$i"
            val result = key.substring(adapterIndex.toString().length)
            originViewTypes[result.toInt()]
        } catch (e: Exception) {
            e.printStackTrace()
            i
        }
    }
}
