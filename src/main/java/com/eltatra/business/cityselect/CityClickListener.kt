/*
 * Callback that receives the city a user picks in the list.
 */
package com.eltatra.business.cityselect

import com.eltatra.support.scope.model.ProvinceItem

interface CityClickListener {
    fun onCitySelected(city: ProvinceItem)
}
