/*
 * Supplies items for the tab with id 1 to the tab library. One path hides RoverTabMapFragment and
 * returns that tab's previous item; the other shows the fragment in the given container and
 * returns its current item.
 */
package com.eltatra.business.fragment

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.FragmentLauncher
import com.cytavel.middleware.tablibrary.b.model.TabItem2
import com.cytavel.middleware.tablibrary.listener.TabViewProvider
import com.cytavel.middleware.tablibrary.manager.TabCenter

/**
 * Tab工厂类
 * 负责提供地图Tab的Tab项
 */
class TabFactory internal constructor() : TabViewProvider {
    
    /**
     * 获取选中状态的Tab项
     * 在Activity上下文中按标签处理地图Fragment
     * 
     * @param ctx 上下文对象
     * @param index Tab索引
     * @return Tab项
     */
    override fun getCheckedView(ctx: Context, index: Int): TabItem2 {
        // A context that is not a FragmentActivity skips the fragment change, but the tab item is
        // still returned.
        if (ctx is FragmentActivity) {
            FragmentLauncher.hideFragment(ctx.supportFragmentManager, RoverTabMapFragment::class.java.canonicalName)
        }
        // Both !! calls throw if tab 1 has no info or no previous tab.
        return TabCenter.getInstance().getTabById(1).info!!.previousTab!!
    }
    
    /**
     * 获取未选中状态的Tab项
     * 在指定容器中显示地图Fragment
     * 
     * @param ctx 上下文对象
     * @param containerId 容器ID
     * @return 当前Tab项
     */
    override fun getUncheckedView(ctx: Context, containerId: Int): TabItem2 {
        if (ctx is FragmentActivity) {
            FragmentLauncher.showFragment(ctx,
                                ctx.supportFragmentManager,
                                containerId,
                                RoverTabMapFragment::class.java,
                                false)
        }
        // The same !! rule holds here for currentTab.
        return TabCenter.getInstance().getTabById(1).info!!.currentTab!!
    }
}
