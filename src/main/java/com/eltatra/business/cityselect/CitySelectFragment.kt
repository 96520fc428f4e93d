/*
 * Shows a two-pane picker built from one ProvinceGroup, with provinces on the left and city rows
 * on the right; both adapters read the same data.data list, so row indexes match. Tapping a
 * province highlights it and scrolls the city list to the same index. Scrolling the city list
 * works the other way: the first fully visible row goes through selectProvince to highlight the
 * province and scroll the province list. City picks go straight to the constructor's
 * cityClickListener.
 */
package com.eltatra.business.cityselect

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.widget.RoverSelectRecyclerView
import com.eltatra.support.scope.model.ProvinceGroup
import com.eltatra.support.scope.model.ProvinceItem

class CitySelectFragment(
    val mode: Int,// 类型
    val data: ProvinceGroup,
    var selectedCity: ProvinceItem? = null,
    var cityClickListener: CityClickListener
) : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.rover_city_select_fragment_layout
    }

    private var provinceRecyclerView: RoverSelectRecyclerView? = null
    private var cityRecyclerView: RecyclerView? = null
    private var provinceAdapter: ProvinceAdapter? = null
    private var cityAdapter: CityAdapter? = null
    private var provinces: List<ProvinceItem>? = null
    private var cityLayoutManager: LinearLayoutManager? = null
    private var provinceLayoutManager: LinearLayoutManager? = null
    /**
     * Province index last synced from the city list; starting at -1 lets the first non-negative
     * position pass the check in selectProvince.
     */
    private var currentPosition = -1
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        provinceRecyclerView = rootView?.findViewById(R.id.recycler_view_province)
        cityRecyclerView = rootView?.findViewById(R.id.recycler_view_city)
        // provinces is the same list as data.data, so the renaming below also changes the items
        // the city list shows.
        this.provinces = data.data
        // 推荐 is shown as 热门
        provinces?.forEach { provinceItem ->
            if (provinceItem.name == "推荐") {
                provinceItem.name = "热门"
            }
        }
        val provinceAdapter = ProvinceAdapter(provinces!!, object : ProvinceClickListener {
            override fun onProvinceSelected(position: Int) {
                // Highlights the tapped province directly; currentPosition is updated only from
                // the city list's scroll callback.
                this@CitySelectFragment.provinceAdapter?.selectProvince(position)
                //滚动右侧列表
                cityLayoutManager?.scrollToPositionWithOffset(position, 0)
            }
        })
        this.provinceAdapter = provinceAdapter
        provinceRecyclerView?.adapter = provinceAdapter
        val layoutManager = LinearLayoutManager(requireContext())
        this.provinceLayoutManager = layoutManager
        provinceRecyclerView?.layoutManager = layoutManager
        setupCityList()
    }

    private fun setupCityList() {
        cityAdapter = CityAdapter(
            mode,
            data.data,
            selectedCity,
            object : CityClickListener {
                override fun onCitySelected(city: ProvinceItem) {
                    cityClickListener.onCitySelected(city)
                }
            }
        )
        cityRecyclerView!!.adapter = cityAdapter
        cityLayoutManager = LinearLayoutManager(requireContext())
        cityRecyclerView!!.layoutManager = cityLayoutManager
        cityRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                // when no row is fully visible, which selectProvince ignores.
                val findFirstVisibleItemPosition =
                    cityLayoutManager!!.findFirstCompletelyVisibleItemPosition()
                selectProvince(findFirstVisibleItemPosition)
            }
        })
    }


    /**
     * Skips negative positions and repeats; e.g. scrolling the city list from row 2 to row 5
     * highlights province 5 and scrolls the province list to put it at an offset of
     * DensityUtils.dp2px(200) pixels from the top.
     */
    fun selectProvince(position: Int) {
        if (position >= 0) {
            if (this.currentPosition != position) {
                currentPosition = position
                provinceAdapter?.selectProvince(currentPosition)
                //滚动省份列表
                provinceLayoutManager?.scrollToPositionWithOffset(
                    position,
                    DensityUtils.dp2px(200)
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
