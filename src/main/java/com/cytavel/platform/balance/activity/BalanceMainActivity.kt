/*
 * Hosts the balance page: a Lego engine renders server-driven modules into a recycler inside a
 * pull-to-refresh layout, while a view model fetches detail URLs that decide whether the top bar
 * shows a right-hand text and what it opens. onCreate wires views, listeners and the URL observer,
 * then asks the pay components for an agreement dialog. The first onResume only fetches URLs;
 * later resumes reload both engine data and URLs. Engine callbacks switch between the content
 * layout and an error state view, beforeCompose caches the amount module's data in extraMap for
 * tracking, and engine events route to withdrawal or unpaid-order navigation.
 */
package com.cytavel.platform.balance.activity

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.init.callback.PayCallbackAdapter
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoEngineAdapter
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.LegoPageConstants
import com.cytavel.platform.balance.adapter.MenuAdapter
import com.cytavel.platform.balance.helper.BalanceNavigator
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.ubt.BalanceMainUbtTrack
import com.cytavel.platform.balance.util.ResultCodeChecker
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.view.MenuListView
import com.cytavel.platform.balance.vm.DetailUrlVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class BalanceMainActivity : AppCompatActivity() {
    private var payLoading: PayLoading? = null
    /**
     * True outside the onPause-to-onResume gap; it starts true, so a dialog delivered before the
     * first onResume is still shown.
     */
    private var resumed = true
    /**
     * The first onResume skips refreshData, because initLego has already called load() and
     * initViews has already shown the loading indicator.
     */
    private var firstResume = true
    private val accountUrlVM by lazy { ViewModelProviders.of(this).get(DetailUrlVM::class.java) }
    private var lego: Lego? = null
    /**
     * moduleData of the amount module, set in beforeCompose; null before the first compose, or
     * when that module is absent or its data is not a Map. Only tracking calls read it.
     */
    private var extraMap: Map<*, *>? = null
    /**
     * Set only when a dialog is shown while resumed; onDestroy dismisses it and clears it.
     */
    private var dialog: Dialog? = null
    private var fromPage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_balance_main)
        // Must run before initViews, because initLego copies fromPage into the engine's data
        // params and extras.
        parseFromPage()
        initViews()
        bindListeners()
        observeAccountUrl()
        // Paired with pageEvent(false, fromPage) in onDestroy.
        BalanceMainUbtTrack.pageEvent(true, fromPage)
        showAgreementDialog()
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            accountUrlVM.getDetailUrl("ALPHAPAY_BALANCE", null, null, null)
            return
        }
        refreshData(true)
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onDestroy() {
        super.onDestroy()
        this.immersionBar?.destroy()
        dismissDialog()
        BalanceMainUbtTrack.pageEvent(false, fromPage)
    }

    private fun parseFromPage() {
        // The deep-link query parameter wins; the intent extra is used only when the query value
        // is null or empty, so a URI with an empty fromPage falls back to the extra.
        fromPage = intent.data?.getQueryParameter("fromPage")
        if (fromPage.isNullOrEmpty()) {
            fromPage = intent.getStringExtra("fromPage")
        }
    }

    private fun observeAccountUrl() {
        accountUrlVM.detailUrls.observe(this) {
            // A null or empty list clears the right text, and onRightTextClick then does nothing.
            findViewById<HMUITopBarNew>(R.id.titleBar).setRightText(if (it.isNullOrEmpty()) "" else getString(R.string.pb_balance_main_right))
        }
    }

    private fun initViews() {
        initTopBar()
        payLoading = PayLoading(this)
        initRefreshLayout()
        initLego()
        // Dismissed later by showContent or showError, whichever engine callback arrives.
        showLoading()
    }

    private fun bindListeners() {
        findViewById<HMUITopBarNew>(R.id.titleBar).setOnRightTextClickListener { onRightTextClick() }
        findViewById<HMUITopBarNew>(R.id.titleBar).setOnLeftClickListener { finish() }
        // Pull-to-refresh passes false because the refresh header already shows progress.
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener { refreshData(false) }
        findViewById<HMUIStateView>(R.id.state_view).setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                refreshData(true)
            }
        })
    }

    private fun onRightTextClick() {
        // Reads the latest fetched list at click time; a null or empty list is ignored.
        accountUrlVM.detailUrls.value?.takeIf { it.isNotEmpty() }
            ?.let { showDetailMenu(it) }
    }

    private fun showDetailMenu(urls: List<DetailUrlData>) {
        // Skips null or empty URLs, and does nothing when the components or their scheme launcher
        // are null.
        fun launchScheme(url: String?) {
            if (!url.isNullOrEmpty()) {
                PayComponentsHolder.components?.schemeLauncher
                    ?.launchScheme(context = this@BalanceMainActivity, url = url)
            }
        }
        if (urls.isEmpty()) return
        BalanceMainUbtTrack.detailBtnOrClick(
            user_balance = extraMap?.get(ACCOUNT_BALANCE_KEY) as? String,
            waitSettlementBalance = extraMap?.get(DRIVER_UNSETTLE_KEY) as? String
        )
        // A single URL opens directly, with no menu; two or more URLs get the popup.
        if (urls.size == 1) {
            launchScheme(urls[0].detailUrl)
            return
        }
        val list = mutableListOf<MenuAdapter.MenuItem>().apply {
            // One MenuItem per URL, in the same order, so a clicked item's tag can index back into
            // urls.
            urls.forEach { addAll(listOf(MenuAdapter.MenuItem().apply {
                iconUrl = it.iconUrl
                title = it.title
            })) }
        }
        val menuListView = MenuListView(this)
        menuListView.setDataList(list)
        // -2 is WRAP_CONTENT for both sizes, so toMeasureSpec turns them into UNSPECIFIED specs
        // and the measure below yields the menu's natural size.
        val popupWindow = PopupWindow(menuListView, -2, -2)
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        // The popup must be measured before it is shown, because measuredWidth feeds the x offset.
        popupWindow.contentView.measure(
            toMeasureSpec(popupWindow.width),
            toMeasureSpec(popupWindow.height)
        )
        // Right-aligns the popup under the bar with a 12dp margin. For example, a 1080px bar, a
        // 300px menu and 12dp at 3x density (36px) give an offset of 744.
        val width =
            (findViewById<HMUITopBarNew>(R.id.titleBar).width - popupWindow.contentView.measuredWidth - DensityUtils.dp2px(
                this,
                12.0f
            ))
        // A negative y offset lifts the popup 5dp so it overlaps the bar's bottom edge.
        val height = -DensityUtils.dp2px(this, 5.0f)
        // The offset is measured from the anchor's start edge.
        popupWindow.showAsDropDown(findViewById<HMUITopBarNew>(R.id.titleBar), width, height, Gravity.START)
        BalanceMainUbtTrack.detailPopExpose(
            user_balance = extraMap?.get("accountBalance") as? String,
            waitSettlementBalance = extraMap?.get("driverUnsettleAmount") as? String
        )
        // The tag is used as an index into urls, matching the order in which the menu list was
        // built.
        menuListView.listener = (object : MenuListView.ItemClickListener {
            override fun onItemClick(tag: Int) {
                popupWindow.dismiss()
                launchScheme(urls[tag].detailUrl)
                BalanceMainUbtTrack.detailItemBtnClick(
                    clickText = urls[tag].title,
                    user_balance = extraMap?.get("accountBalance") as? String,
                    waitSettlementBalance = extraMap?.get("driverUnsettleAmount") as? String
                )
            }
        })
    }

    private fun initLego() {
        // With caching off, every load goes to the network; fromPage and the SDK version travel as
        // data params.
        lego = LegoPageConstants.LegoBuilder(findViewById<LegoRecyclerView>(R.id.lego_rv))
            .withPageKey("LEGO_ALPHAPAY_BALANCE")
            .withCacheEnabled(false)
            .withDefaultDecoration(false)
            .withDataParams(hashMapOf<String, Any?>(
                Pair(
                    "fromPage",
                    fromPage
                ), Pair("balanceSdkVersion", PBConstants.sdkVersion)
            ) as Map<String, Any>)
            .withExtras(hashMapOf<String?, Any?>(Pair("fromPage", fromPage)) as HashMap<String, Any>)
            .withListener(object : LegoEngineAdapter() {

                override fun beforeCompose(
                    moduleEntityList: List<ModuleEntity>?,
                    legoDataSource: LegoDataSource
                ) {
                    // Takes the first module whose key matches. Each beforeCompose call replaces
                    // extraMap, so a refresh without that module resets it to null.
                    extraMap = moduleEntityList?.firstOrNull { it.moduleKey == BALANCE_AMOUNT_MODULE_KEY }?.moduleData as? Map<*, *>
                    PayLogger.info("BalanceMain beforeCompose size=${moduleEntityList?.size}")
                }

                override fun onEngineError(errorCode: Int, errorMessage: String?) {
                    // Late callbacks after the activity finishes would otherwise touch views that
                    // are being torn down.
                    if (isFinishingOrDestroyed()) return
                    PayLogger.error("BalanceMain onFetchDataFailed code=$errorCode msg=$errorMessage")
                    showError(code = errorCode)
                }

                override fun onEngineRelease() {
                    if (isFinishingOrDestroyed()) return
                    PayLogger.info("BalanceMain onFetchDataSuccess")
                    // onEngineRelease is the success path: it stops any refresh and reveals the
                    // content.
                    showContent()
                }
            })
            .build()
            .load()
        // Events are dispatched by their action string; actions not listed, and events with a null
        // action, are ignored.
        lego?.addEventObserver {
            it.action?.let { action ->
                when (action) {
                    "pbOpenUnpaidPage" -> BalanceNavigator.showUnpaidOrderDialog(this)
                    "pbOpenBalanceWithdrawalPage" -> {
                        val params = it.data?.get("params") as? Map<*, *>
                        // Opens the new withdraw page only when
                        // params.balanceWithdrawInfo.newWithdrawPageFlag is the Boolean true. A
                        // missing value, a non-map value or false falls through to
                        // openUserWithdrawal with the same, possibly null, params.
                        if ((params?.get("balanceWithdrawInfo") as? Map<*, *>)?.get("newWithdrawPageFlag") as? Boolean == true) {
                            BalanceNavigator.openWithdrawMain(this@BalanceMainActivity, params)
                        } else {
                            BalanceNavigator.openUserWithdrawal(this@BalanceMainActivity, params)
                        }
                    }
                    "pbOpenWithdrawRedirectPage" -> BalanceNavigator.openWithdrawLink(
                        this@BalanceMainActivity,
                        it.data?.get("params") as? Map<*, *>
                    )
                }
            }
        }
    }

    private fun showLoading() {
        payLoading?.showLoading()
    }

    private fun hideLoading() {
        payLoading?.dismissLoading()
    }

    private fun showContent() {
        // Both outcomes call finishRefresh, so the pull header stops whether the load succeeds or
        // fails.
        findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        hideLoading()
        findViewById<SmartRefreshLayout>(R.id.refreshView).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }

    private fun showError(code: Int) {
        findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        hideLoading()
        findViewById<SmartRefreshLayout>(R.id.refreshView).visibility = View.GONE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        // Cancel codes show the token error with an empty button text. Any other code shows a
        // retry button that calls refreshData(true).
        if (ResultCodeChecker.isCancelCode(code)) {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_token_error))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        } else {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_common_net_error_subtitle))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        StateViewImageLoader.loadImage(
            findViewById<HMUIStateView>(R.id.state_view),
            this,
            "https://assets.example/balance_common_error.webp"
        )
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshView).apply {
            setEnableLoadMore(false)
            setHeaderMaxDragRate(2f)
            setRefreshHeader(BalanceRefreshHeader(context = this@BalanceMainActivity))
            setBackgroundResource(R.color.pb_color_transparent)
        }
    }

    private fun refreshData(showLoading: Boolean) {
        if (showLoading) {
            showLoading()
        }
        // Reloads engine data and detail URLs together, so the menu and the content refresh in
        // step.
        lego?.loadNet(true)
        accountUrlVM.getDetailUrl("ALPHAPAY_BALANCE", null, null, null)
    }

    private var immersionBar: ImmersionBar? = null
    private fun initTopBar() {
        // Makes the status bar transparent and lets the title bar absorb its height; the bar is
        // destroyed in onDestroy.
        immersionBar = ImmersionBar.with(this).transparentStatusBar()
            .fitsSystemWindows(false)
            .titleBar(findViewById<HMUITopBarNew>(R.id.titleBar))
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    companion object {
        private const val BALANCE_MODULE_KEY = "LEGO_ALPHAPAY_BALANCE"
        private const val BALANCE_AMOUNT_MODULE_KEY = "LEGO_ALPHAPAY_BALANCE_AMOUNT"
        private const val ACCOUNT_BALANCE_KEY = "accountBalance"
        private const val DRIVER_UNSETTLE_KEY = "driverUnsettleAmount"
    }

    /**
     * Guards the engine callbacks, which can arrive after the user has left the page.
     */
    private fun isFinishingOrDestroyed(): Boolean {
        return isFinishing || isDestroyed
    }

    // WRAP_CONTENT is measured unspecified, any other size exactly
    private fun toMeasureSpec(size: Int): Int {
        // For example, -2 (WRAP_CONTENT) gives an UNSPECIFIED spec, while 300 gives an EXACTLY
        // spec of 300.
        return View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(size),
            when (size) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> {
                    View.MeasureSpec.UNSPECIFIED
                }
                else -> {
                    View.MeasureSpec.EXACTLY
                }
            }
        )
    }

    private fun showAgreementDialog() {
        // The dialog is delivered asynchronously through onDialogShown; nothing is shown if the
        // components or their action handler are null.
        PayComponentsHolder.components?.actionHandler?.handlePay(this@BalanceMainActivity, "58cafe1f942d4c30a4fa4ec06203080c", object : PayCallbackAdapter() {
            override fun onDialogShown(dialog: Dialog) {
                // A dialog that arrives while the activity is paused is dropped, not stored.
                if (!resumed) return
                this@BalanceMainActivity.dialog = dialog
                dialog.show()
            }
        })
    }

    private fun dismissDialog() {
        // Dismisses only a dialog that is showing; the reference is cleared in every case.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
    }

}
