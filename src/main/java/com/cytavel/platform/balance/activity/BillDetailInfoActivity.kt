/*
 * Shows a bill detail page whose layout is a DSL fetched from a URL and rendered into a
 * MagicBoxLayout. The page data comes either as a serialized map in the intent extra
 * "billDetailInfo", or from the view model, which loads it using the fundTradeNo and finishTime
 * query parameters of the intent URI. On the view-model path, the view model's state drives a
 * loading dialog and switches between the DSL view and an error state view, whose button repeats
 * the request. A DSL click that calls native with method "pbOpenBillDetailInfo" opens this page
 * again, passing its params as the new intent map.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ResultCodeChecker
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.platform.balance.vm.BillDetailInfoVM
import com.cytavel.router.Router
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

/**
 * dsl化的账单详情页
 */
class BillDetailInfoActivity : FragmentActivity() {

    /**
     * Created lazily, so the view model is obtained from this activity's provider only when it is
     * first used.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(BillDetailInfoVM::class.java) }
    private var immersionBar: ImmersionBar? = null
    private var payLoading: PayLoading? = null

    private var fromPage: String? = null
    private var fundTradeNo: String? = null
    private var finishTime: String? = null

    /**
     * A non-empty map here means the page renders straight from the intent, with no request.
     */
    private var billDetailInfo: HashMap<String, Any?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_bill_detail_info)

        // parseIntent may start the request before initView creates payLoading, and the observers
        // are attached only afterwards in observeViewModel.
        parseIntent()
        initView()
        bindListeners()
        // Observers exist only on the request path, so with an intent map no loading or error
        // state is ever shown.
        if (billDetailInfo.isNullOrEmpty()) observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    private fun parseIntent() {
        val intentData =
            intent.getSerializableExtra("billDetailInfo") as? java.util.HashMap<*, *>
        billDetailInfo = toHashMap(intentData)
        if (!billDetailInfo.isNullOrEmpty()) {
            loadDSLView(billDetailInfo!!)
        } else {
            fromPage = intent.data?.getQueryParameter("fromPage")
            fundTradeNo = intent.data?.getQueryParameter("fundTradeNo")
            finishTime = intent.data?.getQueryParameter("finishTime")
            // With no fundTradeNo there is nothing to request, so the page closes; onCreate still
            // goes on to initView and bindListeners.
            if (fundTradeNo.isNullOrEmpty()) {
                finish()
                return
            }
            viewModel.loadBillDetailInfo(finishTime = finishTime, fundTradeNo = fundTradeNo)
        }
    }

    private fun observeViewModel() {
        viewModel.state.observe(this) {
            when (it) {
                ApiState.State.SHOW_LOADING -> payLoading?.showLoading()
                ApiState.State.HIDE_LOADING -> payLoading?.dismissLoading()
                ApiState.State.SUCCESS -> showContent()
                else -> showErrorState(it.code ?: -1)
            }
        }

        viewModel.detailInfo.observe(this) {
            // A null result becomes an empty map, which loadDSLView ignores because it has no
            // dslUrl.
            loadDSLView(it ?: hashMapOf())
        }
    }

    private fun loadDSLView(allItems: Map<String, Any?>) {
        val dslUrl = allItems["dslUrl"] as? String
        // Without a dslUrl nothing is loaded and the current view is left as it is.
        if (dslUrl.isNullOrEmpty()) return

        // Values already in allItems win for fromPage and requestParams, but balanceSdkVersion is
        // always overwritten. For example, {dslUrl, fromPage="x"} keeps "x" and gains
        // requestParams with fundTradeNo and finishTime, each "" when null.
        val params = mutableMapOf<String, Any?>().apply {
            putAll(allItems)
            if (!allItems.containsKey("fromPage")) {
                put("fromPage", fromPage.orEmpty())
            }
            if (!allItems.containsKey("requestParams")) {
                put("requestParams", mutableMapOf<String, Any?>().apply {
                    put("fundTradeNo", fundTradeNo.orEmpty())
                    put("finishTime", finishTime.orEmpty())
                })
            }
            put("balanceSdkVersion", PBConstants.sdkVersion)
        }
        val nativeDataListener: NativeCallListener = object : NativeCallListener {
            override fun onCallNative(data: Map<String, Any?>) {
                val method = data["method"] as? String
                val methodParams = data["params"] as? Map<*, *>
                // Keys that are not Strings are dropped, and missing params give an empty HashMap,
                // which can still be cast to Serializable.
                val params = toHashMap(methodParams)

                // Only this method is handled; any other method name is ignored.
                when (method) {
                    "pbOpenBillDetailInfo" -> {
                        // 再次进入到账单详情页
                        Router.createPathRequest(this@BillDetailInfoActivity, "/bill_detail_info/v2")
                            .putExtra("billDetailInfo", params as java.io.Serializable)
                            .start()
                    }
                }
            }
        }

        val clickConfig = ClickConfig.Builder()
            .withScene("bill")
            .withSubScene("billDetailInfo")
            .withDataListener(nativeDataListener)
            .build()
        findViewById<MagicBoxLayout>(R.id.magic_view).loadByUrl(
            url = dslUrl,
            params = params,
            clickConfig = clickConfig
        ) {
        }
    }

    /**
     * Copies only the entries with String keys and keeps their null values; null input gives an
     * empty map. The result is always a new HashMap, so it can be put into an intent as
     * Serializable.
     */
    private fun toHashMap(raw: Map<*,*>?): HashMap<String,Any?> {
        val map = HashMap<String,Any?>()
        raw?.forEach {
            val k = it.key
            if (k is String) {
                map[k] = it.value
            }
        }
        return map
    }

    private fun initView() {
        initImmersionBar()
        payLoading = PayLoading(this)
    }

    private fun bindListeners() {
        findViewById<HMUITopBarNew>(R.id.title_bar).setOnLeftClickListener { closePage() }

        findViewById<HMUIStateView>(R.id.state_view).setOnFillBtnClickListener(object :
            HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // A retry reuses the values parsed from the query parameters; on the intent-map
                // path these stay null.
                viewModel.loadBillDetailInfo(finishTime = finishTime, fundTradeNo = fundTradeNo)
            }
        })
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this).transparentStatusBar()
            .titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun closePage() {
        finish()
    }

    private fun showErrorState(code: Int) {
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.GONE
        // Cancel codes show the token error text and clear the button text. Other errors show a
        // refresh button, which retries through the listener set in bindListeners.
        if (ResultCodeChecker.isCancelCode(code)) {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_token_error))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        } else {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_common_net_error_subtitle))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        StateViewImageLoader.loadImage(
            view = findViewById(R.id.state_view),
            context = this,
            imageUrl = "https://resource.example/balance_common_error.webp"
        )
    }

    /**
     * Called on SUCCESS; the DSL content itself arrives separately through detailInfo.
     */
    private fun showContent() {
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }
}
