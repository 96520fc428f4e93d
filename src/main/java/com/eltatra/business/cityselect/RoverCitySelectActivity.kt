package com.eltatra.business.cityselect

import android.os.Bundle
import com.hello.rover.R
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.activity.RoverBaseActivity
import com.eltatra.support.scope.model.ProvinceGroup
import com.eltatra.support.scope.model.ProvinceItem

/**
 * Hosts the city select list ([CitySelectFragment]) for the first province group, with the current
 * province marked. A picked city goes to the listener the map tab set, and the screen closes.
 */
class RoverCitySelectActivity : RoverBaseActivity() {

    companion object {
        private var citySelectListener: CityClickListener? = null

        fun setOnCitySelectListener(listener: CityClickListener?) {
            citySelectListener = listener
        }
    }

    override fun getLayoutId(): Int = R.layout.rover_city_select_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar(this, false)
        val dataService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
        dataService.loadProvinceScope { success, province, groups ->
            runOnUiThread { showCities(success, province, groups?.firstOrNull()) }
        }
    }

    private fun showCities(success: Boolean, province: ProvinceItem?, group: ProvinceGroup?) {
        if (!success || group == null || isFinishing) {
            return
        }
        run {
            val fragment = CitySelectFragment(0, group, province, object : CityClickListener {
                override fun onCitySelected(city: ProvinceItem) {
                    citySelectListener?.onCitySelected(city)
                    finish()
                }
            })
            supportFragmentManager.beginTransaction()
                .replace(R.id.rover_city_select_container, fragment)
                .commitAllowingStateLoss()
        }
    }
}
