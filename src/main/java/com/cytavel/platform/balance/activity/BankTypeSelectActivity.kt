/*
 * Shows a searchable list of bank types and hands the tapped bank back to whoever opened the
 * screen through a static callback. onCreate reads the source page, builds the views, wires the
 * listeners and observers, and only then asks the view model to load. The view model's state
 * LiveData drives the loading dialog and switches between the list and the state view, while its
 * item LiveData fills the adapter. The callback is stored in the companion object by start(). It
 * is cleared after a pick, or on destroy if it is still the one this instance captured.
 */
package com.cytavel.platform.balance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.platform.balance.adapter.BankTypeAdapter
import com.cytavel.platform.balance.model.item.BankTypeItem
import com.cytavel.platform.balance.model.response.BankDetail
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.WithdrawBankTypeUbtTrack
import com.cytavel.platform.balance.util.ResultCodeChecker
import com.cytavel.platform.balance.util.StateViewImageLoader
import com.cytavel.platform.balance.vm.BankTypeSelectVM
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.android.synthetic.main.pb_activity_bank_type_select.*

class BankTypeSelectActivity : AppCompatActivity() {

    // Lazily scoped to this activity, so the view model is only created on first use.
    private val bandTypeSelectVM: BankTypeSelectVM by lazy {
        ViewModelProviders.of(this).get(BankTypeSelectVM::class.java)
    }

    private var immersionBar: ImmersionBar? = null
    private var loadingDialog: PayLoading? = null
    private var adapter: BankTypeAdapter? = null
    private var fromPage: String? = null
    private var selectedBank: BankDetail? = null
    // A later start may replace the static callback before this screen is destroyed.
    private val openedCallback = resultCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_bank_type_select)

        parseFromPage()
        initViews()
        bindListeners()
        observeData()

        // Observers are registered before the first load, so its loading, empty or error states
        // reach the UI.
        bandTypeSelectVM.loadBankTypeList()
        WithdrawBankTypeUbtTrack.pageEvent(true, fromPage, null)
    }

    private fun parseFromPage() {
        // A deep-link query parameter wins over the intent extra. The extra is read only when the
        // query value is missing or empty.
        fromPage = intent.data?.getQueryParameter("fromPage")
        if (fromPage.isNullOrEmpty()) {
            fromPage = intent.getStringExtra("fromPage")
        }
    }

    private fun initViews() {
        setupImmersionBar()
        loadingDialog = PayLoading(this)

        band_rv.layoutManager = LinearLayoutManager(this)
        // The adapter starts with no data and is filled later by the bankTypeItems observer.
        adapter = BankTypeAdapter(null)
        band_rv.adapter = adapter

        val loader = PayComponentsHolder.components?.imageLoader
        loader?.loadImage(this, "https://resource.cdn.example/balance_withdraw_search.png", search_iv)
    }

    private fun bindListeners() {
        title_bar.setOnLeftClickListener { finish() }
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // The retry button reruns the same load, whose states flow back through
                // observeData.
                bandTypeSelectVM.loadBankTypeList()
            }
        })
        search_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Null text becomes "" and whitespace is trimmed, so "  abc " filters as "abc".
                // Every edit triggers a new filter.
                val keyword = s?.toString()?.trim() ?: ""
                bandTypeSelectVM.filterBanks(keyword)
            }
        })
        // If the row is not a BankTypeItem, bank is null. The screen still closes without calling
        // back.
        adapter?.setOnItemClickListener { quickAdapter, _, position ->
            val item = quickAdapter.getItem(position) as? BankTypeItem
            val bank = item?.bankDetail
            selectedBank = bank
            if (bank != null) {
                resultCallback?.invoke(bank)
                // Clearing the callback after invoking it makes it fire at most once per start().
                resultCallback = null
            }
            finish()
        }
    }

    private fun observeData() {
        bandTypeSelectVM.state.observe(this, Observer { state ->
            when (state) {
                // Any other state, including null, is treated as an error. A null state maps to
                // code -1.
                ApiState.State.SHOW_LOADING -> loadingDialog?.showLoading()
                ApiState.State.HIDE_LOADING -> loadingDialog?.dismissLoading()
                ApiState.State.EMPTY -> showEmptyState(state.msg)
                ApiState.State.SUCCESS -> showContent()
                else -> showErrorState(state?.code ?: -1)
            }
        })

        bandTypeSelectVM.bankTypeItems.observe(this, Observer { items ->
            if (items == null) return@Observer
            adapter?.setNewData(items)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // isFinishing skips configuration-change teardown. The identity check leaves alone a newer
        // callback installed by a later start().
        if (isFinishing && resultCallback === openedCallback) {
            resultCallback = null
        }
        // The leave event reports the picked bank's name, or null when nothing was picked.
        WithdrawBankTypeUbtTrack.pageEvent(false, fromPage, selectedBank?.bankName)
    }

    private fun setupImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(title_bar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun showErrorState(code: Int) {
        state_view.visibility = View.VISIBLE
        content_layer.visibility = View.GONE
        state_view.setTitleText(getString(R.string.pb_common_net_error_title))
        // Cancel codes show the token error text and clear the retry button text. Other codes
        // offer a refresh that reloads the list.
        if (ResultCodeChecker.isCancelCode(code)) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        StateViewImageLoader.loadImage(state_view, this, "https://resource.cdn.example/balance_common_error.webp")
    }

    private fun showEmptyState(msg: String?) {
        state_view.visibility = View.VISIBLE
        content_layer.visibility = View.GONE
        // The empty state shows the message from the view model as its title, with no button or
        // description.
        state_view.setTitleText(msg ?: "")
        state_view.setFillBtnText("")
        state_view.setDescText("")
        StateViewImageLoader.loadImage(state_view, this, "https://resource.cdn.example/balance_common_empty.png")
    }

    private fun showContent() {
        content_layer.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }

    companion object {
        // Handed to the screen's opener once a bank is picked, then cleared.
        private var resultCallback: ((BankDetail) -> Unit)? = null

        fun start(activity: Activity, callback: (BankDetail) -> Unit) {
            // A single static slot holds the callback, so each call overwrites the previous
            // opener's callback.
            resultCallback = callback
            activity.startActivity(Intent(activity, BankTypeSelectActivity::class.java))
        }
    }
}
