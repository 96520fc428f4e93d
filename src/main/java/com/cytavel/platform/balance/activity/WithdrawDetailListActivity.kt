/*
 * Lists withdrawals in four tabs built from tabMap, each backed by a WithdrawDetailListFragment
 * that gets its status filter and the intent's fromPage, bizLineCode and applyType as arguments.
 * Tab and page are tied by index: each tab's tag is its position. Selecting a tab sets the
 * ViewPager to that page without animation and reports the tab name to WithdrawListInfoUbtTrack.
 * Intent parameters must be read before setupTitle, which builds the tabs.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.platform.balance.adapter.PBFragmentStatePagerAdapter
import com.cytavel.platform.balance.fragment.WithdrawDetailListFragment
import com.cytavel.platform.balance.model.WithdrawStatus
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.util.IntentParams
import kotlinx.android.synthetic.main.pb_activity_withdraw_detail_list.*

class WithdrawDetailListActivity : FragmentActivity() {

    private var immersionBar: ImmersionBar? = null

    private var fromPage: String? = null
    private var bizLineCode: String? = null
    private var applyType: Int? = null
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_withdraw_detail_list)

        initIntentParams()

        setupTitle()

        // Registered after the tabs exist, so the automatic selection of the first added tab is
        // not reported as a switch.
        initTabListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    private fun initIntentParams() {
        fromPage = IntentParams.getStringParam(intent, "fromPage")
        bizLineCode = IntentParams.getStringParam(intent, "bizLineCode")
        applyType = IntentParams.getIntParam(intent, "applyType")
        title = IntentParams.getStringParam(intent, "title")
    }

    private fun setupTitle() {
        initImmersionBar()
        // Falls back to the default list title when the intent gives none or an empty one.
        title_bar.setTitleText(if (title.isNullOrEmpty()) getString(R.string.pb_withdraw_detail_list_title) else title)
        initTabsAndPager()
    }

    private fun initTabListener() {
        title_bar.setOnLeftClickListener { finish() }
        tab_layer.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A missing or non-Int tag yields -1, which leaves the page unchanged but still
                // tracks the switch.
                val idx = tab?.tag as? Int ?: -1
                if (idx >= 0)
                    view_page.setCurrentItem(idx, false)
                val name = tab?.text?.toString()
                WithdrawListInfoUbtTrack.tabSwitch(fromPage, name)
            }
        })
    }

    private fun initTabsAndPager() {
        val fragments = mutableListOf<WithdrawDetailListFragment>()
        // Iterating the linked map keeps tab order, tag and fragment index equal.
        tabMap.keys.forEachIndexed { index, key ->
            tab_layer.addTab(tab_layer.newTab().setText(key).setTag(index))
            val withdrawDetailListFragment = WithdrawDetailListFragment()
            Bundle().run {
                // The first tab's value is null, so it gets no status list.
                putIntegerArrayList("status", tabMap[key])
                putString("tabName", key)
                putString("fromPage", fromPage)
                putString("bizLineCode", bizLineCode)
                // Only put when the intent held one.
                applyType?.apply { putInt("applyType", this) }
                withdrawDetailListFragment.arguments = this
            }
            fragments.add(withdrawDetailListFragment)
        }
        view_page.adapter = PBFragmentStatePagerAdapter(fragments, supportFragmentManager)
        // Swiping is turned off so pages change only through the tabs.
        view_page.canScroll = false
        // Equal to the tab count, so every fragment stays alive once created.
        view_page.offscreenPageLimit = tabMap.keys.size
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar(title_bar)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    companion object {
        val tabMap = linkedMapOf("全部" to null,
                "提现中" to WithdrawStatus.STATUS_ING,
                "提现成功" to WithdrawStatus.STATUS_SUCCESS,
                "提现失败" to WithdrawStatus.STATUS_FAILED
        )
    }
}
