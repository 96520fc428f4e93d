/*
 * Renders the wallet's single management row, with entries for deposit, password-free payment and
 * coupon exchange, and handles their clicks. onDataRefresh parses the module data on an IO
 * coroutine, keeps the deposit info and then redraws row 0 on the main thread, where
 * onBindViewHolder passes the deposit text and a has-link flag to the view. Exchange clicks, and
 * the EVENT_DIALOG_EXCHANGE_CARD action that arrives through the page's event observer, both open
 * a presenter that is created lazily. The presenter reports errors, messages and success back
 * through this class, which acts as both its view and its listener.
 */
package com.cytavel.userbundle.business.wallet.home.card

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.parse.ModuleParser
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.router.Router
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.exchange.presenter.ExchangeCardPresenter
import com.cytavel.userbundle.business.exchange.presenter.ExchangeContract
import com.cytavel.userbundle.business.wallet.home.b.view.ManagerViewNew
import com.cytavel.userbundle.business.wallet.home.model.entity.DepositInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletMoreCard : LegoPage(), Observer<Any?>, ExchangeContract.ExchangeSuccessListener,
    ExchangeContract.ExchangeView, ManagerViewNew.OnClickListener {

    companion object {

        const val MODULE_KEY_DEPOSIT = "deposit"

        const val EVENT_EXCHANGE_CARD_SUCCESS = "exchange_card_success"

        const val EVENT_DIALOG_EXCHANGE_CARD = "dialog_exchange_card"
    }

    private val coroutine by lazy { ScopeHolder() }

    private var exchangePresenter: ExchangeContract? = null
    private var depositInfo: DepositInfo? = null

    override fun onChanged(event: Any?) {
        // Uses a plain cast, so any non-null value must be an ActionEvent.
        onActionEvent(event as ActionEvent?)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // Routes page events through onChanged to onActionEvent, which reacts only to
        // EVENT_DIALOG_EXCHANGE_CARD.
        eventObserver = Observer<ActionEvent> { onChanged(it) }
    }

    override fun getItemCount() = 1

    override fun layout() = LayoutEntity(LayoutType.SIMPLE)

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(ManagerViewNew(context!!, null, 0).apply { setOnClickListener(this@WalletMoreCard) })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? ManagerViewNew)?.let {
            // With no deposit info the row keeps its current text; a null description becomes
            // empty text, and the flag is true only when a URL is present.
            depositInfo?.let { info -> it.setDepositText(info.depositDesc ?: "", !info.url.isNullOrEmpty()) }
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // depositInfo is written on the IO thread here and read on the main thread by binding and
        // click handlers.
        coroutine.launch(Dispatchers.IO) {
            // The deposit info is only replaced when the deposit module answered successfully
            ModuleParser.parseModules(moduleData, needCache)
                .find { it.moduleKey == MODULE_KEY_DEPOSIT }?.run {
                    (this.moduleData as? HiResponse<*>)?.takeUnless { !it.isSuccess }?.let {
                        // A successful response with null data sets depositInfo to null; when no
                        // module has the deposit key, the previous value is kept.
                        depositInfo = it.data?.let { data -> data.toDataClass<DepositInfo>() }
                    }
                }
            withContext(Dispatchers.Main) {
                // Runs whether or not the deposit module was found, so row 0 is always rebound
                // after a refresh.
                notifyChange(0)
            }
        }
    }

    override fun onManageDepositClick(view: View) {
        context?.run {

            trackDepositClick()

            // With no deposit URL a fixed toast is shown instead of navigating; nothing happens at
            // all while context is null.
            if (depositInfo?.url.isNullOrEmpty()) {
                ToastUtils.showShort("您的信用分良好，已免押")
            } else {
                UrlRouter.from(this).url(depositInfo?.url).open()
            }
        }
    }

    private fun trackDepositClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet", "app.deposit"))
    }

    override fun onPayWhitOutPwdClick(view: View) {
        context?.run {

            trackFreePasswordClick()

            // The route is built as a URI so that fromPage can be appended as a query parameter
            // before it is opened.
            val pathRequest = Router.createPathRequest(this, "/pfp_manage")
                .uri
                .buildUpon()
                .appendQueryParameter("fromPage", "android_wallet_more_card")
            Router.openUrl(this, pathRequest.toString())
        }
    }

    private fun trackFreePasswordClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet", "app.freepassword"))
    }

    override fun onExchangeCouponClick(view: View) {

        trackExchangeClick()

        startExchange()
    }

    private fun trackExchangeClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet", "app.exchange"))
    }

    private fun startExchange() {
        // The presenter is created once and reused; while context is null it stays null and no
        // dialog is shown.
        if (exchangePresenter == null) {
            context?.let { exchangePresenter = ExchangeCardPresenter(it, this, this) }
        }
        exchangePresenter?.showExchangeDialog()
    }

    override fun getActivity(): Activity? = context as? Activity

    override fun showError(error: String?) {
        showToast(error)
    }

    override fun showMessage(message: String?) {
        showToast(message)
    }

    private fun showToast(msg: String?) {
        val context = context ?: return
        // Null context and null or empty messages are silently dropped, and an exception thrown by
        // the toast is only printed.
        if (TextUtils.isEmpty(msg)) return
        try {
            msg?.let { HMUIToast.toast(context, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onExchangeSuccess() {
        // The success event is sent before requestData() is called.
        sendEvent(EVENT_EXCHANGE_CARD_SUCCESS)
        requestData()
    }

    fun onActionEvent(event: ActionEvent?) {
        if (EVENT_DIALOG_EXCHANGE_CARD == event?.action) {
            startExchange()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        exchangePresenter?.onDestroy()
        // The presenter is destroyed before the coroutine scope is cancelled.
        coroutine.cancel()
    }
}
