package com.eltatra.business.cityselect

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.hello.rover.R
import com.eltatra.business.cityselect.search.CitySearchFragment
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.activity.RoverBaseActivity
import com.eltatra.support.scope.model.ProvinceGroup
import com.eltatra.support.scope.model.ProvinceItem

/**
 * Hosts the city select list ([CitySelectFragment]) for the first province group, with the current
 * province marked, under a search box whose key shows its matches ([CitySearchFragment]) over the
 * list. A picked city goes to the listener the map tab set, and the screen closes.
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
        findViewById<EditText>(R.id.rover_city_search_input).doAfterTextChanged { showSearch(it.toString().trim()) }
    }

    private fun showSearch(key: String) {
        val results = findViewById<View>(R.id.rover_city_search_container)
        results.visibility = if (key.isEmpty()) View.GONE else View.VISIBLE
        if (key.isEmpty()) return
        val search = supportFragmentManager.findFragmentById(R.id.rover_city_search_container) as CitySearchFragment?
            ?: CitySearchFragment().also {
                it.setOnCityClickListener(object : CityClickListener {
                    override fun onCitySelected(city: ProvinceItem) {
                        citySelectListener?.onCitySelected(city)
                        finish()
                    }
                })
                supportFragmentManager.beginTransaction().add(R.id.rover_city_search_container, it).commitNow()
            }
        search.updateResult(key)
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
