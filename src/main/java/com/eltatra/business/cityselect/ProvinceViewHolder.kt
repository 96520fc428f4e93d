/*
 * Holds one province row: updateSelection records the row's index and sets its background, and the
 * click listener attached once at creation reports that stored index, -1 until the first update,
 * to the optional listener.
 */
package com.eltatra.business.cityselect

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

internal class ProvinceViewHolder(itemView: View, val listener: ProvinceClickListener?) :
    RecyclerView.ViewHolder(itemView) {

    val root: View = itemView
    var nameView: TextView = itemView.findViewById<TextView>(R.id.text_view_province)
    private var position = -1

    init {
        itemView.setOnClickListener {
            onItemClicked(this, it)
        }
    }

    private fun onItemClicked(holder: ProvinceViewHolder, view: View) {
        holder.listener?.onProvinceSelected(holder.position)
    }

    /**
     * The selected row gets the color_white_bg background, all others color_F8F8F8.
     */
    fun updateSelection(position: Int, isSelected: Boolean) {
        this.position = position
        if (isSelected) {
            root.setBackgroundResource(R.color.color_white_bg)
        } else {
            root.setBackgroundResource(R.color.color_F8F8F8)
        }
    }
}
