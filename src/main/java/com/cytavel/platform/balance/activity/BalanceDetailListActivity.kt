/*
 * Shows a bill detail list with one tab per entry of tabMap and a pager holding one
 * BalanceDetailListFragment per tab. parseIntent reads fromPage, bizLineCode, moneyType and title
 * through IntentParams. setupPager then builds each fragment's arguments from those values, so it
 * has to run after parseIntent. The pager's canScroll is set to false. The tab listener moves the
 * pager to the tab's tagged index and records each switch with BalanceDetailListUbtTrack.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.platform.balance.adapter.PBFragmentStatePagerAdapter
import com.cytavel.platform.balance.fragment.BalanceDetailListFragment
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.IntentParams
import com.cytavel.platform.balance.view.ScrollableViewPager
import com.cytavel.ui.view.HMUITopBarNew
import kotlinx.android.synthetic.main.pb_activity_balance_detail_list.*

// 账单明细列表页
class BalanceDetailListActivity : FragmentActivity() {

    private var immersionBar: ImmersionBar? = null

    private var fromPage: String? = null
    private var bizLineCode: String? = null
    // Passed to every fragment only when present, so a null value leaves the moneyType key out of
    // the arguments.
    private var moneyType: Int? = null
    // 标题
    private var title: String? = null

    companion object {
        /**
         * The linked map keeps insertion order, so the positions 0, 1 and 2 serve both as tab tags
         * and as pager pages. Each value becomes the fragment's "type" argument.
         */
        val tabMap = linkedMapOf<String, Int?>(
            "总计" to null,
            "收入" to 1,
            "支出" to 2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_balance_detail_list)
        parseIntent()
        initViews()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    private fun parseIntent() {
        fromPage = IntentParams.getStringParam(intent, "fromPage")
        bizLineCode = IntentParams.getStringParam(intent, "bizLineCode")
        moneyType = IntentParams.getIntParam(intent, "moneyType")
        title = IntentParams.getStringParam(intent, "title")
    }

    private fun initViews() {
        initImmersionBar()
        title_bar.setTitleText(if (title.isNullOrEmpty()) getString(R.string.pb_balance_detail_list_title) else title)
        setupPager()
    }

    private fun bindListeners() {
        title_bar.setOnLeftClickListener {
            finish()
        }
        tab_layer.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A tag that is missing or not an Int gives -1, which leaves the pager unchanged,
                // but the switch is still tracked.
                val index = tab?.tag as? Int ?: -1
                if (index >= 0) {
                    view_page.setCurrentItem(index, false)
                }
                BalanceDetailListUbtTrack.tabSwitch(fromPage, tab?.text?.toString())
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
    }

    private fun setupPager() {
        val fragments = mutableListOf<Fragment>()
        tabMap.keys.toList().forEachIndexed { index, key ->
            tab_layer.addTab(tab_layer.newTab().setText(key).setTag(index))
            val fragment = BalanceDetailListFragment()
            val bundle = Bundle()
            // The first entry maps to null, so its fragment gets no "type" key at all rather than
            // a default number.
            tabMap[key]?.let {
                bundle.putInt("type", it)
            }
            bundle.putString("tabName", key)
            bundle.putString("fromPage", fromPage)
            bundle.putString("bizLineCode", bizLineCode)
            moneyType?.let {
                bundle.putInt("moneyType", it)
            }
            fragment.arguments = bundle
            fragments.add(fragment)
        }

        view_page.adapter = PBFragmentStatePagerAdapter(fragments, supportFragmentManager)
        view_page.canScroll = false
        // With three tabs the limit is 3, which keeps every fragment alive while the pager moves
        // between pages.
        view_page.offscreenPageLimit = tabMap.keys.size
    }

    /**
     * 初始化状态栏
     */
    private fun initImmersionBar() {
        // Makes the status bar transparent with dark icons and offsets title_bar below it.
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(title_bar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    fun onRetry() {

    }
}
