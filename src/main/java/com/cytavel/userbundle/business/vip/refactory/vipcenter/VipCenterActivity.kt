/*
 * Runs the VIP center screen: it creates the presenter, asks it to load data, and receives the
 * results through the view callbacks. Those callbacks build the tabs and pager pages, fill the
 * header, and open the upgrade or coupon dialogs. The tab strip and the ViewPager keep each other
 * in step, and the page index they share is stored in currentPosition for the app bar handler.
 * When the collapsed app bar begins to expand, the current page's list is scrolled back to the
 * top. Page views are tracked between onResume and onPause, and onRestart refreshes the property
 * status.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipTaskPagerAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipDailyTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipSurpriseTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter.VipCenterContract
import com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter.VipCenterPresenter
import kotlinx.android.synthetic.main.vip_activity_center.*
import kotlin.math.abs

class VipCenterActivity : BaseActivity(), VipCenterContract.VipCenterView {
    /**
     * Created lazily on first use in initViews, and it receives this activity for both constructor
     * arguments.
     */
    private val presenter: VipCenterContract by lazy {
        VipCenterPresenter(this, this)
    }

    private var updateDialog: UpdateDialog? = null
    private var dailyTasksFragment: VipDailyTasksFragment? = null
    private var surpriseTasksFragment: VipSurpriseTasksFragment? = null
    private var currentPosition = 0
    /**
     * Holds the pages in the order showTabs adds their tabs, so a page index equals its tab index.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Starts as true so that the first offset callback cannot trigger a scroll to top.
     */
    private var wasScrolled = true

    override fun initViews() {
        super.initViews()
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.vip_color_title_bar)
            .statusBarDarkFont(false)
            .keyboardEnable(false)
            .init()

        setPresenter(presenter)
        presenter.loadData()
        setPresenter(presenter)

        topBar.setRuleClickListener {
            onRuleClick(it)
        }

        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onOffsetChanged(
                appBarLayout,
                verticalOffset
            )
        })

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as? TextView)?.apply {
                    textSize = 16F
                    typeface = Typeface.DEFAULT
                    setTextColor(
                        ContextCompat.getColor(
                            this@VipCenterActivity,R.color.text_color_666666
                        )
                    )
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selecting a tab moves the pager, and the pager's onPageSelected then selects the
                // tab again. A repeat selection only reaches onTabReselected, which does nothing,
                // so the two listeners settle.
                viewPager.currentItem = tab.position
                (tab.customView as? TextView)?.apply {
                    textSize = 20F
                    typeface = Typeface.DEFAULT_BOLD
                    setTextColor(
                        ContextCompat.getColor(
                            this@VipCenterActivity,R.color.text_color_333333
                        )
                    )
                }
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
                tabLayout.getTabAt(position)?.select()
            }
        })
    }

    private fun onRuleClick(view: View) {
        UbtTracker.instance().track(ClickButtonEvent("平台", "APP_我的_会员中心首页新", "APP_我的_会员中心首页新_权益"))
    }

    private fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // True while the bar is not fully collapsed: with a totalScrollRange of 400, an offset of
        // -400 gives false and an offset of -150 gives true.
        val isScrolled = appBarLayout.totalScrollRange > abs(verticalOffset)
        // Acts only on the change from collapsed to expanding.
        if (isScrolled && !wasScrolled) {
            when (currentPosition) {
                0 -> {
                    // Index 0 is the daily page when it exists; otherwise the surprise page is the
                    // only page.
                    if (dailyTasksFragment != null) dailyTasksFragment?.scrollToTop() else surpriseTasksFragment?.scrollToTop()
                }
                // Index 1 exists only when both tabs are shown, and in that case it holds the
                // surprise page.
                1 -> {
                    surpriseTasksFragment?.scrollToTop()
                }
                else -> {
                }
            }
        }
        wasScrolled = isScrolled
    }

    override fun onResume() {
        super.onResume()
        // Paired with the out event in onPause under the same page name.
        UbtTracker.instance().track(PageViewEvent("平台", "APP_我的_会员中心首页新"))
    }

    override fun onPause() {
        super.onPause()
        UbtTracker.instance().track(PageViewOutEvent("平台", "APP_我的_会员中心首页新"))
    }

    override fun showTabs(showDailyTask: Boolean, showSurpriseTask: Boolean) {
        if (showDailyTask) {
            // TabLayout selects the first tab it receives, so a single tab is already active.
            tabLayout.addTab(tabLayout.newTab().apply {
                customView = createTabView("每日任务")
            })
            dailyTasksFragment = VipDailyTasksFragment()
            fragments.add(dailyTasksFragment!!)
        }
        if (showSurpriseTask) {
            tabLayout.addTab(tabLayout.newTab().apply {
                customView = createTabView("惊喜任务")
            })
            surpriseTasksFragment = VipSurpriseTasksFragment()
            fragments.add(surpriseTasksFragment!!)
        }
        // The adapter receives the list only after all pages are added; if neither flag is set, it
        // has no pages.
        viewPager.adapter = VipTaskPagerAdapter(fragments, supportFragmentManager)
        if (showDailyTask && showSurpriseTask) {
            // When both tabs are shown, the surprise tab opens first, and onTabSelected also moves
            // the pager to it.
            tabLayout.getTabAt(1)?.select()
        }
    }

    private fun createTabView(tabName: String): View {
        return TextView(this).apply {
            setPadding(
                0,
                0,
                0,
                resources.getDimensionPixelOffset(R.dimen.padding_2)
            )
            text = tabName
            textSize = 16F
        }
    }

    override fun showDailyTasks(dailyTasks: List<DailyTasksEntity>?) {
        // Does nothing when showTabs did not create the daily page.
        dailyTasksFragment?.updateTasks(dailyTasks)
    }

    override fun showSurpriseTasks(SurpriseTasks: List<SurpriseTasksEntity>?) {
        surpriseTasksFragment?.updateTasks(SurpriseTasks)
    }

    override fun showSurpriseReward(data: SurpriseRewardEntity) {
        val couponListDialog = VipCouponListDialogFragment.newInstance(data)
        couponListDialog.show(supportFragmentManager, "CouponListDialogFragment")
    }

    override fun showUserLevel(data: UserLevelEntity?, properties: List<PropertyEntity>?) {
        headerView?.bindHeadInfo(data, properties)
        // The dialog appears only when the level data asks for a notice; its current level is
        // stored under the "entity" key that UpdateDialog reads.
        if (data?.showNotice() == true) {
            updateDialog = UpdateDialog()
            val arg = Bundle()
            data.currentLevel?.let {
                arg.putParcelable("entity", it)
            }
            updateDialog?.arguments = arg
            updateDialog?.show(supportFragmentManager, "UpdateDialog")
        }
    }

    override fun updateProperties(properties: List<PropertyEntity>?) {
        headerView?.updateListProperty(properties)
    }

    override fun submitFeedBack(): Int {
        return R.layout.vip_activity_center
    }

    fun onAdvertFinished() {
    }

    override fun showUserInfo(data: UserInfo?) {
        headerView?.bindUserInfo(data)
    }

    override fun onRestart() {
        super.onRestart()
        // Returning from another screen refreshes only the property status, not the full data
        // load.
        presenter.loadPropertyStatus()
    }

    /**
     * 开启任务
     */
    fun startTask(taskGuid: String) {
        presenter.receiveTask(taskGuid)
    }

    /**
     * 结束任务
     */
    fun finishTask(taskGuid: String) {
        // Finishing a task maps to the presenter's reward request for the same id.
        presenter.receiveReward(taskGuid)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status bar setup made in initViews.
        ImmersionBar.with(this).destroy()
    }
}
