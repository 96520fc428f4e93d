package com.eltatra.business.fragment

import android.os.Bundle
import android.view.View
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.service.RoverMainService
import com.eltatra.business.widget.RoverUserCollectView
import com.eltatra.support.scope.ServiceLocator

/**
 * The user tab's "my collection" page: the signed-in user's maps of the located province in a
 * [RoverUserCollectView]; a tap opens the map detail. The page reports how many maps it holds.
 */
class RoverUserCollectFragment : BaseFragment() {

    private var pageCountCallback: ((Int) -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.rover_user_collect_fragment
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        reloadData()
    }

    fun updatePageCountCallback(callback: (Int) -> Unit) {
        pageCountCallback = callback
    }

    fun reloadData() {
        val mainService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
        mainService.loadProvinceScope { success, provinceItem, _ ->
            val guid = provinceItem?.guid
            if (!success || guid == null) {
                return@loadProvinceScope
            }
            mainService.queryUserMaps(guid) { ok, userMaps ->
                val maps = if (ok) userMaps.orEmpty().filterNotNull() else emptyList()
                pageCountCallback?.invoke(maps.size)
                view?.findViewById<RoverUserCollectView>(R.id.rover_user_collect_view)?.initUserCollectView(maps) {
                    RoverMapDetailActivity.launch(requireContext(), it, "tab")
                }
            }
        }
    }
}
