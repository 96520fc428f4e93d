/*
 * Shows a member's current level, growth points, progress toward keeping or raising the level, and
 * the validity period. Below that sits a two-tab pager of properties and score history. A
 * LevelDetailPresenterImpl is created on first access in onCreate, starts loading and reports back
 * through showUserLevel and showNextLevel. The intent's index extra selects the starting tab, and
 * page changes and the rule button send tracking events.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy
import com.cytavel.userbundle.business.vip.refactory.vipcenter.htmltext.DateFormatter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.LevelDetailPresenter
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.LevelDetailPresenterImpl
import com.cytavel.userbundle.business.vip.refactory.vipdetail.widget.TabHelper
import kotlinx.android.synthetic.main.vip_activity_vip_detail.*

/*
 * Des：会员详情
 *
 */

class VipDetailActivity : BaseActivity(), LevelDetailPresenter.LevelDetailView {

    // Lazy so that the presenter is built from the activity only when onCreate first touches it.
    private val presenterLazy = lazy {
        LevelDetailPresenterImpl(this, this)
    }

    val presenter by presenterLazy

    override fun getContentView(): Int {
        return R.layout.vip_activity_vip_detail
    }

    fun reset() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ImmersionBar is initialised here and destroyed in onDestroy, so the two calls stay
        // paired.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init()
        topBar.setPaddingTop()
        presenter.loadLevel()
        setPresenter(presenter)
        viewPager.adapter = VipDetailFragmentAdapter(this)
        tabLayout.setupWithViewPager(viewPager)
        // A missing extra gives 0, the first tab (RightFragment); the adapter also hands the
        // intent's extras to that fragment.
        val index = intent.getIntExtra("index", 0)
        viewPager.currentItem = index
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Each tab change sends a page-view event carrying a page-module detail.
                UbtTracker.getInstance().track(PageViewEvent("平台", "APP_我的_会员中心新_会员详情页").apply {
                    if (position == 1) {
                        putBusinessInfo("页面模块", "成长值明细")
                    } else {
                        putBusinessInfo("页面模块", "成长值明细")
                    }
                })
            }
        })
        topBar.setRuleClickListener(this::onRuleClick)
        TabHelper.setTabWidth(tabLayout, 10)
    }

    /**
     * @desc: 规则详情按钮点击事件
     */
    private fun onRuleClick(view: View) {
        UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心新_会员详情页", "APP_我的_会员中心新_会员详情页_规则介绍"))
    }

    override fun showUserLevel(entity: UserLevelEntity?) {
        // Set before the null check, so a null entity shows the text null and nothing else is
        // updated.
        growCountTv.text = "${entity?.currentPoint}"
        entity ?: return
        // Missing levels count as 0 points, which the branches below use to tell the top level (no
        // next level) apart.
        val nextLevelPoint = entity.nextLevel?.growthPoint ?: 0
        val currentLevelPoint = entity.currentLevel?.growthPoint ?: 0
        entity.currentLevel?.let { level ->
            levelTv.text = level.levelName
            level.levelIcon?.let { iconUrl ->
                levelIv.loadStrategy(ImageRequestConfig.Builder(iconUrl)
                        .withScale(Config.SCALE.FIT_CENTER)
                        .build()
                )
            }
            if (level.growthPoint > 0) {
                keepLevelText.text = "保级${level.growthPoint}"
            }
        }
        entity.nextLevel?.let { level ->
            if (nextLevelPoint > 0) {
                // The fill is current over next-level points, e.g. 300 of 1000 gives 0.3.
                progressBar.setProgressPercent(1f * entity.currentPoint / nextLevelPoint)
            }
            // Marks where the current level's threshold sits on the same scale, e.g. 200 of 1000
            // gives 0.2.
            val startPoint = 1f * (entity.currentLevel?.growthPoint ?: 0) / nextLevelPoint
            progressBar.setStartPoint(startPoint)
            upgradeLevelText.text = "晋升${level.growthPoint}"
        }
        if (nextLevelPoint == 0 && currentLevelPoint != 0) {
            // At the top level the fill is measured against the keep threshold instead, e.g. 450
            // of 500 gives 0.9.
            val endPoint = 1f * entity.currentPoint / currentLevelPoint
            progressBar.setEndPoint(15)
            progressBar.setProgressPercent(endPoint)
        }
        // Below the keep threshold the text shows the gap (threshold 200, current 150 gives 50).
        // Otherwise it says the level is kept and, if a next level exists, how far away it is,
        // e.g. 1000 minus 300 gives 700.
        if (entity.currentPoint < currentLevelPoint) {
            descTv.text = "还差${currentLevelPoint - entity.currentPoint}成长值保级"
        } else {
            if (nextLevelPoint == 0) {
                descTv.text = "保级成功"
            } else {
                descTv.text = "保级成功，差${nextLevelPoint - entity.currentPoint}成长值升级至${entity.nextLevel?.levelName}"
            }
        }
        //valid
        var validStart: String = DateFormatter.formatDate(entity.upgradeDate, "MM.dd") +
                "-" + DateFormatter.formatDate(entity.endDate, "MM.dd")
        validityTv.text = validStart
    }

    override fun showNextLevel(entity: LevelEntity?) {
        nextWeekTv.text = entity?.levelName
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }
}
