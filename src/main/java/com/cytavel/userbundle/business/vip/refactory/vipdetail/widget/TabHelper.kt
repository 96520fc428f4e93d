package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import android.view.ViewGroup
import com.cytavel.ads.ext.dp2px
import com.google.android.material.tabs.TabLayout

/** Tab spacing of the VIP detail page. */
object TabHelper {
    /** Gives each tab of [tabLayout] a margin of [marginDp] on both sides, so tabs sit apart. */
    @JvmStatic
    fun setTabWidth(tabLayout: TabLayout, marginDp: Int) {
        tabLayout.post {
            val strip = tabLayout.getChildAt(0) as? ViewGroup ?: return@post
            val margin = marginDp.dp2px
            for (i in 0 until strip.childCount) {
                val tab = strip.getChildAt(i)
                (tab.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.leftMargin = margin
                    it.rightMargin = margin
                    tab.layoutParams = it
                }
            }
        }
    }
}
