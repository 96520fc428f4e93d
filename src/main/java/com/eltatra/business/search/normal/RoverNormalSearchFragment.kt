package com.eltatra.business.search.normal

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.search.model.HomePointSearchResultItem
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.model.ProvinceItem

/**
 * The map tab's point search in [province]: each change of the keyword searches the points near
 * the province ([RoverMainService.searchPointsNearby]) and lists them; a tap opens the point's
 * detail, the heart pins or unpins it.
 */
class RoverNormalSearchFragment(private val province: ProvinceItem?) : BaseFragment() {

    private val dataService: RoverMainService
        get() = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService

    override fun getContentViewId(): Int = R.layout.rover_normal_search_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        val resultList = rootView.findViewById<RecyclerView>(R.id.rover_normal_search_result)
        resultList.layoutManager = LinearLayoutManager(requireContext())
        rootView.findViewById<EditText>(R.id.rover_normal_search_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val keyWord = s?.toString()?.trim().orEmpty()
                if (keyWord.isNotEmpty()) {
                    search(keyWord, resultList)
                }
            }
        })
    }

    private var latestKeyWord: String? = null

    private fun search(keyWord: String, resultList: RecyclerView) {
        latestKeyWord = keyWord
        dataService.searchPointsNearby(keyWord, province?.cityCode(), province?.guid) { ok, result ->
            val items = if (ok) result?.data.orEmpty() else emptyList()
            activity?.runOnUiThread { if (keyWord == latestKeyWord) showResults(items, resultList) }
        }
    }

    private fun showResults(items: List<HomePointSearchResultItem>, resultList: RecyclerView) {
        val adapter = NormalSearchResultPoiDataAdapter(items)
        adapter.setItemClickAction { item -> openDetail(item) }
        adapter.setDingCallback { item, callback ->
            val point = toPointItem(item)
            if (item.dingObjectInfo?.dingFlag == true) {
                dataService.deletePoint(point) { ok, _ -> callback.onPointResult(ok, point) }
            } else {
                dataService.pointDing(point) { ok, _ -> callback.onPointResult(ok, point) }
            }
        }
        resultList.adapter = adapter
    }

    private fun openDetail(item: HomePointSearchResultItem) {
        RoverPointDetailActivity.launch(requireContext(), toPointItem(item))
    }

    private fun toPointItem(item: HomePointSearchResultItem) = PointItem().apply {
        guid = item.guid
        name = item.operationPoint?.name ?: item.name
        title = item.operationPoint?.title ?: item.name
        address = item.operationPoint?.address ?: item.address
        lat = item.operationPoint?.lat ?: item.lbsPoint?.lat
        lon = item.operationPoint?.lon ?: item.lbsPoint?.lon
        operationPoint = item.operationPoint
        dingObjectInfo = item.dingObjectInfo
    }
}
