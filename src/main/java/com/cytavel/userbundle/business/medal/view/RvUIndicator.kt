/*
 * Shows a horizontal row of page dots, one per item, where the dot at the selected index uses the
 * selected drawable. setSize rebuilds a boolean list that flags the selected index, and
 * setPosition rewrites those flags in place. Both then push a copy of the list to the nested
 * adapter, which binds each flag to an image. The selection is kept across setSize calls, so
 * calling setPosition(2) before setSize(5) still marks the third dot.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

class RvUIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var selection = 0
    private val list = ArrayList<Boolean>()
    private var itemCount = 0

    private val indicatorAdapter by lazy {
        IndicatorAdapter(context)
    }

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = indicatorAdapter
        setHasFixedSize(true)
    }

    fun setSize(size: Int) {
        // The row is hidden when size is 0 or 1. For example, setSize(1) still builds one selected
        // flag but shows nothing.
        visibility = if (size > 1) View.VISIBLE else View.GONE
        itemCount = size
        list.clear()
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                list.add(i == selection)
            }
        }
        indicatorAdapter.setNewData(list)
    }

    fun setPosition(position: Int) {
        if (position == selection) {
            return
        }
        selection = position
        // The loop runs over itemCount, which must equal list.size. A position outside 0 until
        // itemCount leaves every dot unselected.
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                list[i] = i == selection
            }
        }
        indicatorAdapter.setNewData(list)
    }

    class IndicatorAdapter(var context: Context) : Adapter<ViewHolder>() {
        private val data = ArrayList<Boolean>()

        /**
         * Copies the list, so later in-place edits by the indicator don't reach the adapter until
         * the next setNewData call.
         */
        fun setNewData(list: ArrayList<Boolean>) {
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return object : ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_rv_item_indicator, parent, false)) {}
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val res = if (data[position]) R.drawable.user_icon_medal_selected_point else R.drawable.user_icon_medal_unselected_point
            holder.itemView.findViewById<AppCompatImageView>(R.id.IndicatorView).setImageResource(res)
        }
    }
}
