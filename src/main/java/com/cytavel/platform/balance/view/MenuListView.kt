/*
 * Shows a vertical list of menu items in a RecyclerView and reports the tapped row's position to a
 * listener set from outside.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.platform.balance.adapter.MenuAdapter

class MenuListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val adapter = MenuAdapter()
    var listener: ItemClickListener? = null

    init {
        View.inflate(context, R.layout.pb_view_menu_list, this)
        findViewById<RecyclerView>(R.id.menu_rv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.menu_rv).adapter = adapter
        // Only the position is passed on, so listeners must map it back to the list given to
        // setDataList. Nothing is reported while listener is null.
        adapter.setOnItemClickListener { adapter, view, position ->
            listener?.onItemClick(position)
        }
    }

    fun setDataList(list: MutableList<MenuAdapter.MenuItem>) {
        // setNewData replaces the adapter's items with this list.
        adapter.setNewData(list)
    }

    interface ItemClickListener {
        fun onItemClick(index: Int)
    }
}
