package com.eltatra.business.fragment

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.FragmentLauncher
import com.cytavel.middleware.tablibrary.b.model.TabItem2
import com.cytavel.middleware.tablibrary.listener.TabViewProvider
import com.cytavel.middleware.tablibrary.manager.TabCenter

/**
 * The user tab (id 3): shows [RoverUserFragment] in the tab's container when picked and hides it
 * when another tab is picked, as [TabFactory] does for the map tab.
 */
open class UserTabViewProvider : TabViewProvider {

    override fun getCheckedView(context: Context, position: Int): TabItem2 {
        if (context is FragmentActivity) {
            FragmentLauncher.hideFragment(context.supportFragmentManager, RoverUserFragment::class.java.canonicalName)
        }
        return TabCenter.getInstance().getTabById(3).info!!.previousTab!!
    }

    override fun getUncheckedView(context: Context, containerId: Int): TabItem2 {
        if (context is FragmentActivity) {
            FragmentLauncher.showFragment(context, context.supportFragmentManager, containerId, RoverUserFragment::class.java, false)
        }
        return TabCenter.getInstance().getTabById(3).info!!.currentTab!!
    }
}
