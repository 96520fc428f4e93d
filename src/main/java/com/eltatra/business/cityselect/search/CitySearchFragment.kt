package com.eltatra.business.cityselect.search

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.cityselect.CityClickListener
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.service.ServiceLocator
import com.eltatra.support.scope.model.ProvinceItem

/**
 * Shows province search results for a key and forwards a tapped item to listener; a key given
 * before the view exists is held and replayed once the view is created.
 */
class CitySearchFragment : BaseFragment() {

    var listener: CityClickListener? = null

    val dataService: RoverMainService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService

    // Search key received before the view existed; applied in onViewCreated
    var pendingKey: String = ""

    fun setOnCityClickListener(listener: CityClickListener) {
        this.listener = listener
    }

    override fun getContentViewId(): Int {
        return R.layout.rover_city_search_layout
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A blank key is never replayed, and the slot is cleared after use so a recreated view
        // does not repeat the query.
        if (StringUtils2.hasText(pendingKey)) {
            updateResult(pendingKey)
            pendingKey = ""
        }

        // The layout manager is set after the replayed query is issued, so this relies on the
        // callback arriving after this block runs.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var latestKey: String? = null

    fun updateResult(key: String) {
        // The empty view serves as a marker that the layout is inflated; without it the key is
        // stored instead of queried, so a later call before creation overwrites an earlier one.
        if (view?.findViewById<RelativeLayout>(R.id.city_search_empty_view) == null) {
            pendingKey = key
            return
        }
        // The callback reads view each time because the view may be gone when the result arrives;
        // isSuccess is not checked, so a failed query with empty data shows the empty state. A
        // result for an older key is dropped.
        latestKey = key
        dataService.queryProvinceList(key, { isSuccess, data ->
            if (key != latestKey) return@queryProvinceList
            if (data.size == 0) {
                view?.findViewById<RelativeLayout>(R.id.city_search_empty_view)?.let {
                    ViewUtil.show(it)
                }
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
                    ViewUtil.hide(it)
                }
                view?.findViewById<TextView>(R.id.user_trip_empty_prompt1)?.let {
                    it.text = "未找到\"" + key + "\"" + "的结果"
                }
            } else {
                view?.findViewById<RelativeLayout>(R.id.city_search_empty_view)?.let {
                    ViewUtil.hide(it)
                }
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
                    ViewUtil.show(it)
                }

                // A new adapter is built per result, and clicks go through listener as it is at
                // click time, so a listener set later still receives them.
                val adapter = SearchResultAdapter(data, object : CityClickListener {
                    override fun onCitySelected(item: ProvinceItem) {
                        listener?.onCitySelected(item)
                    }
                })
                // Like the other lookups this one reads view safely, so a non-empty result that
                // arrives after the view is gone is dropped.
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
                    it.adapter = adapter
                }

            }
        })

    }


}
