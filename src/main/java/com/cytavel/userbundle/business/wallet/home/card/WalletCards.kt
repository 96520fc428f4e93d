/*
 * Shows a wallet section built from sub-cards. Each data refresh runs in a coroutine from
 * `scopeHolder`: it parses module entities, puts a header and an ad item in front, adds a footer
 * at the end, and gives the list to `subCardManager`. From then on, `subCardManager` supplies the
 * item counts, view types, holders and binding. Sub-cards report their own totals through
 * ActionEvents; these are stored per module key and their sum is pushed into the header.
 * `subCardManager` is lateinit and set only in `onCreate`, so refreshes, events and layout calls
 * before that throw.
 */
package com.cytavel.userbundle.business.wallet.home.card

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.core.SubCardManager
import com.cytavel.library.lego.convert.provider.ModuleProvider
import com.cytavel.library.lego.convert.provider.PrimaryModuleProvider
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.DataRefresher
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoPageController
import com.cytavel.library.lego.protocol.PageControllerListener
import com.cytavel.library.lego.service.parse.ModuleParser
import kotlinx.coroutines.launch

class WalletCards : LegoPage(), Observer<Any>, PageControllerListener {

    private lateinit var subCardManager: SubCardManager

    /**
     * Keeps `getItemCount` at 0 until the first refresh has filled `subCardManager`.
     */
    private var cardsShown = false

    companion object {
        /**
         * Action name of events that carry one sub-card's total; only these events are handled by
         * `handleActionEvent`.
         */
        private const val TOTAL_CARDS_ACTION = "wallet_total_cards"

        /**
         * Keys of the extra entries added around the parsed modules. The factory turns them into
         * cards, and `sendFoldState` leaves them out of its count.
         */
        private const val HEADER_KEY = "cardsHeader"
        private const val ADS_ITEM_KEY = "cardsAdsItem"
        private const val FOOTER_KEY = "cardsFooter"

        /**
         * Event sent by `sendFoldState` with a "fold" boolean in its bundle.
         */
        private const val FOLD_BUS_CARD_EVENT = "show_fold_bus_card"
    }

    class WalletCardFactory : ModuleConverter<LegoPageController> {

        /**
         * Handles only the three extra keys; any other key, or a null entity, gives null.
         */
        override fun convert(entity: ModuleEntity?): LegoPageController? {
            return when (entity?.moduleKey) {
                HEADER_KEY -> WalletCardsHeaderCard()
                ADS_ITEM_KEY -> WalletAdCard()
                FOOTER_KEY -> WalletSpaceCard()
                else -> null
            }
        }
    }

    private val scopeHolder by lazy {
        ScopeHolder()
    }

    /**
     * Any non-null value that is not an ActionEvent makes this cast throw ClassCastException.
     */
    override fun onChanged(t: Any?) {
        handleActionEvent(t as ActionEvent?)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)

        // Sends page events through `onChanged` into `handleActionEvent`.
        eventObserver = Observer<ActionEvent> { onChanged(it) }
    }

    override fun onCreate() {
        super.onCreate()


        // If the parent is not a LegoRecyclerView, this returns early and `subCardManager` stays
        // uninitialized.
        val lego = parent as? LegoRecyclerView ?: return
        val primaryCard = PrimaryModuleProvider(ModuleProvider(), createCardFactory())
        subCardManager = SubCardManager(lego, primaryCard, this, this)
    }

    private fun createCardFactory(): ModuleConverter<LegoPageController> {
        return WalletCardFactory()
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        scopeHolder.launch {
            // Made mutable so the header, ad and footer entries can be inserted.
            val entities = ModuleParser.parseModules(moduleData, needCache).toMutableList()

            // The header goes at index 0 with the current sum of reported totals; for example,
            // {a=3, b=2} gives 5.
            entities.add(0, ModuleEntity(HEADER_KEY, needCache = false, moduleData = cardsNum.values.sum()))
            // The ad item goes at index 1, right after the header.
            entities.add(1, ModuleEntity(ADS_ITEM_KEY, needCache = false, moduleData = Any()))

            // insert footer
            entities.add(ModuleEntity(FOOTER_KEY))

            // Replaces the modules; the completion callback does nothing.
            subCardManager.updateModules(entities, legoDataSource) {}

            //折叠
            sendFoldState()

            // Set only after the modules are updated, so `getItemCount` reads a filled manager.
            cardsShown = true
            show()
        }
    }

    /**
     * Adds up item counts of parsed modules only, skipping the header, ad and footer. Fold is true
     * above two; for example, three one-item modules give 3, so it is true.
     */
    private fun sendFoldState() {
        var itemCount = 0
        subCardManager.forEachModule {
            val v = it.value
            if (v.key != HEADER_KEY
                && v.key != ADS_ITEM_KEY
                && v.key != FOOTER_KEY) {
                itemCount += v.getItemCount()
            }
        }

        val bundle = Bundle()
        bundle.putBoolean("fold", itemCount > 2)
        sendEvent(FOLD_BUS_CARD_EVENT, bundle)
    }

    /**
     * This sum includes the header, ad and footer items, unlike `sendFoldState`. The whole section
     * is hidden while the sum is at most 2.
     */
    override fun getItemCount(): Int {
        if (!cardsShown) return 0

        val cardSize = subCardManager.getItemCountSum()

        return if (cardSize <= 2) {
            0
        } else {
            cardSize
        }
    }

    /**
     * Uses the sub-card id at this position as the view type, so holders are created and bound by
     * the matching sub-card.
     */
    override fun getMultiViewType(position: Int): Int {
        return subCardManager.getSubCardIdAt(position)
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.LINEAR)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        subCardManager.bindViewHolder(holder, position, viewType)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return subCardManager.createViewHolder(viewType)
    }

    override fun onDetach(subCard: LegoPageController) {
        subCardManager.notifySubCardChange(subCard, this)
    }

    override fun onAttach(subCard: LegoPageController) {
        subCardManager.showSubCard(subCard, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines still running from `onDataRefresh`.
        scopeHolder.cancel()
    }

    /**
     * Maps each module key to its latest reported total. A repeated event for the same key
     * overwrites that total and does not add to it.
     */
    private val cardsNum by lazy {
        HashMap<String, Int>()
    }

    //总卡数
    fun handleActionEvent(event: ActionEvent?) {
        // Events without a moduleKey are ignored. A missing "totalCards" value is stored as 0.
        if (TOTAL_CARDS_ACTION == event?.action) {
            event.bundle?.getString("moduleKey")?.let {
                cardsNum[it] = event.bundle?.getInt("totalCards", 0) ?: 0
                updateHeaderCount()
            }
        }
    }

    /**
     * Does nothing while no header module exists, for example before the first refresh. Otherwise
     * it pushes the new sum into the header.
     */
    private fun updateHeaderCount() {
        subCardManager.getModuleByKey(HEADER_KEY)?.let {
            (it as DataRefresher).onDataRefresh(cardsNum.values.sum())
        }
    }
}
