/*
 * Manages child LegoPageController cards inside a parent LegoPage and shares the parent's event
 * LiveData, layout config and page key. Registration gives each card a sequential id, attaches it
 * and wires its listener, events and lifecycle. subCardItemCounts keeps item counts in insertion
 * order. Only cards with a positive count take a slot, so getSubCardIdAt and indexOfSubCard
 * convert between slot positions and card ids. 90 is returned when no slot matches, and
 * bindViewHolder ignores it.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoPage
import com.cytavel.library.lego.protocol.LegoPageController
import com.cytavel.library.lego.protocol.PageControllerListener
import com.cytavel.library.lego.support.LegoLayoutHelper

class SubCardManager(
    parentView: LegoRecyclerView,
    moduleProvider: ModuleConverter<LegoPageController>,
    card: LegoPage,
    page: PageControllerListener? = null,
) : ModuleManager<LegoPageController>(parentView, moduleProvider) {

    override var sortOrder = 1

    private val subCardItemCounts: LinkedHashMap<LegoPageController, Int> = linkedMapOf()

    override val eventData: MutableLiveData<ActionEvent> = card.eventData ?: MutableLiveData()
    private val layoutConfig: LayoutConfig? = card.layoutConfig
    private val pageKey = card.pageKey

    var page: PageControllerListener? = page

    override fun addModule(module: LegoPageController) {
        registerSubCard(module)
    }

    private fun registerSubCard(card: LegoPageController) {
        val moduleKey = card.key
        // A duplicate key is ignored, so the first card keeps its id.
        if (moduleKey in moduleMap.keys) return
        // Post-increment gives the first card id 1, the next 2, and so on.
        val pos = sortOrder++
        card.id = pos
        card.pageKey = pageKey

        card.onAttachPage(parentView as ViewGroup)

        applyExtension(card)
        moduleMap[moduleKey] = card
        card.listener = page
        card.eventData = eventData
        card.eventObserver?.let { observer ->
            observeEvents(observer)
        }
        card.lifeCircleListener?.let { listener ->
            lifecycleListeners.add(listener)
        }
        card.onCreate()
        engine?.onModuleAttached(card)
    }

    private fun applyExtension(card: LegoPageController) {
        // Only PositionMapper cards get a LegoLayoutHelper extension.
        if (card is PositionMapper) {
            LegoLayoutHelper(context, card).also {
                it.layoutProvider = layoutConfig?.exposeListener
                card.extension = it
            }
        }
    }

    override fun onModulesUpdated() {
        super.onModulesUpdated()
        restoreItemCounts()
    }

    /**
     * Updates counts for every current module. Existing keys keep their position in the linked map
     * and new cards are appended, so slot order follows first insertion. Entries for cards no
     * longer in moduleList stay.
     */
    private fun restoreItemCounts() {
        val currentSubCardItemCounts = subCardItemCounts
        moduleList?.also {
            it.forEach { card ->
                currentSubCardItemCounts[card] = card.getItemCount()
            }
        }
    }

    fun showSubCard(subCard: LegoPageController, card: LegoPage) {
        recordItemCount(subCard)
        card.show()
    }

    private fun recordItemCount(subCard: LegoPageController) {
        val moduleList = moduleList
        // Nothing is recorded while there are no modules.
        if (moduleList.isNullOrEmpty()) return
        subCardItemCounts[subCard] = subCard.getItemCount()
    }

    fun getItemCountSum(): Int {
        var sum = 0
        subCardItemCounts.values.forEach { sum += it }
        return sum
    }

    fun getSubCardIdAt(position: Int): Int {
        var currentPosition = 0
        // Example: counts A:3, B:0, C:2 map position 0 to A's id and 1 to C's id. Position 2 gives
        // 90.
        for ((card, count) in subCardItemCounts) {
            if (count > 0) {
                if (currentPosition == position) {
                    return card.id
                }
                currentPosition++
            }
        }
        return 90 // invalidCardId
    }

    fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, cardId: Int) {
        when (cardId) {
            90 -> return
            else -> getModuleById(cardId)?.onBindViewHolder(holder, position, cardId)
        }
    }

    /**
     * viewType is treated as a card id. An unknown id yields a holder around an empty View.
     */
    fun createViewHolder(viewType: Int): RecyclerView.ViewHolder =
        getModuleById(viewType)?.onCreateViewHolder(viewType) ?: SimpleViewHolder(View(parentView.context))

    fun notifySubCardChange(subCard: LegoPageController, card: LegoPage) {
        indexOfSubCard(subCard)?.also {
            card.notifyChange(it)
        }
    }

    /**
     * Uses the same zero-skipping walk as getSubCardIdAt. Returns null when the card is absent or
     * has no items.
     */
    private fun indexOfSubCard(subCard: LegoPageController): Int? {
        var position = 0
        for ((card, count) in subCardItemCounts) {
            if (count > 0) {
                if (subCard.id == card.id) {
                    return position
                }
                position++
            }
        }
        return null
    }
}
