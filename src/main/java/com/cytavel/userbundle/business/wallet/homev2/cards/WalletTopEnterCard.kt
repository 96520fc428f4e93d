/*
 * Shows the wallet's top entry grid as one row when the parsed TopEnterData has tools, and as no
 * rows otherwise. onDataRefresh parses module data and flags the card for rebinding, but it does
 * not call show() itself. onBindViewHolder passes the data to a WalletTopEnterView once per
 * refresh or new view, then asks the attached fragment to load its data once. Clicks open URLs
 * through gotoWeb, and valid exposures are tracked.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.userbundle.business.wallet.homev2.WalletNewDslFragment
import com.cytavel.userbundle.business.wallet.homev2.model.entity.GridData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.TopEnterData
import com.cytavel.userbundle.business.wallet.homev2.view.WalletTopEnterView

class WalletTopEnterCard : LegoPage(), WalletTopEnterView.OnClickListener {

    private var needsBind = false

    fun setNeedsBind(needsBind: Boolean) {
        this.needsBind = needsBind
    }

    fun getNeedsBind(): Boolean {
        return needsBind
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
    }

    /**
     * Example: null data, a null tool list or an empty list each give 0 rows; a list with any
     * entries, even null ones, gives 1 row.
     */
    override fun getItemCount() = if (topEnterData?.tool == null || (topEnterData != null && topEnterData?.tool?.size == 0)) 0 else 1

    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        needsBind = true
        topEnterData = try {
            // Round-trips moduleData through gs with TopEnterDataToken's type; null input or any
            // exception yields null data and therefore zero rows.
            moduleData?.let { gs.toJson(it) }?.let { gs.fromJson<TopEnterData>(it, TopEnterDataToken().type) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Only network-sourced data is flagged as exposed.
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            topEnterData?.isExpose = true
        }
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        reportIconExpose()
    }

    private var topEnterData: TopEnterData? = null

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = WalletTopEnterView(context!!, null, 0)
        // A fresh view must be bound even if the last refresh was already consumed, so the flag is
        // raised here.
        needsBind = true
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // While the flag is false, any holder keeps whatever data it was last given, whichever
        // view it is.
        if (!needsBind) {
            return
        }
        // Cleared first so each data refresh or new view binds the view once.
        needsBind = false
        val enterView = holder.itemView as? WalletTopEnterView ?: return
        enterView.setData(topEnterData)
        enterView.setClickListener(this)
        // Runs after each bind that goes through; does nothing until setFragment has been called.
        fragment?.loadDataOnce()
    }

    private fun reportIconExpose() {
        val event = ExposeEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_icon",
            "app_wallet_new_icon",
            1
        )
        UbtTracker.getInstance().track(event)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun show() {
        super.show()
    }

    override fun gotoWeb(url: String?) {
        // Any exception from routing is caught and dropped, so the click then has no other effect.
        try {
            UrlRouter.with(context).url(url).start()
        } catch (e: Exception) {
        }
    }

    /**
     * Null until parsed data with a tool list is available.
     */
    fun getTools(): List<GridData?>? = topEnterData?.tool

    private var fragment: WalletNewDslFragment? = null

    fun setFragment(fragment: WalletNewDslFragment) {
        this.fragment = fragment
    }

    interface UrlOpener {
        fun openUrl(url: String)
    }
}
