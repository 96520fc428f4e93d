package com.eltatra.business.album.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.middleware.tablibrary.b.model.TabItem2
import com.cytavel.middleware.tablibrary.b.model.TabSelectionState
import com.cytavel.middleware.tablibrary.manager.TabCenter
import com.cytavel.routerprotocol.service.homepage.HomeTabRegistrar
import com.eltatra.business.fragment.TabFactory
import java.lang.ref.WeakReference

/**
 * The travel-map home tab (id 1, "rover_album_page"): it registers the tab and lets [TabFactory]
 * show the map fragment when the tab is picked. The activity that hosts it is kept weakly for the
 * module's H5 bridge.
 */
class RoverHomeFragment : BaseFragment(), HomeTabRegistrar {

    companion object {
        private var currentActivity: WeakReference<Activity>? = null

        fun getCurrentActivity(): WeakReference<Activity>? = currentActivity
    }

    override fun getContentViewId(): Int {
        return R.layout.rover_album_fragment
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        activity?.let { currentActivity = WeakReference(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (currentActivity?.get() === activity) {
            currentActivity = null
        }
    }

    override fun registerTabBasicInfo(context: Context?) {
        context ?: return
        val resources = context.resources
        val normalTabItem = TabItem2()
        normalTabItem.normalBgColor = ResourcesCompat.getColor(resources, R.color.mine_tab_unselect_color, null)
        normalTabItem.normalText = context.getString(R.string.rover_home_tab_name)
        normalTabItem.normalIcon = R.mipmap.rover_tabbar_autumn_game_icon

        val activatedTabItem = TabItem2()
        activatedTabItem.normalBgColor = ResourcesCompat.getColor(resources, R.color.mine_tab_select_color, null)
        activatedTabItem.normalText = context.getString(R.string.rover_home_tab_name)
        activatedTabItem.normalIcon = R.mipmap.rover_tabbar_autumn_game_icon

        val tabSelectionState = TabSelectionState()
        tabSelectionState.position = 1
        tabSelectionState.tabType = "album"
        tabSelectionState.currentTab = activatedTabItem
        tabSelectionState.previousTab = normalTabItem
        TabCenter.getInstance().addTab(tabSelectionState)
    }

    override fun registerPageTab(context: Context?) {
        TabCenter.getInstance().getTabById(1)?.setProvider(TabFactory())
    }
}
