/*
 * Minimal card with exposure off by default, zero items, and a layout built from getLayoutType,
 * SIMPLE unless overridden.
 */
package com.cytavel.library.lego.core

abstract class SimpleCard : BaseCard() {

    override var exposeEnabled: Boolean = false

    open fun getLayoutType(): LayoutType = LayoutType.SIMPLE

    override fun getLayout(): LayoutEntity = LayoutEntity.create(getLayoutType())

    override fun getItemCount(): Int = 0
}
