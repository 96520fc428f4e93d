/*
 * Shows one withdrawal's details. It reads guid, applyNo, createDate and fromPage from the
 * launching URI, asks WithdrawDetailInfoVM for the record, and renders the returned map in
 * magic_view from its dslUrl. Two LiveData streams drive the screen: state toggles the PayLoading
 * dialog and switches between magic_view and the error state_view, while detailInfo feeds
 * renderMagicBox. The error view's button re-issues the same request.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ResultCodeChecker
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.platform.balance.vm.WithdrawDetailInfoVM
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.android.synthetic.main.pb_activity_withdraw_detail_info.*
import java.util.LinkedHashMap

class WithdrawDetailInfoActivity : FragmentActivity() {

    private var immersionBar: ImmersionBar? = null
    private var payLoading: PayLoading? = null

    private var fromPage: String? = null
    private var guid: String? = null
    private var createDate: String? = null
    private var applyNo: String? = null

    /**
     * Created on first use, which is the request in loadFromIntent; ViewModelProviders keeps it
     * across configuration changes.
     */
    private val detailInfoVM by lazy {
        ViewModelProviders.of(this)[WithdrawDetailInfoVM::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_withdraw_detail_info)

        loadFromIntent()

        initViews()

        bindClickListeners()

        observeState()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    private fun loadFromIntent() {
        guid = intent?.data?.getQueryParameter("guid")
        applyNo = intent?.data?.getQueryParameter("applyNo")
        // Both ids are required; finish() does not stop onCreate, so views, listeners and
        // observers are still set up afterwards.
        if (guid.isNullOrEmpty() || applyNo.isNullOrEmpty()) {
            finish()
            return
        }

        fromPage = intent?.data?.getQueryParameter("fromPage")
        createDate = intent?.data?.getQueryParameter("createDate")
        detailInfoVM.getWithdrawDetailInfo(guid, applyNo, createDate)
    }

    private fun observeState() {
        detailInfoVM.state.observe(this) {
            when (it) {
                ApiState.State.SHOW_LOADING -> payLoading?.showLoading()
                ApiState.State.HIDE_LOADING -> payLoading?.dismissLoading()
                ApiState.State.SUCCESS -> showMagicBox()
                else -> showErrorState(it.code ?: -1)
            }
        }
        detailInfoVM.detailInfo.observe(this) {
            renderMagicBox(it as Map<String, Any>?)
        }
    }

    private fun renderMagicBox(map: Map<String, Any>?) {
        if (map == null) return
        val dslUrl = map["dslUrl"] as? String
        // Without a dslUrl nothing is rendered and the view keeps its previous content.
        if (dslUrl.isNullOrEmpty()) return
        val data = LinkedHashMap<String, Any>()
        data.putAll(map)
        // The copy takes every server field, then adds fromPage and the SDK version, overriding
        // any server keys with the same names. fromPage becomes an empty string when absent, since
        // the map holds no nulls.
        data["fromPage"] = fromPage ?: ""
        data["balanceSdkVersion"] = PBConstants.sdkVersion
        // Events from the rendered page are ignored.
        magic_view.loadByUrl(dslUrl, data, onEvent = { magicEvent -> })
    }

    private fun initViews() {
        initImmersionBar()
        payLoading = PayLoading(this)
    }

    private fun bindClickListeners() {
        title_bar.setOnLeftClickListener {
            finish()
        }
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // Retries with the values saved in loadFromIntent.
                detailInfoVM.getWithdrawDetailInfo(guid, applyNo, createDate)
            }
        })
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar(title_bar)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun showErrorState(code: Int) {
        state_view.visibility = View.VISIBLE
        magic_view.visibility = View.GONE
        when {
            ResultCodeChecker.isCancelCode(code) -> {
                state_view.setDescText(getString(R.string.pb_token_error))
                // Cancel codes show the token message and give the button empty text.
                state_view.setFillBtnText("")
            }
            else -> {
                state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
                state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
            }
        }
        // Both error branches use the same image.
        StateViewImageLoader.loadImage(state_view, this, "https://cdn.example/balance_common_error.webp")
    }

    private fun showMagicBox() {
        magic_view.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }
}
