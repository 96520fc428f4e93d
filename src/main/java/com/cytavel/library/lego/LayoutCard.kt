/*
 * Base card that supplies default LegoComponent behaviour on top of LegoModule. The layout type
 * falls back to SIMPLE, and show only completes a refresh. Change notices go to the optional
 * changeLister, and data requests go to the optional requestCommand. Two cards count as the same
 * card when their ids match.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoModule
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ChangeListener
import com.cytavel.library.lego.protocol.LegoPage as LegoComponent
import com.cytavel.library.lego.protocol.RequestCommand

abstract class LayoutCard : LegoModule(), LegoComponent {

    override var changeLister: ChangeListener? = null
    protected var layoutTypeValue: LayoutType? = null
    override var requestCommand: RequestCommand? = null
    protected var isAttachState = false
    override var layoutConfig: LayoutConfig? = null

    /**
     * A layoutTypeValue that no subclass has set yields SIMPLE.
     */
    override fun getLayoutType(): LayoutType = layoutTypeValue ?: LayoutType.SIMPLE

    override fun getAdaptersCount(): Int = getAdapters().size

    override fun show() {
        refreshComplete()
    }

    override fun afterAddAdapters() {

    }

    override fun notifyChange(position: Int) {
        // Silently skipped when changeLister is null.
        changeLister?.onItemChanged(this, position)
    }

    override fun requestData() {
        requestCommand?.execute(this)

    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is LayoutCard) return false
        // Equality compares id only, and hashCode likewise uses id only.
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun afterDataRefresh() {
        super.afterDataRefresh()
    }

    fun getExtra(key: String?): Any? {
        // A null or empty key returns null without reading layoutConfig; a missing config, extras
        // map or entry also gives null.
        return if (key.isNullOrEmpty()) null else layoutConfig?.extras?.get(key)
    }

}
