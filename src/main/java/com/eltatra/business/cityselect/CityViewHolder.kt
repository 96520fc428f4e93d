/*
 * Binds one city row. The position argument actually carries the view type, so a header holder
 * (value 1) shows the location entry, filled with the selected city's name and made clickable,
 * while other rows hide it. Every row then hands its item and the shared listener to the custom
 * view group.
 */
package com.eltatra.business.cityselect

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.eltatra.business.widget.RoverCitySelectViewGroup
import com.eltatra.support.scope.model.ProvinceItem

internal class CityViewHolder(
    private var position: Int,
    var cityView: RoverCitySelectViewGroup,
    var city: ProvinceItem? = null,
    var cityClickListener: CityClickListener
) : RecyclerView.ViewHolder(cityView) {

    var locationItem: View? = itemView.findViewById<View>(R.id.rover_citysel_location_item)

    fun bind(data: ProvinceItem, position: Int) {
        // Only the header row shows the location item
        if (this.position == 1) {
            locationItem?.show()
            renderCity()
        } else {
            locationItem?.hide()
        }
        cityView.initView(data, cityClickListener)

    }

    fun renderCity() {
        city?.let { data ->
            val cityName =
                itemView.findViewById<TextView>(R.id.city_select_location_name)
            cityName.text = data.name
            locationItem?.setOnClickListener {
                onLocationClicked(this, it)
            }
        }
    }

    private fun onLocationClicked(holder: CityViewHolder, view: View) {
        holder.cityClickListener.onCitySelected(holder.city!!)
    }
}
