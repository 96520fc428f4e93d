/*
 * Shows one balance detail record described by query parameters on the intent URI. parseIntent
 * reads the request keys and starts the load. The view model then reports progress on
 * stateLiveData and delivers the response on dataLiveData. applyState shows or hides the loading
 * dialog and switches between the DSL view and the error view. renderDsl loads the response's
 * dslUrl into magic_view together with fromPage and the SDK version. The error view's button
 * repeats the request with the values saved in the fields.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ResultCodeChecker
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.platform.balance.vm.BalanceDetailInfoVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.android.synthetic.main.pb_activity_balance_detail_info.*

class BalanceDetailInfoActivity : FragmentActivity() {
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(BalanceDetailInfoVM::class.java)
    }

    // Kept so onDestroy can release the status bar setup.
    private var immersionBar: ImmersionBar? = null

    //http Loading
    private var payLoading: PayLoading? = null

    //DSL参数
    private var fromPage: String? = null
    private var pageTitle: String? = null

    //接口请求参数
    private var guid: String? = null
    private var applyNo: String? = null
    // Null means the parameter was absent or not an integer, which ends the page in parseIntent.
    private var direction: Int? = null
    private var createDate: String? = null
    private var bizLineCode: String? = null

    // parseIntent runs first so pageTitle is set before initViews uses it. Observers attached
    // afterwards still receive the latest LiveData value.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_balance_detail_info)
        parseIntent()
        initViews()
        bindListeners()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        //状态栏
        immersionBar?.destroy()
    }

    //解析意图参数
    private fun parseIntent() {
        guid = intent.data?.getQueryParameter("guid")
        applyNo = intent.data?.getQueryParameter("applyNo")
        // A value like "abc" becomes null through toIntOrNull.
        direction = intent.data?.getQueryParameter("direction")?.toIntOrNull()
        // guid, applyNo and direction are required, and an empty string counts as missing.
        if (guid.isNullOrEmpty() || applyNo.isNullOrEmpty() || direction == null) {
            finish()
            return
        }
        fromPage = intent.data?.getQueryParameter("fromPage")
        createDate = intent.data?.getQueryParameter("createDate")
        bizLineCode = intent.data?.getQueryParameter("bizLineCode")
        pageTitle = intent.data?.getQueryParameter("title")

        //初始化加载数据
        viewModel.loadBalanceDetailInfo(bizLineCode, guid, applyNo, createDate, direction)
    }

    private fun observeViewModel() {
        // Lifecycle-bound observation, so updates stop after this activity is destroyed.
        viewModel.stateLiveData.observe(this) {
            applyState(it)
        }

        viewModel.dataLiveData.observe(this) {
            renderDsl(it)
        }
    }

    private fun applyState(state: ApiState.State?) {
        when (state) {
            ApiState.State.SHOW_LOADING -> {
                // Safe-called because payLoading exists only once initViews has run.
                payLoading?.showLoading()
            }
            ApiState.State.HIDE_LOADING -> {
                payLoading?.dismissLoading()
            }
            ApiState.State.SUCCESS -> {
                showContent()
            }
            else -> {
                // Every other state is treated as an error, and a missing code becomes -1.
                showError(state!!.code ?: -1)
            }
        }
    }

    private fun renderDsl(data: Map<String, Any?>?) {
        if (data == null) return
        // With a missing or non-string dslUrl nothing is rendered.
        val layoutId = data["dslUrl"] as? String
        if (layoutId.isNullOrEmpty()) return
        //补充DSL所需参数
        val newData = mutableMapOf<String, Any?>()
        newData.putAll(data)
        newData["fromPage"] = fromPage ?: ""
        newData["balanceSdkVersion"] = PBConstants.sdkVersion
        magic_view.loadByUrl(layoutId, newData, null, null, null)
    }

    private fun initViews() {
        initImmersionBar()
        payLoading = PayLoading(this)
        // Falls back to the default title string when the URI gives no title or an empty one.
        title_bar.setTitleText(if (pageTitle.isNullOrEmpty()) getString(R.string.pb_balance_detail_info_title) else pageTitle)
    }

    private fun bindListeners() {
        title_bar.setOnLeftClickListener {
            finish()
        }
        // Retries with the fields saved by parseIntent, not by re-reading the intent.
        state_view.setOnFillBtnClickListener {
            viewModel.loadBalanceDetailInfo(bizLineCode, guid, applyNo, createDate, direction)
        }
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

    //错误页
    private fun showError(code: Int) {
        state_view.visibility = View.VISIBLE
        magic_view.visibility = View.GONE
        // A cancel code shows the token error text and clears the button text. Other codes show
        // the network error with a refresh label.
        if (ResultCodeChecker.isCancelCode(code)) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        state_view.apply {
            StateViewImageLoader.loadImage(this, this@BalanceDetailInfoActivity, "https://resource.cdn.example/balance_common_error.webp")
        }
    }

    private fun showContent() {
        magic_view.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }

    fun onRetry(){

    }
}
