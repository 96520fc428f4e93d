/*
 * Supplies the city list rows, all inflated from one layout and bound by position from the item
 * list; with mode 0 the first row gets the header view type, which its holder uses to show the
 * selected city's location entry.
 */
package com.eltatra.business.cityselect

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.widget.RoverCitySelectViewGroup
import com.eltatra.support.scope.model.ProvinceItem

internal class CityAdapter(
    val mode: Int,
    private val cities: List<ProvinceItem>,
    var selectedCity: ProvinceItem? = null,
    var cityClickListener: CityClickListener
) : RecyclerView.Adapter<CityViewHolder>() {

    companion object {
        const val TYPE_HEADER: Int = 1
        const val TYPE_NORMAL: Int = 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (mode == 0 && position == 0) {
            TYPE_HEADER
        } else
            TYPE_NORMAL
    }

    /**
     * The view type goes in as the holder's position argument, and selectedCity and the listener
     * are captured now, so later changes to selectedCity reach only holders created afterwards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val cityView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.rover_item_city_normal, parent, false) as RoverCitySelectViewGroup
        return CityViewHolder(
            viewType, cityView, selectedCity, cityClickListener
        )
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        holder.bind(cities[position], position)
    }

    override fun getItemCount(): Int = cities.size
}
