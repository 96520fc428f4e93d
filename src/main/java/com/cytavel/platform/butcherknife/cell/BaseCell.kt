package com.cytavel.platform.butcherknife.cell

/**
 * A cell of a data card; removing it takes it out of the card that holds it.
 */
open class BaseCell<T> : Cell<T> {
    var owner: MutableCollection<BaseCell<*>>? = null

    fun remove() {
        owner?.remove(this)
        owner = null
    }
}
