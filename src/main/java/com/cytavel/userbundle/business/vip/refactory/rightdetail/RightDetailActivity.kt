/*
 * Member rights detail screen: a horizontal tab strip above a ViewPager of per-right pages, kept
 * in step by RecyclerViewPagerHelper. onCreate styles the status bar, attaches both adapters,
 * builds the helper and asks the presenter to load properties. The presenter answers through
 * showPropertyList, which fills both adapters, jumps to the requested index and adds a page-view
 * tracker. Tapping a tab reuses the helper's onSnap to switch pages. The title bar's rule button
 * only logs a click event.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.PropertyListPresenter
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.PropertyListPresenterImpl
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipTitleBar

/**
 * 会员权益详情页
 */
class RightDetailActivity : BaseActivity() ,PropertyListPresenter.PropertyListView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.vip_color_title_bar)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init()

        findViewById<ViewPager>(R.id.viewPager).adapter = fragmentAdapter
        findViewById<RecyclerView>(R.id.tabRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@RightDetailActivity , LinearLayoutManager.HORIZONTAL , false)
            adapter = topAdapter
        }
        // The helper is built after the tab list has its layout manager and adapter, so its
        // decorations and snap helper attach to a configured list.
        pagerHelper = RecyclerViewPagerHelper(findViewById<RecyclerView>(R.id.tabRecyclerView) , findViewById(R.id.viewPager))

        // A tab tap sets the pager page without animation. If the page actually changes, the
        // helper's onPageSelected then smooth-scrolls the tapped tab into the centre.
        topAdapter.setOnItemClickListener { adapter, view, position ->
            pagerHelper?.onSnap(position)
        }
        // Loading starts only after pagerHelper exists, because showPropertyList scrolls through
        // it.
        presenter.loadProperties()
        findViewById<VipTitleBar>(R.id.topBar).setRuleClickListener {
            UbtTracker.getInstance().track(ClickButtonEvent("平台","APP_我的_会员中心新_权益介绍页","APP_我的_会员中心新_权益介绍页_规则介绍"))
        }
    }

    override fun onPageReady() {

    }

    /**
     * Returns this screen's layout resource.
     */
    override fun submitFeedBack(): Int {
        return R.layout.vip_activity_right_detail
    }

    var pagerHelper: RecyclerViewPagerHelper? = null

    /**
     * Initialised when the activity object is constructed, before onCreate, so the pager adapter
     * exists when onCreate assigns it.
     */
    private val fragmentAdapter = RightDetailFragmentAdapter(supportFragmentManager)

    private val topAdapter = RightTopAdapter()

    fun onAdvertFinished() = topAdapter

    /**
     * Lazy, so the presenter is first created when onCreate calls loadProperties, with this
     * activity serving as both the context and the view.
     */
    val presenter by lazy { PropertyListPresenterImpl(this , this) }

    /**
     * A null list leaves both adapters unchanged, but the index scrolling still runs. For example,
     * index 2 opens the third right's page and scrolls the tab strip so the third tab is shown.
     */
    override fun showPropertyList(list: List<PropertyEntity>?, index: Int, levelGuid: String) {
        list?.apply {
            topAdapter.setNewData(list)
            fragmentAdapter.addProperties(list , levelGuid)
        }
        pagerHelper?.scrollToPage(index)
        findViewById<RecyclerView>(R.id.tabRecyclerView).scrollToPosition(index)
        // Logs a page view for each newly selected page and tags it with that right's propName
        // when one is present.
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageSelected(position: Int) {
                UbtTracker.getInstance().track(PageViewEvent("平台","APP_我的_会员中心新_权益介绍页").apply {
                    list?.get(position)?.apply {
                        propName?.let {
                            putBusinessInfo("权益", it)
                        }
                    }
                })
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }
}
