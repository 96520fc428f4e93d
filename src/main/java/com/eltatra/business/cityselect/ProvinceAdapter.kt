/*
 * Lists province names and tracks the highlighted one in selectedPosition, which starts at 0; the
 * highlight is applied when a row is bound, or through the holders map in selectProvince for rows
 * already bound.
 */
package com.eltatra.business.cityselect

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.support.scope.model.ProvinceItem

// 省份列表adapter

internal class ProvinceAdapter(
    private val provinces: List<ProvinceItem>,
    private val listener: ProvinceClickListener?
) : RecyclerView.Adapter<ProvinceViewHolder>() {

    /**
     * Maps each position to the holder last bound there; entries go stale when holders are
     * recycled, so readers check adapterPosition first.
     */
    val holders = hashMapOf<Int, ProvinceViewHolder>()
    var selectedPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProvinceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rover_item_province, parent, false)

        return ProvinceViewHolder(
            view,
            listener
        )
    }

    fun selectProvince(position: Int) {
        val preSelectPosition = selectedPosition
        if (position != preSelectPosition) {
            // E.g. moving from 0 to 3 clears the holder still at 0 and highlights the one at 3;
            // rows off screen get their state later in onBindViewHolder.
            holders[preSelectPosition]?.takeIf { it.adapterPosition == preSelectPosition }
                ?.updateSelection(selectedPosition, false)
            selectedPosition = position
            holders[position]?.takeIf { it.adapterPosition == position }
                ?.updateSelection(selectedPosition, true)
        }
    }

    override fun onBindViewHolder(holder: ProvinceViewHolder, position: Int) {
        val city = provinces[position]
        holder.nameView.text = city.name
        holder.updateSelection(position, position == selectedPosition)
        holders[position] = holder
    }

    override fun getItemCount(): Int = provinces.size
}
