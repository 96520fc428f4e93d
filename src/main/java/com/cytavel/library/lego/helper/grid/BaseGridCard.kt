/*
 * Base for grid cards: subclasses supply a type number, bind an entity into a holder and report
 * exposure, while all of them share one tracker built from the page and card keys.
 */
package com.cytavel.library.lego.helper.grid

import android.content.Context
import com.cytavel.library.lego.helper.ClickInterceptor
import com.cytavel.library.lego.helper.grid.helper.GridTracker
import com.cytavel.library.lego.helper.grid.model.GridListEntity

abstract class BaseGridCard(
    val pageKey: String? = null,
    val cardKey: String? = null,
) {

    abstract val cardType: Int

    private val helperLazy = lazy {
        GridTracker(
            pageKey,
            cardKey,
        )
    }

    val helper: GridTracker
        get() = helperLazy.value

    /**
     * Reading helper here creates the tracker if needed, so setting host before any bind still
     * reaches it.
     */
    var host: ClickInterceptor? = null
        set(value) {
            helper.trackListener = value
            field = value
        }

    abstract fun bindCard(
        context: Context?,
        vh: AbsGridCard.VH?,
        entity: GridListEntity?,
    )

    abstract fun reportExposure(position: Int)
}
