/*
 * Shows the pre-trip security center screen: it reads userType and productType from the launching
 * intent, asks SecurityCenterVm to load data and fills the tips, the horizontal column list and
 * the settings list from the observed mainResult. When there is no result, the content layout is
 * replaced by an exception layout, and tapping that layout retries. Taps on columns, settings and
 * links open other screens or web pages, several of them for a result. A RESULT_OK from any of
 * those requests reloads the data. A scroll listener moves and shrinks the title toward the
 * toolbar and fades in the toolbar background as the page scrolls.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.talrelia.cknetworking.utils.NetworkUtil
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.util.isLoggedIn
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.gateway.GatewayConfig
import com.cytavel.middle.securitycenter.SecurityCenterNavigator
import com.cytavel.middle.securitycenter.adapter.SecurityColumnAdapter
import com.cytavel.middle.securitycenter.adapter.SecuritySettingAdapter
import com.cytavel.middle.securitycenter.net.result.ColumnItem
import com.cytavel.middle.securitycenter.net.result.SecurityCenterColumn
import com.cytavel.middle.securitycenter.net.result.SecurityCenterSettings
import com.cytavel.middle.securitycenter.net.result.SecurityCenterTip
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.vm.SecurityCenterVm
import com.cytavel.router.Router
import kotlinx.android.synthetic.main.activity_sc_before_trip_security_center_main.*

/**
 * 行程前安全中心
 */

class SCBeforeJourneyMainActivity : BaseActivity() {

    // Kept so onDestroy can release the status bar setup made in setupViews.
    private var immersionBar: ImmersionBar? = null

    // Lazy, so the view model is first fetched in onCreate through observeData, once the activity
    // exists.
    private val viewModel: SecurityCenterVm by lazy {
        ViewModelProviders.of(this)[SecurityCenterVm::class.java]
    }
    private val columnAdapter = SecurityColumnAdapter()
    private val settingAdapter = SecuritySettingAdapter()

    // Placeholders that onCreate overwrites from the intent; userType 1 selects passenger tips and
    // bizType 1001, and any other value selects driver tips and 1002.
    private var userType = 1
    private var productType = 44

    // onActivityResult handles all three codes the same way, by reloading the data.
    companion object {
        private const val REQUEST_CODE_FIRST = 0
        private const val REQUEST_CODE_SECOND = 1
        private const val REQUEST_CODE_THIRD = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras must be read before setupViews, because the first load in setupViews sends
        // these values; a missing productType extra becomes 4.
        intent.apply {
            userType = getIntExtra("userType", 1)
            productType = getIntExtra("productType", 4)
        }
        observeData()
        setupViews()
    }

    // Supplies this screen's layout resource to BaseActivity.
    override fun submitFeedBack(): Int {
        return R.layout.activity_sc_before_trip_security_center_main
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    private fun setupViews() {
        this.immersionBar = ImmersionBar.with(this).apply {
            statusBarView(R.id.viewStatusBar).init()
        }
        // The top spacer only takes the measured status bar height when it is positive; otherwise
        // the height from the layout stays.
        ImmersionBar.getStatusBarHeight(this).let {
            if (it > 0) {
                viewStatusBarTop.layoutParams = viewStatusBarTop.layoutParams.apply {
                    height = it
                }
            }
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
        scrollView.setOnScrollChangeListener(scrollChangeListener)
        // A layout pass of the toolbar resets the title's offset position, so the title is placed
        // again for the current scroll; dispatchScroll does nothing until the first scroll has
        // measured the title.
        layoutToolbar.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            scrollChangeListener.dispatchScroll(scrollView.scrollY)
        }
        rvColumn.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvColumn.adapter = columnAdapter
        rvSettings.layoutManager = LinearLayoutManager(this)
        rvSettings.adapter = settingAdapter
        // Results arrive through the observers that observeData registered earlier in onCreate.
        viewModel.getSecurityCenterData(userType, productType)
        ViewUtil.hide(llShareOrder)
        setupListeners()
    }

    private fun setupListeners() {
        layoutException?.setOnClickListener {
            viewModel.getSecurityCenterData(userType, productType)
        }
        columnAdapter.setOnItemClickListener { adapter, view, position ->
            val columnItem = adapter.getItem(position)
            if (columnItem is ColumnItem) {
                openUrl(columnItem.url)
            }
        }
        // Opens the same moreUrl as the column footer does.
        llColumnAll?.setOnClickListener {
            openColumnMore(columnAdapter.itemCount + 1)//位置需要加上表头
        }
        // Setting types: 1 needs login and opens emergency contacts, and a status other than 1
        // uses REQUEST_CODE_SECOND so a RESULT_OK reloads the list. Type 2 opens auto-share
        // settings with REQUEST_CODE_THIRD, type 3 does nothing and type 4 opens the item's url.
        // Any other type is ignored.
        settingAdapter.setOnItemClickListener { adapter, view, position ->
            val setingItem = adapter?.getItem(position)
            if (setingItem is SettingItem) {
                when (setingItem.type) {
                    1 -> {
                        if (checkLogin()) {
                            if (setingItem.status == 1) {
                                startActivity(
                                    Intent(
                                        this,
                                        EmergencyContactActivity::class.java
                                    )
                                )
                            } else {
                                startActivityForResult(
                                    Intent(
                                        this,
                                        EmergencyContactActivity::class.java
                                    ), REQUEST_CODE_SECOND
                                )
                            }
                        }
                    }
                    2 -> {
                        //行程分享设置
                        AutoShareSettingActivity.startActivityForResult(this, REQUEST_CODE_THIRD, productType)
                    }
                    3 -> {
                    }
                    4 -> {
                        openUrl(setingItem.url)
                    }
                }
            }
        }
        // When online, the web page path is chosen by gateway environment, and an unknown
        // environment gets the same page as "pro". When offline, the native call-police screen
        // opens instead, with the same user and product type.
        llCallPolice?.setOnClickListener {
            if (NetworkUtil.isNetworkConnected(this)) {
                val oneKeyCallPolice =
                    if (userType == 1) 1001 else 1002
                val h5Url = when (GatewayConfig.getInstance().getEnv()) {
                    "uat" -> "https://m.tripsafety.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice?bizType=$oneKeyCallPolice"
                    "pre" -> "https://m.tripsafety.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice?bizType=$oneKeyCallPolice"
                    "fat" -> "https://m.tripsafety.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice?bizType=$oneKeyCallPolice"
                    "pro" -> "https://m.tripsafety.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType=$oneKeyCallPolice"
                    else -> "https://m.tripsafety.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType=$oneKeyCallPolice"
                }
                UrlRouter.with(this).url(h5Url).start()
            } else {
                SecurityCenterNavigator.startOneKeyCallPolice(
                    this,
                    userType,
                    productType
                )
            }

        }
    }

    private fun observeData() {
        // Shows the sections for a non-null result. For a null result, the value read back is the
        // same null that was just delivered, so every section hides and the exception layout is
        // shown.
        viewModel.mainResult.observe(this) {
            if (it != null) {
                if (userType == 1) {
                    showTips(it.passengerTips)
                } else {
                    showTips(it.driverTips)
                }
                showColumn(it.securityColumn)
                showSettings(it.ecsortSet)
            } else {
                if (userType == 1) {
                    showTips(viewModel.mainResult.value?.passengerTips)
                } else {
                    showTips(viewModel.mainResult.value?.driverTips)
                }
                showColumn(viewModel.mainResult.value?.securityColumn)
                showSettings(viewModel.mainResult.value?.ecsortSet)
            }
            showContentState(it != null)
        }
        // Loading and error states are handed to ApiState with no extra callback.
        viewModel.state.observe(this) {
            ApiState.handleState(this, it, null)
        }
    }

    // Exactly one of the exception and content layouts is visible at a time.
    private fun showContentState(isSuccess: Boolean) {
        if (isSuccess) {
            ViewUtil.hide(layoutException)
            ViewUtil.show(layoutContent)
        } else {
            ViewUtil.show(layoutException)
            ViewUtil.hide(layoutContent)
        }
    }

    // One tip lets the first line wrap to 2 lines and hides the second row; two or more tips keep
    // each row to one line and show only the first two, ignoring any further tips.
    private fun showTips(tips: List<SecurityCenterTip>?) {
        if (tips.isNullOrEmpty()) {
            ViewUtil.hide(llTip1)
            ViewUtil.hide(llTip2)
        } else {
            if (tips.size == 1) {
                tvTip1.maxLines = 2
            } else {
                tvTip1.maxLines = 1
            }
            ViewUtil.show(llTip1)
            bindTip(tips[0], ivTip1, tvTip1)
            if (tips.size > 1) {
                ViewUtil.show(llTip2)
                bindTip(tips[1], ivTip2, tvTip2)
            } else {
                ViewUtil.hide(llTip2)
            }
        }
    }

    // Glide.with(this) ties the image load to this activity's lifecycle.
    private fun bindTip(tip: SecurityCenterTip, iconView: ImageView, contentView: TextView) {
        contentView.text = tip.content
        // The icon is loaded only when it is present; otherwise the icon view is hidden.
        if (tip.icon?.isNotEmpty() == true) {
            ViewUtil.show(iconView)
            Glide.with(this)
                .load(tip.icon)
                .into(iconView)
        } else {
            ViewUtil.hide(iconView)
        }


    }

    // The whole settings block hides when there is no settings object or its list is null or
    // empty; the title and the list are replaced together.
    private fun showSettings(settings: SecurityCenterSettings?) {
        if (settings == null || settings.setList.isNullOrEmpty()) {
            ViewUtil.hide(layoutSettings)
        } else {
            ViewUtil.show(layoutSettings)
            tvSettingsTitle.text = settings.title
            settingAdapter.setNewData(settings.setList)
        }
    }

    // Removing the footer before adding it again stops repeated loads from stacking several "more"
    // footers.
    private fun showColumn(column: SecurityCenterColumn?) {
        if (column == null || column.columnItems.isNullOrEmpty()) {
            ViewUtil.hide(layoutColumn)
        } else {
            ViewUtil.show(layoutColumn)
            tvColumnTitle.text = column.title
            columnAdapter.setNewData(column.columnItems)
            columnAdapter.removeAllFooterView()
            if (column.moreFlag) {
                // The footer is inflated with rvColumn as its parent for layout params but is not
                // attached, since the adapter adds it.
                LayoutInflater.from(this).inflate(
                    R.layout.item_sc_security_center_column_more,
                    rvColumn,
                    false
                ).apply {
                    columnAdapter.addFooterView(this, -1, LinearLayout.HORIZONTAL)
                    setOnClickListener {
                        openColumnMore(columnAdapter.itemCount)// 位置从1开始（已经有个了）
                    }
                }
            }
        }
    }

    // moreUrl comes from the latest mainResult, and an empty string becomes null, so openUrl then
    // opens nothing.
    private fun openColumnMore(position: Int) {
        val ColumnValue = viewModel.mainResult.value?.securityColumn?.moreUrl
        openUrl(if (ColumnValue.isNullOrEmpty()) null else ColumnValue)
    }

    // With the defaults, no login check is made and the page opens with REQUEST_CODE_FIRST, so a
    // RESULT_OK triggers a reload. A null url does nothing.
    private fun openUrl(url: String?, isSecurityCenter: Boolean = true, needLogin: Boolean = false) {
        if (needLogin && !checkLogin()) {
            return
        }
        url?.apply {
            val intent = UrlRouter.with(this@SCBeforeJourneyMainActivity).url(this).buildIntent()
            if (isSecurityCenter) {
                startActivityForResult(intent, REQUEST_CODE_FIRST)
            } else {
                startActivity(intent)
            }
        }
    }

    // When not logged in, it starts the login route and returns false, and the caller drops the
    // action; the user has to tap again after logging in.
    private fun checkLogin(): Boolean {
        return if (isLoggedIn()) {
            true
        } else {
            Router.createPathRequest(this, "/user/login").start()
            false
        }
    }

    // Results other than RESULT_OK are ignored, and reloads reuse the type values taken from the
    // intent.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_FIRST, REQUEST_CODE_SECOND, REQUEST_CODE_THIRD -> {
                viewModel.getSecurityCenterData(userType, productType)
            }
        }
    }

    // 滚动时移动并缩放标题，同时渐显工具栏背景
    private val scrollChangeListener = object : NestedScrollView.OnScrollChangeListener {
        // Measured on the first scroll after layout; a value of zero or less means not measured
        // yet, so measurement is tried again.
        private var titleCenterX = 0f
        private var titleCenterY = 0f
        private var targetCenterX = 0f
        private var targetCenterY = 0f
        private var titleScale = 0f
        override fun onScrollChange(
            v: NestedScrollView?,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            initMetrics()
            // Skips the division when the title already sits level with the back button, which
            // would otherwise divide by zero.
            if (titleCenterY != targetCenterY) {
                // Example: a title center at y=300 and a target at y=100 give a distance of 200,
                // so scrollY 50 gives 0.25 and scrollY 300 clamps to 1.
                val fraction = (scrollY / (titleCenterY - targetCenterY))
                    .clamp(0f, 1f)
                updateTitle(fraction)
                // Stays transparent until fraction 0.5, then grows linearly; for example, fraction
                // 0.75 gives alpha 0.5.
                viewToolbarBG.alpha = ((fraction - 0.5f) * 2f).clamp(0f, 1f)
            }
        }

        // The offset calls are relative, so each call moves the title from its current center to
        // the interpolated one. Example: at fraction 0.5 with a start x of 200 and a target x of
        // 100 the goal is 150, so a title now at 200 moves by -50.
        private fun updateTitle(fraction: Float) {
            if (titleCenterX <= 0 || titleCenterY <= 0) {
                return
            }
            ViewCompat.offsetLeftAndRight(
                tvToolTitle,
                ((targetCenterX - titleCenterX) * fraction + titleCenterX - tvToolTitle.getCenterX()).toInt()
            )
            ViewCompat.offsetTopAndBottom(
                tvToolTitle,
                ((targetCenterY - titleCenterY) * fraction + titleCenterY - tvToolTitle.getCenterY()).toInt()
            )
            // Scale goes from 1 at fraction 0 to 15/28 (about 0.536) at fraction 1; fraction 0.5
            // gives about 0.768.
            tvToolTitle.scaleX = (titleScale - 1f) * fraction + 1f
            tvToolTitle.scaleY = fraction * (titleScale - 1f) + 1f
        }

        // Replays a scroll position without a real scroll event, but only once the metrics exist.
        fun dispatchScroll(scrollY: Int) {
            if (titleCenterX <= 0 || titleCenterY <= 0) {
                return
            }
            onScrollChange(null, 0, scrollY, 0, 0)
        }

        // The target is the horizontal middle of the status bar spacer and the vertical center of
        // the back button.
        private fun initMetrics() {
            if (titleCenterX <= 0 || titleCenterY <= 0) {
                titleCenterX = tvToolTitle.getCenterX()
                titleCenterY = tvToolTitle.getCenterY()
                targetCenterX = viewStatusBarTop.getCenterX()
                targetCenterY = ivBack.getCenterY()
                titleScale = 15f / 28f
            }
        }

        // Uses layout bounds, which include earlier offsetLeftAndRight shifts but not the scale,
        // so updateTitle can measure the title's current position.
        private fun View.getCenterX(): Float {
            return (left + right).toFloat() / 2f
        }

        private fun View.getCenterY(): Float {
            return (top + bottom).toFloat() / 2f
        }

        // Keeps values in the range from..to; for example, -0.3 becomes 0 and 1.4 becomes 1.
        private fun Float.clamp(from: Float, to: Float): Float {
            return when {
                this < from -> from
                this > to -> to
                else -> this
            }
        }
    }
}
