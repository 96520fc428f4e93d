/*
 * Shows a business balance home page whose content comes from a Lego page engine, inside a
 * pull-to-refresh layout, with a title bar whose right text opens detail links. onCreate reads the
 * intent parameters and finishes early if a required one is missing; otherwise it sets up views,
 * listeners and an observer on the view model's detail URLs. initLego builds and starts the
 * engine, so the first onResume only fetches the URLs, and later resumes reload both. Engine
 * callbacks switch the screen between content and error state and close the loading dialog.
 */
package com.cytavel.platform.balance.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoEngineAdapter
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.LegoPageConstants.LegoBuilder
import com.cytavel.platform.balance.adapter.MenuAdapter
import com.cytavel.platform.balance.helper.BalanceNavigator
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.ubt.BusinessBalanceMainUbtTrack
import com.cytavel.platform.balance.util.IntentParams
import com.cytavel.platform.balance.util.ParamConverter
import com.cytavel.platform.balance.util.ResultCodeChecker
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.view.MenuListView
import com.cytavel.platform.balance.vm.DetailUrlVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.hello.rover.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 业务钱包首页
 */
class BusinessBalanceMainActivity : AppCompatActivity() {
    companion object {
        /**
         * PAGE_KEY selects the Lego page; AMOUNT_MODULE_KEY picks the one module whose data is
         * kept in amountData.
         */
        private const val PAGE_KEY = "LEGO_BUSINESS_ALPHAPAY_BALANCE"
        private const val AMOUNT_MODULE_KEY = "LEGO_BUSINESS_ALPHAPAY_BALANCE_AMOUNT"
    }

    private var immersionBar: ImmersionBar? = null
    private var fromPage: String? = null
    private var bizLineCode: String? = null
    /**
     * identityType and moneyType stay null when the intent lacks them, and onCreate then finishes
     * the activity.
     */
    private var identityType: Int? = null
    private var moneyType: Int? = null
    private var businessOperationCode: String? = null
    private var title: String? = null

    private var lego: Lego? = null
    private var payLoading: PayLoading? = null

    /**
     * True only until the first onResume, which skips reloading Lego because initLego has already
     * started it.
     */
    private var firstLoad = true

    /**
     * Filled in beforeCompose on each compose; null when no module has AMOUNT_MODULE_KEY or its
     * data is not a Map.
     */
    private var amountData: Map<*, *>? = null

    /**
     * Created on first access and scoped to this activity; its detailUrls LiveData drives both the
     * right text and the right-text click.
     */
    private val accountUrlVM by lazy {
        ViewModelProviders.of(this).get(DetailUrlVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_business_balance_main)

        fromPage = IntentParams.getStringParam(intent, "fromPage")
        title = IntentParams.getStringParam(intent, "title")
        bizLineCode = IntentParams.getStringParam(intent, "bizLineCode")
        identityType = IntentParams.getIntParam(intent, "identityType")
        moneyType = IntentParams.getIntParam(intent, "moneyType")
        businessOperationCode = IntentParams.getStringParam(intent, "businessOperationCode")

        // fromPage and title are optional. Returning here skips all setup, but onDestroy still
        // runs later with immersionBar still null.
        if (bizLineCode.isNullOrEmpty() || businessOperationCode.isNullOrEmpty()
            || moneyType == null || identityType == null
        ) {
            finish()
            return
        }
        initViews()
        bindListeners()
        observeDetailUrls()
        BusinessBalanceMainUbtTrack.pageEvent(true, fromPage)
    }

    override fun onResume() {
        super.onResume()
        // On a later resume, for example back from the withdrawal page, the Lego data and the
        // detail URLs are both reloaded behind the loading dialog.
        if (firstLoad) {
            firstLoad = false
            accountUrlVM.getDetailUrl("BUSINESS_ALPHAPAY_BALANCE", bizLineCode, identityType, moneyType)
        } else {
            refreshData(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        BusinessBalanceMainUbtTrack.pageEvent(false, fromPage)
    }

    // ================== 观察流水链接 =====================
    private fun observeDetailUrls() {
        // When the list is null or empty the right text becomes an empty string, so no label
        // shows; the click handler checks the list again.
        accountUrlVM.detailUrls.observe(this) {
            titleBar.setRightText(
                if (it.isNullOrEmpty()) "" else getString(R.string.pb_balance_main_right)
            )
        }
    }

    // ================== 初始化View =====================
    private val titleBar get() = findViewById<HMUITopBarNew>(R.id.titleBar)
    private val refreshView get() = findViewById<SmartRefreshLayout>(R.id.refreshView)
    private val stateView get() = findViewById<HMUIStateView>(R.id.state_view)

    private fun initViews() {
        initImmersionBar()
        titleBar.setTitleText(
            if (title.isNullOrEmpty()) getString(R.string.pb_balance_main_title) else title
        )
        payLoading = PayLoading(this)
        initRefreshLayout()
        initLego()
        showLoading()
    }

    private fun bindListeners() {
        titleBar.setOnRightTextClickListener {
            // Reads the LiveData value at click time, so the latest fetched links are used.
            val links = accountUrlVM.detailUrls.value
            if (links.isNullOrEmpty()) return@setOnRightTextClickListener
            doRightClickAction(links)
        }
        titleBar.setOnLeftClickListener { finish() }
        // Pull-to-refresh passes false, because the refresh header already shows progress.
        refreshView.setOnRefreshListener {
            refreshData(false)
        }
        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // Uses the default isShowLoading = true, so the retry button brings back the
                // loading dialog.
                refreshData()
            }
        })
    }

    private fun doRightClickAction(links: List<DetailUrlData>?) {
        // Receiver lambda on a URL string: a null or empty URL does nothing, and a null components
        // or schemeLauncher skips the launch through the safe calls.
        val routerBlock: String?.() -> Unit = {
            if (!this.isNullOrEmpty()) {
                PayComponentsHolder.components?.schemeLauncher?.launchScheme(
                    this@BusinessBalanceMainActivity, this
                )
            }
        }
        if (links.isNullOrEmpty()) return
        BusinessBalanceMainUbtTrack.detailBtnOrClick(bizLineCode)
        // A single link opens directly with no popup; two or more links are shown as a menu built
        // in the same order as links.
        if (links.size == 1) {
            links[0].detailUrl.routerBlock()
        } else {
            val items = links.map {
                MenuAdapter.MenuItem().apply {
                    iconUrl = it.iconUrl
                    title = it.title
                }
            }
            val contentView = MenuListView(this).apply {
                setDataList(items.toMutableList())
            }
            val window = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.isOutsideTouchable = true
            // The window was created with WRAP_CONTENT sizes, so this measures the menu at its
            // natural size before it is shown; the offset below needs that width.
            window.contentView.measure(
                toMeasureSpec(window.width),
                toMeasureSpec(window.height)
            )
            // Aligns the menu's right edge 12dp inside the title bar's right edge. Example: bar
            // width 1080px, menu 400px, 12dp at density 3 = 36px gives xOffSet 644. The -5dp
            // yOffSet pulls the menu up over the bar.
            val xOffSet = titleBar.width - window.contentView.measuredWidth -
                    DensityUtils.dp2px(this, 12f)
            val yOffSet = -DensityUtils.dp2px(this, 5f)
            window.showAsDropDown(titleBar, xOffSet, yOffSet, Gravity.START)
            BusinessBalanceMainUbtTrack.detailPopExpose(bizLineCode)
            // A menu position maps straight to an index in links, because items was built from
            // links in order.
            contentView.listener = MenuItemClickListener(window, routerBlock, links, this)
        }
    }

    // ================== 构建 Lego =====================
    private fun initLego() {
        // The data params are built once, here, from fields onCreate has already read. Cache and
        // default decoration are off.
        lego = LegoBuilder(findViewById<LegoRecyclerView>(R.id.lego_rv))
            .withPageKey(PAGE_KEY)
            .withCacheEnabled(false)
            .withDefaultDecoration(false)
            .withDataParams(buildRequestParams() as Map<String, Any>)
            .withListener(object : LegoEngineAdapter() {
                override fun beforeCompose(
                    moduleList: List<ModuleEntity>?, legoDataSource: LegoDataSource
                ) {
                    // Each module gets a new ordered map: converted module data first, then the
                    // request params, which overwrite equal keys. Example: module moneyType 1 and
                    // activity moneyType 2 gives 2.
                    moduleList?.forEach { moduleEntity ->
                        var moduleData: MutableMap<Any?, Any?> = linkedMapOf()
                        moduleData.putAll(ParamConverter.convert(moduleEntity.moduleData as? Map<*, *>))
                        moduleData.putAll(buildRequestParams())
                        moduleEntity.moduleData = moduleData
                    }
                    // Takes the first module with the amount key; a non-Map moduleData gives null.
                    amountData = moduleList?.firstOrNull {
                        it.moduleKey == AMOUNT_MODULE_KEY
                    }?.moduleData as? Map<*, *>
                    PayLogger.info("BusinessBalanceMain beforeCompose size=${moduleList?.size}")
                }

                // Treated as fetch success. The finishing or destroyed guard keeps a late callback
                // from touching views of a closing activity.
                override fun onEngineRelease() {
                    if (isFinishingOrDestroyed()) {
                        return
                    }
                    PayLogger.info("BusinessBalanceMain onFetchDataSuccess")
                    showContent()
                }

                override fun onEngineError(code: Int, msg: String?) {
                    if (isFinishingOrDestroyed()) {
                        return
                    }
                    PayLogger.d("BusinessBalanceMain onFetchDataFailed code=$code msg=$msg")
                    showError(code)
                }

            }).build().start()
        // Only the pbOpenBalanceWithdrawalPage action is handled; its params come from the
        // "params" entry of the event data and are null when that is not a Map.
        lego?.addEventObserver {
            if (it.action == "pbOpenBalanceWithdrawalPage") {
                val params = it.data?.get("params") as? Map<*, *>
                BalanceNavigator.openBusinessWithdrawMain(this, params)
            }
        }
    }

    /**
     * A new map on every call; null field values are kept as entries.
     */
    private fun buildRequestParams(): Map<String, Any?> = hashMapOf(
        "fromPage" to fromPage,
        "balanceSdkVersion" to PBConstants.sdkVersion,
        "bizLineCode" to bizLineCode,
        "moneyType" to moneyType,
        "identityType" to identityType,
        "businessOperationCode" to businessOperationCode
    )

    private fun showLoading() {
        payLoading?.showLoading()
    }

    private fun hideLoading() {
        payLoading?.dismissLoading()
    }

    private fun showContent() {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    /**
     * Both outcomes end the refresh animation and the loading dialog first, so neither spinner is
     * left running.
     */
    private fun showError(code: Int) {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.GONE
        stateView.visibility = View.VISIBLE
        // A cancel code shows the token error text and an empty button text; other codes show the
        // network error text with a button that calls refreshData.
        if (ResultCodeChecker.isCancelCode(code)) {
            stateView.setDescText(getString(R.string.pb_token_error))
            stateView.setFillBtnText("")
        } else {
            stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        // The same error image is loaded for both kinds of error.
        StateViewImageLoader.loadImage(
            stateView, this,
            "https://resource.cdn.example/balance_common_error.webp"
        )
    }

    private fun initRefreshLayout() {
        refreshView.setEnableLoadMore(false)
        // Lets the header be pulled to twice its height.
        refreshView.setHeaderMaxDragRate(2f)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    /**
     * Reloads the Lego page from the network and fetches the detail URLs again; the loading dialog
     * is closed later by showContent or showError.
     */
    private fun refreshData(isShowLoading: Boolean = true) {
        if (isShowLoading) {
            showLoading()
        }
        lego?.loadNet(true)
        accountUrlVM.getDetailUrl(
            "BUSINESS_ALPHAPAY_BALANCE", bizLineCode, identityType, moneyType
        )
    }

    // ================== 其他基本Api =====================
    private fun initImmersionBar() {
        // Makes the status bar transparent with light icons and pads the title bar under it;
        // destroyed again in onDestroy.
        immersionBar = ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false)
            .titleBar(findViewById(R.id.titleBar)).statusBarDarkFont(false)
            .navigationBarColor(R.color.pb_color_w).apply { init() }
    }

    private fun isFinishingOrDestroyed(): Boolean {
        return isFinishing || isDestroyed
    }

    // WRAP_CONTENT is measured without constraint, any other size exactly
    private fun toMeasureSpec(size: Int): Int {
        val mode = when (size) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.UNSPECIFIED
            else -> View.MeasureSpec.EXACTLY
        }
        // getSize removes the mode bits from the size, so the negative WRAP_CONTENT value turns
        // into a size that UNSPECIFIED ignores.
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode)
    }

    /**
     * A nested class that is not inner, so it holds the activity explicitly to read bizLineCode.
     */
    private class MenuItemClickListener(
        private val window: PopupWindow,
        private val block: String?.() -> Unit,
        private val links: List<DetailUrlData>,
        private val activity: BusinessBalanceMainActivity,
    ) : MenuListView.ItemClickListener {
        override fun onItemClick(position: Int) {
            // Closes the popup before launching the link, then records the clicked item's title
            // for tracking.
            window.dismiss()
            links[position].detailUrl.block()
            BusinessBalanceMainUbtTrack.detailItemBtnClick(
                links[position].title, activity.bizLineCode
            )
        }
    }
}
