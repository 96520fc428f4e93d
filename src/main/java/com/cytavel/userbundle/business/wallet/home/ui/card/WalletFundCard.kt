/*
 * Shows a one-item wallet card with the account balance, the red-packet balance and a finance
 * entry, filled only from freshly loaded module data. onDataRefresh parses the modules on an IO
 * coroutine and turns the balance and finance-grid responses into accountInfo and financeInfo
 * through a toJson/fromJson round trip. It then calls show() on the main thread. onBindViewHolder
 * copies those two fields into the single MoneyViewNew and registers the card as its click
 * listener. Each click logs a tracking event before navigating, and onDestroy cancels the parsing
 * coroutine.
 */
package com.cytavel.userbundle.business.wallet.home.ui.card

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.parse.ModuleParser
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.router.Router
import com.cytavel.userbundle.business.wallet.home.b.view.MoneyViewNew
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssetNewInfo

import java.text.DecimalFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletFundCard : LegoPage(), MoneyViewNew.OnClickListener {

    /**
     * Created on first use; onDestroy cancels it so a pending parse stops with the card.
     */
    private val scopeHolder by lazy { ScopeHolder() }
    /**
     * Written on the IO coroutine and read on the main thread during binding; null means not
     * loaded or not convertible.
     */
    private var accountInfo: WalletAccountInfo? = null
    private var financeInfo: FinanceAssetNewInfo? = null

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Cached data is not parsed; only fresh data updates the card
        if (LegoDataSource.CACHE_DATA_SOURCE == legoDataSource) {
            return
        }
        val lego = this
        // All parsing and both field writes happen here, off the main thread, before show() is
        // posted.
        scopeHolder.launch(Dispatchers.IO) {
            ModuleParser.parseModules(moduleData, needCache).forEach { module ->
                if (BALANCE_KEY == module.moduleKey) {
                    (module.moduleData as? HiResponse<*>)?.let { response ->
                        accountInfo =
                            response.data?.let {
                                // Converts whatever type data holds into WalletAccountInfo; a
                                // conversion failure or null data sets accountInfo to null, while
                                // a non-HiResponse module leaves the old value.
                                try {
                                    lego.gs.fromJson<WalletAccountInfo>(
                                        lego.gs.toJson(it),
                                        object : TypeToken<WalletAccountInfo>() {}.type
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                    }
                }
                if (FINANCE_GRID_KEY == module.moduleKey) {
                    (module.moduleData as? HiResponse<*>)?.let { data ->
                        // Finance data is only taken when it is a non-empty map
                        (data.data as? Map<*, *>).let {
                            // return@forEach skips only this module, so an empty or non-map grid
                            // keeps the previous financeInfo.
                            if (it.isNullOrEmpty()) return@forEach
                        }
                        financeInfo =
                            data.data
                                ?.let {
                                    try {
                                        lego.gs.fromJson<FinanceAssetNewInfo>(
                                            lego.gs.toJson(it),
                                            object : TypeToken<FinanceAssetNewInfo>() {}.type
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                    }
                }
            }
            // show() touches the list UI, so it runs on Main after every module is processed.
            withContext(Dispatchers.Main) {
                show()
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? MoneyViewNew)?.apply {
            accountInfo?.also {
                // Pattern "0.00" always yields two decimals, for example 12.5 becomes "12.50" and
                // 0 becomes "0.00".
                val df = DecimalFormat("0.00")
                val balanceT = df.format(it.accountBalance)
                this.setBalance(balanceT)
                this.setRedPacket(it.redPacketBalance)
            } ?: let {
                setBalance("")
                setRedPacket("")
            }
            displayFinance(financeInfo)
            setOnClickListener(this@WalletFundCard)
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // context!! throws if the page has no context when the view is created.
        val view = MoneyViewNew(context!!, null, 0)
        return SimpleViewHolder(view)
    }

    /**
     * The card always renders exactly one MoneyViewNew.
     */
    override fun getItemCount(): Int = 1


    override fun onBalanceDetailClick(view: View?) {
        context?.apply {
            trackBalanceClick()
            // Balance and red-packet clicks open the same route with the same fromPage extra; only
            // the tracked event differs.
            Router.createPathRequest(this, "/wallet_balance/v2")
                .putExtra("fromPage", "WalletFundCard")
                .start()
        }
    }

    private fun trackBalanceClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet", "app.money"))
    }

    override fun onRedPacketClick(view: View?) {
        context?.apply {
            trackRedPacketClick()
            Router.createPathRequest(this, "/wallet_balance/v2")
                .putExtra("fromPage", "WalletFundCard")
                .start()
        }
    }

    private fun trackRedPacketClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet", "app.redbags"))
    }

    /**
     * Does nothing while financeInfo is null; otherwise opens its linkUrl.
     */
    override fun onWalletBorrowMoneyClick(view: View) {
        financeInfo?.apply {
            context?.apply {
                trackFinanceClick()
                UrlRouter.from(this).url(linkUrl).start()
            }
        }
    }

    private fun trackFinanceClick() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_wallet", "app.finance"))
    }

    override fun onDestroy() {
        super.onDestroy()
        scopeHolder.cancel()
    }

    companion object {

        const val BALANCE_KEY = "balance"
        /**
         * Compared with moduleKey exactly, so this spelling must match the module data.
         */
        const val FINANCE_GRID_KEY = "finaceGrid"
    }

}
