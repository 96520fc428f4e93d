package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/**
 * The wallet page's top tabs ("my wallet", "borrow"): a tab strip whose tabs carry their title
 * as their own view, so a spotlight can be anchored on a tab.
 */
class WalletTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    val tabLayout: TabLayout? = TabLayout(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun addOnTabSelectedListener(listener: TabLayout.OnTabSelectedListener) {
        tabLayout?.addOnTabSelectedListener(listener)
    }

    fun addTab(title: String, selected: Boolean) {
        val tabs = tabLayout ?: return
        tabs.addTab(tabs.newTab().setCustomView(TextView(context).apply { text = title }), selected)
    }
}
