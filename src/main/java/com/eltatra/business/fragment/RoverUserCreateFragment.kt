/*
 * Fetches the user's maps for the loaded province scope and shows them in the scroll view; tapping
 * one opens the map detail screen. Views are looked up through an id-keyed cache that is emptied
 * when the fragment's view is destroyed.
 */
package com.eltatra.business.fragment

import android.os.Bundle
import android.view.View
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.service.RoverMainService
import com.eltatra.business.widget.RoverTravelMapScrollView
import com.eltatra.support.scope.ServiceLocator

class RoverUserCreateFragment: BaseFragment() {
    private val viewCache = mutableMapOf<Int, View>()

    override fun getContentViewId(): Int {
        return R.layout.rover_user_info_create_fragment
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        val mainService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
        mainService.loadProvinceScope { success, provinceItem, list ->
            if (success) {
               // A successful scope load must carry a province item, because the !! throws
               // otherwise.
               mainService.queryUserMaps(provinceItem!!.guid) { success, userMaps ->
                   (findCachedView(R.id.rover_user_info_create_scrollview) as RoverTravelMapScrollView?)?.run{
                       // Null entries are dropped before the list is shown, and a null map list
                       // reaches updateView as null.
                       updateView(userMaps?.filterNotNull()) {
                           RoverMapDetailActivity.launch(requireContext(), it.mapId ?: "", "tab")
                       }
                   }
               }
            }
        }
    }

    fun findCachedView(id: Int): View? {
        viewCache[id]?.let { return it }
        // When the view is gone or the id is absent, this returns null without caching, so a later
        // call looks again.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    // 清理缓存（在生命周期结束时）
    fun clearCachedViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after the view is torn down, so it never hands out views from a
        // destroyed layout.
        clearCachedViews()
    }

}
