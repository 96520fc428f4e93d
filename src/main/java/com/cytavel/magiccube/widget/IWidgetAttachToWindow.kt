package com.cytavel.magiccube.widget

/**
 * A card root view that reports its window attachment and visibility to one listener.
 */
interface IWidgetAttachToWindow {
    fun setWidgetAttachToWindowChanged(listener: IOnWidgetAttachToWindowChanged?)
}
