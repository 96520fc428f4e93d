package com.cytavel.magiccube.widget

/**
 * A card container that lays its children out itself; a child whose content changed size asks it
 * to measure that child again.
 */
interface IParent {
    fun markDirty(child: android.view.View)
}
